/*
 * Turns pinch gestures into TouchListener.onScale calls carrying the scale factor, the focus point
 * and how far the focus moved since the last accepted step. The inner ScaleListener does the work.
 * It sets the outer scaling flag on onScaleBegin, clears it on onScaleEnd, and keeps the last
 * focus point between the two.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class PinchZoomDetector {
    public boolean scaling;
    public TouchListener listener;

    public PinchZoomDetector(Context context, TouchListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        configuration.getScaledMinimumFlingVelocity();
        configuration.getScaledTouchSlop();
        new ScaleGestureDetector(context, new ScaleListener());
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public float lastFocusX;
        public float lastFocusY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            PinchZoomDetector.this.scaling = true;
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The focus delta is taken from the last accepted event. A NaN or infinite factor
            // returns false and keeps lastFocus, so the next delta spans both events.
            // ScaleGestureDetector also keeps its previous span when onScale returns false, so the
            // next factor is relative to the last accepted step.
            float factor = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            float dx = focusX - this.lastFocusX;
            float dy = focusY - this.lastFocusY;
            if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
                PinchZoomDetector.this.listener.onScale(factor, focusX, focusY, dx, dy);
                this.lastFocusX = focusX;
                this.lastFocusY = focusY;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            PinchZoomDetector.this.scaling = false;
        }
    }
}
