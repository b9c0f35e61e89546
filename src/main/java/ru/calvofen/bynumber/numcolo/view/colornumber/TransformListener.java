package ru.calvofen.bynumber.numcolo.view.colornumber;

/**
 * Transform callbacks; each call carries a duration after its gesture values.
 */
public interface TransformListener {
    void onPinch(float factor, float focusX, float focusY, float dx, float dy, float durationMs);

    void onPan(float dx, float dy, float durationMs, float xVelocity);

    void onFling(float durationMs, float xDistance, float yDistance, float xMax);
}
