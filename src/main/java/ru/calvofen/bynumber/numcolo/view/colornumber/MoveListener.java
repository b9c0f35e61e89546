package ru.calvofen.bynumber.numcolo.view.colornumber;

/**
 * onTransform takes the position first, then the change dx, dy.
 */
public interface MoveListener {
    void onDrag(float x, float y);

    void onTransform(float x, float y, float dx, float dy);
}
