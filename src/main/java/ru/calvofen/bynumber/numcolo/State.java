/*
 * Phases of a coloring screen: loading, coloring, sharing, and waiting to exit.
 */
package ru.calvofen.bynumber.numcolo;

public enum State {
    LOADING,
    COLORING,
    SHARING,
    PENDING_EXIT
}
