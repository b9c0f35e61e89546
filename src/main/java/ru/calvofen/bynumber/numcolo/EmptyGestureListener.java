/*
 * MoveListener that does nothing with drag and transform events.
 */
package ru.calvofen.bynumber.numcolo;

import ru.calvofen.bynumber.numcolo.view.colornumber.MoveListener;

public class EmptyGestureListener implements MoveListener {
    @Override
    public void onDrag(float dx, float dy) {

    }

    @Override
    public void onTransform(float focusX, float focusY, float scale, float rotationDegree) {

    }
}
