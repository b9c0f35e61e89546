/*
 * Turns touches on the stacked edit views into painting, panning or pinch zoom. touchMode is -1
 * when idle, 0 after a first finger goes down, 1 while pinching and 2 while panning. A single
 * finger becomes a paint stroke once longPressed is set. That happens either through the delayed
 * handler message, when the finger sends no further events, or through isTap during moves. Moving
 * 10 or more screen pixels first turns the gesture into a pan instead. Paint samples are mapped
 * from screen to image pixels and passed to the activity's initTouchReplay, while pan and zoom
 * steps are applied here and repeated on the other views.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.calvofen.bynumber.numbercolor.bean.ColorArea;

public class EditTouchView extends EditDefaultView {

    /**
     * Once true, finger movement paints instead of panning; it is reset when the gesture ends.
     */
    public boolean longPressed;
    public int touchMode = -1;
    private final PointF pinchCenter = new PointF();
    private float lastX;
    private float lastY;

    @SuppressLint("HandlerLeak")
    private final Handler longPressHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                EditTouchView.this.longPressed = true;
            }

        }
    };
    /**
     * Finger distance at the last accepted pinch step, the base for the next ratio.
     */
    private float lastSpacing;
    /**
     * Whether the down landed on an area of the current color; it shortens the hold delay from 300
     * to 150 ms.
     */
    private boolean sameColorDown;
    private long downTime;
    private boolean jumpColorInterrupt;

    public EditTouchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Euclidean distance between pointers 0 and 1; callers must have two pointers down.
     */
    private static float getSpacing(MotionEvent motionEvent) {
        float f = motionEvent.getX(1) - motionEvent.getX(0);
        float f2 = motionEvent.getY(1) - motionEvent.getY(0);
        return (float) Math.sqrt(f * f + f2 * f2);
    }

    /**
     * Maps the image bounds, withinPixel by heightPixel, into screen space so touches can be
     * tested and scaled against them.
     */
    private RectF mapViewRect(Matrix matrix) {
        RectF rect = new RectF(0.0f, 0.0f, (float) this.getDataManager().withinPixel, (float) this.getDataManager().heightPixel);
        matrix.mapRect(rect);
        return rect;
    }

    private void paintAt(float tx, float ty, RectF bitmapRect, boolean isUp) {
        // Touches outside the mapped image are dropped.
        if (bitmapRect.contains(tx, ty)) {
            // Rounded proportional mapping: with the rect at left 100 and width 500 and
            // withinPixel 1000, tx 350 gives 250 / 500 * 1000 + 0.5, so bx is 500.
            int bx = (int) ((tx - bitmapRect.left) / bitmapRect.width() * (float) this.getDataManager().withinPixel + 0.5f);
            int by = (int) ((ty - bitmapRect.top) / bitmapRect.height() * (float) this.getDataManager().heightPixel + 0.5f);
            this.activity.initTouchReplay(bx, by, isUp, this.longPressed);
        }
    }

    /**
     * Historical samples are replayed before the current one, so fast strokes leave no gaps.
     * Nothing is painted while the color adapter is animating.
     */
    private void paintHistory(MotionEvent motionEvent, boolean isUp) {
        if (!(this.activity.colorAdapter.animating || motionEvent == null)) {
            // The rect is computed once per event because every sample uses the same matrix.
            RectF bitmapRect = this.mapViewRect(this.getDrawMatrix());
            int historySize = motionEvent.getHistorySize();
            for (int i = 0; i < historySize; ++i) {
                float tx = motionEvent.getHistoricalX(i);
                float ty = motionEvent.getHistoricalY(i);
                this.paintAt(tx, ty, bitmapRect, isUp);
            }
            this.paintAt(motionEvent.getX(), motionEvent.getY(), bitmapRect, isUp);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.applyMatrix();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean isSameColor = false;
        // An interrupt swallows the next event, whatever it is, and clears the gesture. Returning
        // false for a down stops the rest of that gesture from reaching this view.
        if (this.jumpColorInterrupt) {
            this.jumpColorInterrupt = false;
            this.touchMode = -1;
            this.sameColorDown = false;
            this.longPressed = false;
            this.activity.setViewsOperating(false);
            return false;
        }
        // Every event cancels the pending long-press message; only a down posts a new one.
        this.longPressHandler.removeMessages(1);
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL: {
                this.touchMode = -1;
                this.sameColorDown = false;
                this.longPressed = false;
                this.activity.setViewsOperating(false);
                return true;
            }
            case MotionEvent.ACTION_OUTSIDE: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only a finger that never panned or pinched paints on lift, so a quick tap still
                // paints with isUp true even when longPressed is false.
                if (this.touchMode == 0) {
                    this.paintHistory(motionEvent, true);
                }
                this.touchMode = -1;
                this.sameColorDown = false;
                this.longPressed = false;
                this.activity.setViewsOperating(false);
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                this.touchMode = 0;
                // A running ripple is finished first so its fill lands before the new touch is
                // handled.
                this.activity.mEditTempView.constrainMatrix();
                RectF bitmapRect = this.mapViewRect(this.getDrawMatrix());
                float tx = motionEvent.getX();
                float ty = motionEvent.getY();
                if (bitmapRect.contains(tx, ty)) {
                    // Same rounded screen-to-image mapping as paintAt; an empty spot counts as
                    // color 0.
                    ColorArea currentArea = ColorAreaHelper.findAreaAt(this.getDataManager().colorAreaSetHashMap, (int) ((tx - bitmapRect.left) / bitmapRect.width() * (float) this.getDataManager().withinPixel + 0.5f), (int) ((ty - bitmapRect.top) / bitmapRect.height() * (float) this.getDataManager().heightPixel + 0.5f));
                    int color = currentArea != null ? currentArea.getColor() : 0;
                    if (color == this.activity.currentColor) {
                        isSameColor = true;
                    }
                }
                this.sameColorDown = isSameColor;
                this.lastX = motionEvent.getX();
                this.lastY = motionEvent.getY();
                this.downTime = motionEvent.getDownTime();
                if (this.sameColorDown) {
                    // The shorter 150 ms delay on an area already in the current color makes
                    // painting start sooner there.
                    this.longPressHandler.sendEmptyMessageDelayed(1, 150L);
                } else {
                    this.longPressHandler.sendEmptyMessageDelayed(1, 300L);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.touchMode = 1;
                this.lastSpacing = getSpacing(motionEvent);
                // The pinch center is fixed when the second finger lands and is not updated while
                // the fingers move.
                this.pinchCenter.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any finger during a multi-touch gesture ends it. The remaining finger
                // does nothing until a new down, because mode -1 matches no move case.
                this.touchMode = -1;
                this.activity.setViewsOperating(false);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!this.longPressed) {
                    // A move that stays within 10 image pixels past the hold delay counts as a
                    // long press, which covers the case where moves removed the handler message.
                    this.longPressed = this.isTap(this.lastX, this.lastY, motionEvent.getX(), motionEvent.getY(), this.downTime, motionEvent.getEventTime());
                }
                switch (this.touchMode) {
                    case 1: {
                        if (motionEvent.getPointerCount() < 2) {
                            this.activity.setViewsOperating(false);
                            return false;
                        }
                        float spacing = getSpacing(motionEvent);
                        // The ratio is relative to the last accepted step: spacing 220 after 200
                        // gives 1.1, so a scale of 2 would become 2.2 if that is within the
                        // bounds.
                        float ratio = spacing / this.lastSpacing;
                        // A step above minNumTextSize (the largest scale) or below scale (the
                        // fit) is rejected. lastSpacing is kept, so the next ratio is measured
                        // from the last accepted spacing.
                        if (this.getScaleMatrixScaleX() * ratio > this.getDataManager().minNumTextSize || this.getScaleMatrixScaleX() * ratio < this.getDataManager().scale) {
                            this.activity.setViewsOperating(false);
                            return false;
                        }
                        // This view and every other layer get the same scale about the same center
                        // so they stay aligned.
                        this.scaleMatrixAround(ratio, ratio, this.pinchCenter.x, this.pinchCenter.y);
                        this.activity.setViewsOperating(true);
                        float centerX = this.pinchCenter.x;
                        float centerY = this.pinchCenter.y;
                        this.activity.mEditMasterView.scaleMatrixAround(ratio, ratio, centerX, centerY);
                        this.activity.mEditMasterView.invalidate();
                        this.activity.mEditTempView.scaleMatrixAround(ratio, ratio, centerX, centerY);
                        this.activity.mEditTempView.invalidate();
                        this.activity.mEditColorView.scaleMatrixAround(ratio, ratio, centerX, centerY);
                        this.activity.mEditColorView.invalidate();
                        this.activity.mEditNumView.scaleMatrixAround(ratio, ratio, centerX, centerY);
                        this.activity.mEditNumView.invalidate();
                        this.activity.mEditSvgLineView.scaleMatrixAround(ratio, ratio, centerX, centerY);
                        this.activity.mEditSvgLineView.invalidate();
                        // The flag passed is true once the color view's scale exceeds 1.5 times
                        // the data manager's scale, for example 0.8 against 0.5.
                        this.activity.zoomvisibleornit(this.activity.mEditColorView.getScale() / this.activity.editDataManager.scale > 1.5f);
                        this.lastSpacing = spacing;
                        break;
                    }
                    case 0:
                    case 2: {
                        float tx = motionEvent.getX();
                        float ty = motionEvent.getY();
                        if (!this.longPressed) {
                            this.longPressed = this.isTap(this.lastX, this.lastY, motionEvent.getX(), motionEvent.getY(), this.downTime, motionEvent.getEventTime());
                        }
                        // Long-pressed single-finger moves paint, including history samples, and
                        // advance the last point. A pan never turns back into painting.
                        if (this.longPressed && this.touchMode != 2) {
                            this.paintHistory(motionEvent, false);
                            this.lastX = tx;
                            this.lastY = ty;
                            break;
                        }
                        float dx = tx - this.lastX;
                        float dy = ty - this.lastY;
                        // While panning, each move translates by the delta since the previous
                        // event.
                        if (this.touchMode == 2) {
                            this.translate(dx, dy);
                            this.activity.setViewsOperating(true);
                            this.activity.translateAllViews(dx, dy);
                            this.lastX = tx;
                            this.lastY = ty;
                            break;
                        }
                        // Below 10 screen pixels on both axes nothing happens and lastX and lastY
                        // stay put, so small moves add up from the down point until the threshold
                        // is crossed.
                        if (!(Math.abs(dx) >= 10.0f) && !(Math.abs(dy) >= 10.0f)) break;
                        // Crossing the threshold cancels the long-press timer and switches to
                        // panning for the rest of the gesture.
                        this.longPressHandler.removeMessages(1);
                        this.touchMode = 2;
                        this.translate(dx, dy);
                        this.activity.setViewsOperating(true);
                        this.activity.translateAllViews(dx, dy);
                        this.lastX = tx;
                        this.lastY = ty;
                        break;
                    }
                }
                return true;
            }
            default: {
                this.activity.setViewsOperating(false);
                return false;
            }
        }
        return true;
    }

    /**
     * Inverts the translate-then-scale transform on X: with transX 50 and scale 2, screen 250 maps
     * to image 100.
     */
    private int toBitmapX(float f) {
        return (int) ((f - this.getScaleMatrixTransX()) / this.getScaleMatrixScaleX());
    }

    // True once the pointer stayed near its start point for the hold delay.
    private boolean isTap(float f, float f2, float f3, float f4, long l, long l2) {
        // Distance is measured in image pixels, so the 10-pixel tolerance covers fewer screen
        // pixels as the view zooms out. Time is counted from the original down event.
        if (Math.abs(this.toBitmapX(f3) - this.toBitmapX(f)) <= 10.0f && Math.abs(this.toBitmapY(f4) - this.toBitmapY(f2)) <= 10.0f && l2 - l >= (long) (this.sameColorDown ? 150 : 300)) {
            return true;
        }
        return false;
    }

    private int toBitmapY(float f) {
        return (int) ((f - this.getScaleMatrixTransY()) / this.getScaleMatrixScaleY());
    }

    /**
     * The next onTouchEvent call consumes the flag and clears it.
     */
    public void setJumpColorInterrupt(boolean bl) {
        this.jumpColorInterrupt = bl;
    }
}
