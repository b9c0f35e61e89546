/*
 * Callbacks raised by TouchGestureDetector. onDrag receives the deltas before the position, and
 * onFling2 receives the negated velocity.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

public interface TouchListener {
    void onDragStart(float f, float f2);

    void onDrag(float f, float f2, float f3, float f4);

    void onDragEnd(float f, float f2);

    void onScale(float f, float f2, float f3, float f4, float f5);

    void onFling2(float f, float f2, float f3, float f4);
}
