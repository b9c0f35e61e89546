/*
 * Declares start, update and end drag callbacks. Only onDrag also carries a scale factor and a
 * focus point.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

public interface TransformListener {
    void onDrag(float factor, float focusX, float focusY, float dx, float dy, float durationMs);

    void onDragStart(float dx, float dy, float durationMs, float xVelocity);

    void onDragEnd(float durationMs, float xDistance, float yDistance, float xMax);
}
