/*
 * Stages of a coloring screen, from init and loading through coloring and sharing to destroyed.
 */
package ru.calvofen.bynumber.numcolo;

public enum ColoringState {
    INIT,
    LOADING,
    COLORING,
    SHARING,
    DESTROYED
}
