/*
 * Exposes an integer type for each item so callers can tell kinds of items apart.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

public interface MultiItemEntity {
    int getItemType();
}
