/*
 * Turns raw MotionEvents into drag, fling and pinch callbacks on a TouchListener. onTouchEvent
 * first passes each event to a ScaleGestureDetector. The inner ScaleListener sets the scaling and
 * scaleStarted flags, and handleTouchEvent reads them while processing the same event. It follows
 * one active pointer by id, reports a drag only once movement passes the touch slop, and measures
 * a fling with a VelocityTracker. Every event of a gesture must arrive here, starting with
 * ACTION_DOWN, which resets the state and obtains the tracker.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {

    /**
     * activePointerId names the followed pointer. activePointerIndex holds its index in the
     * current event, and -1 means it must be looked up again.
     */
    public int activePointerId;
    public int activePointerIndex;

    /**
     * The last reported position. Each drag delta is measured from it.
     */
    public float lastX;
    public float lastY;

    public boolean dragging;

    /**
     * scaling is true only between onScaleBegin and onScaleEnd. scaleStarted stays true for the
     * rest of the gesture once any pinch begins.
     */
    public boolean scaling;
    public boolean scaleStarted;

    public TouchListener listener;
    public ScaleGestureDetector scaleDetector;
    public VelocityTracker velocityTracker;

    /**
     * Both values are scaled to screen density. The slop is in pixels and the velocity in pixels
     * per second.
     */
    public final float touchSlop;
    public final float minFlingVelocity;

    public TouchGestureDetector(Context context, TouchListener listener) {

        this.activePointerId = 0;
        this.activePointerIndex = -1;
        this.scaling = false;

        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // With quick scale off, a double-tap-and-drag does not zoom. Only a two-finger pinch
        // reaches onScale.
        scaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * The index is resolved lazily. If getX rejects the index, the catch falls back to ev.getX(),
     * the first pointer.
     */
    public final float getActiveX(MotionEvent ev) {
        if (-1 == this.activePointerIndex) {
            this.findActivePointerIndex(ev);
        }

        try {
            return ev.getX(this.activePointerIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return ev.getX();
        }
    }

    public final void recycleVelocityTracker() {
        if (null != this.velocityTracker) {
            // The tracker is set to null after recycling, so the null checks in handleTouchEvent
            // skip it until the next ACTION_DOWN.
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    public final float getActiveY(MotionEvent ev) {
        if (-1 == this.activePointerIndex) {
            this.findActivePointerIndex(ev);
        }

        try {
            return ev.getY(this.activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The scale detector runs first, so a pinch beginning on this event already sets
            // scaling before the drag code sees it. An IllegalArgumentException is swallowed and
            // the event is still reported as consumed.
            this.scaleDetector.onTouchEvent(ev);
            return this.handleTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public final boolean handleTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        // ACTION_MASK strips the pointer-index bits, so the multi-pointer actions match their
        // constants.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerIndex = 0;
                this.activePointerId = ev.getPointerId(this.activePointerIndex);
                this.velocityTracker = VelocityTracker.obtain();
                if (null != this.velocityTracker) {
                    this.velocityTracker.addMovement(ev);
                }
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                this.dragging = false;
                this.scaleStarted = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new pointer can shift the indices, so the index is dropped and found again
                // from activePointerId on the next move.
                this.activePointerIndex = -1;
                break;

            case MotionEvent.ACTION_MOVE:

                float fx = this.getActiveX(ev);
                float fy = this.getActiveY(ev);
                float dx = fx - this.lastX;
                float dy = fy - this.lastY;

                if (!this.dragging) {
                    // For example, with a touchSlop of 8, dx 6 and dy 8 give a distance of 10.
                    // That is at least 8, so the drag starts, and onDrag gets those deltas on the
                    // same event.
                    this.dragging = Math.sqrt(dx * dx + dy * dy) >= this.touchSlop;
                    if (this.dragging) {
                        this.listener.onDragStart(fx, fy);
                    }
                }
                if (this.dragging) {
                    // During a pinch no drag delta is sent, but lastX and lastY still advance, so
                    // the first drag after the pinch does not jump.
                    if (!this.scaling) {
                        // The deltas come first and the position second.
                        this.listener.onDrag(dx, dy, fx, fy);
                    }

                    this.lastX = fx;
                    this.lastY = fy;
                    if (null != this.velocityTracker) {
                        this.velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // if we were dragging
                if (this.dragging) {
                    // ev.getX() reads pointer index 0 of the up event.
                    this.lastX = ev.getX();
                    this.lastY = ev.getY();

                    this.listener.onDragEnd(this.lastX, this.lastY);

                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(ev);
                        // The units argument of 1000 makes the velocities pixels per second. For
                        // example, with a minimum of 50, vX -300 and vY 20 give v 300, so onFling2
                        // gets 300 and -20 as the negated velocity.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float vX = this.velocityTracker.getXVelocity();
                        float vY = this.velocityTracker.getYVelocity();

                        float v = Math.max(Math.abs(vX), Math.abs(vY));

                        // Any pinch during the gesture suppresses the fling, even after the
                        // fingers return to dragging.
                        if (v >= this.minFlingVelocity && !this.scaleStarted) {
                            this.listener.onFling2(this.lastX, this.lastY, -vX, -vY);
                        }
                    }
                }

                // The tracker is released on every up, dragging or not.
                this.recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.activePointerIndex = -1;
                int index = getActionPointerIndex(action);
                int pointerId = ev.getPointerId(index);
                // When the active pointer lifts, the other of the first two pointers takes over.
                // Resetting lastX and lastY to it keeps the next delta from jumping. For example,
                // if index 0 lifts, index 1 becomes active.
                if (pointerId == this.activePointerId) {
                    boolean val = index == 0;
                    this.activePointerId = ev.getPointerId(val ? 1 : 0);
                    this.lastX = ev.getX(val ? 1 : 0);
                    this.lastY = ev.getY(val ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel releases the tracker but sends no onDragEnd. dragging keeps its value
                // until the next ACTION_DOWN.
                this.recycleVelocityTracker();
        }

        return true;
    }

    /**
     * This is a linear search by id. If no pointer matches, activePointerIndex keeps its old
     * value.
     */
    public final void findActivePointerIndex(MotionEvent ev) {
        int i = 0;
        while (i < ev.getPointerCount()) {
            int id = ev.getPointerId(i);
            if (id == this.activePointerId) {
                this.activePointerIndex = i;
                return;
            }

            i++;
        }
    }

    /**
     * For example, ACTION_POINTER_UP for the second pointer is 0x0106. Masking with 0xff00 and
     * shifting right by 8 gives index 1.
     */
    public static int getActionPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public float lastFocusX;
        public float lastFocusY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            TouchGestureDetector.this.scaling = true;
            TouchGestureDetector.this.scaleStarted = true;
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // A NaN or infinite factor returns false and keeps lastFocus, so the next delta covers
            // both events. ScaleGestureDetector likewise keeps its previous span when onScale
            // returns false.
            float dx = focusX - this.lastFocusX;
            float dy = focusY - this.lastFocusY;
            if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
                TouchGestureDetector.this.listener.onScale(factor, focusX, focusY, dx, dy);
                this.lastFocusX = focusX;
                this.lastFocusY = focusY;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            TouchGestureDetector.this.scaling = false;
        }
    }
}
