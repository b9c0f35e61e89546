package ru.calvofen.bynumber.numcolo.view.colornumber;

/**
 * onMove takes the position first, then the change dx, dy.
 */
public interface MoveListener {
    void onMoveStart(float x, float y);

    void onMove(float x, float y, float dx, float dy);
}
