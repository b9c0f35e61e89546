/*
 * An image view that pans, pinch-zooms and flings its drawable by editing one working matrix,
 * suppMatrix, which starts as a center-fit copy of baseMatrix and reaches the ImageView through
 * updateDisplayMatrix. onTouchEvent feeds every event to a TouchGestureDetector, which holds this
 * view as its TouchListener (onDrag, onScale, onFling2 and the drag hooks), and to a
 * GestureDetector that reports single taps. ZoomRunnable, FlingRunnable and the ValueAnimator
 * listeners change the same matrix frame by frame. Each change passes through a bound check that
 * translates the image so it covers the view's center point before the matrix is applied.
 * Listeners get positions in drawable coordinates through mapViewToDrawable, and a
 * DisplayUpdateListener gets the visible region, with at most one refresh queued at a time.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView implements TouchListener {
    public static final String TAG = PhotoView.class.getSimpleName();
    /**
     * Zoom animation length in milliseconds; each instance copies it into zoomDuration at
     * construction, so changing it later only affects views created afterwards.
     */
    public static int DEFAULT_ZOOM_DURATION = 200;
    /**
     * When false, onTouchEvent returns false at once, so no pan, zoom, fling or tap handling
     * happens and the parent can take the events.
     */
    public boolean interactionEnabled = true;
    public DisplayMode mode = DisplayMode.MODE_NORMAL;
    /**
     * Center-fit transform of the drawable into the viewport minus insets, rebuilt by
     * updateBaseMatrix; it is the target of resetMatrix and animateToBaseMatrix, and its scale-x
     * becomes minScale.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * The full drawable-to-view transform that is shown; gestures and animations edit it in place
     * and then call updateDisplayMatrix, which clamps it and hands it to the ImageView.
     */
    public final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix overwritten by every mapViewToDrawable call.
     */
    public final Matrix inverseMatrix = new Matrix();
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public DisplayUpdateListener displayUpdateListener;
    /**
     * Scratch buffer shared by all getMatrixValue calls, so a value must be read before the next
     * call.
     */
    public final float[] matrixValues = new float[9];
    /**
     * The same object is returned by each getDisplayRect call and overwritten by the next, so
     * callers that keep it need their own copy.
     */
    public final RectF displayRectCache = new RectF();
    /**
     * Multiplier from minScale to midScale, applied only when updateBaseMatrix runs.
     */
    public float scaleFactor = 2.0F;
    public int zoomDuration;
    public FlingRunnable flingRunnable;
    public float minScale;
    public float midScale;
    public float maxScale;
    /**
     * Result of the last checkMatrixBounds; false only when the mapped drawable had zero width.
     */
    public boolean boundsValid;
    /**
     * When true, updateBaseMatrix returns early, so layout, drawable, padding and scale type
     * changes leave both matrices untouched.
     */
    public boolean keepPosition;
    /**
     * Chooses whether drag callbacks go to dragListener instead of panning; onTouchEvent resets it
     * to false on every first-finger down.
     */
    public boolean isDragging;
    public MoveListener gestureListener = null;
    public TransformListener dragListener = null;
    public GestureDetector gestureDetector;
    public TouchGestureDetector scaleGestureHelper;
    public Rect insets = null;
    public RectF viewportRect;
    public RectF displayRect;
    public RectF visibleRect = new RectF();
    /**
     * Throttle for display updates: set when a PhotoRefresher is posted and cleared in
     * notifyDisplayUpdate, so at most one refresh is queued at a time.
     */
    public boolean updatePending = false;
    /**
     * Scratch values shared by the bound-check chain that starts in calculateTranslation; tempX
     * and tempY end up holding the horizontal and vertical correction, and a nested or concurrent
     * check would overwrite them.
     */
    public float tempX;
    public float tempY;
    public float tempW;
    public float tempH;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        zoomDuration = DEFAULT_ZOOM_DURATION;
        init();
    }

    private void checkRightEdge() {
        tempX = displayRect.right;
        tempY = viewportRect.right;
        if (Float.compare(tempX, tempY) <= 0) {
            zeroHorizontalOffset();
        } else {
            offsetFromLeft();
        }
    }

    /**
     * Starts the horizontal pass with no correction; checkHorizontalBounds then sets tempX only if
     * an edge of the image fails to reach the viewport's center column.
     */
    private void zeroHorizontalOffset() {
        tempX = 0.0F;
        checkHorizontalBounds();
    }

    /**
     * Horizontal clamp against the collapsed viewport: a left edge right of the center gives tempX
     * = center − left, which is negative and pulls the image back. Example: in a 1000-wide view
     * the center is 500, so left 600 gives tempX = −100.
     */
    private void checkHorizontalBounds() {
        tempY = displayRect.width();
        tempW = viewportRect.width();
        if (Float.compare(tempY, tempW) <= 0) {
            checkVerticalBounds();
        } else {
            tempY = displayRect.left;
            tempW = viewportRect.left;
            if (Float.compare(tempY, tempW) <= 0) {
                checkRightBound();
            } else {
                tempX = tempW - tempY;
                checkRightBound();
            }
        }
    }

    /**
     * A right edge short of the center gives a positive tempX = center − right, e.g. right 420
     * with center 500 gives +80. This and the left-edge case exclude each other, since right is
     * never left of left.
     */
    private void checkRightBound() {
        tempY = displayRect.right;
        tempW = viewportRect.right;
        if (Float.compare(tempY, tempW) >= 0) {
            checkVerticalBounds();
        } else {
            tempX = tempW - tempY;
            checkVerticalBounds();
        }
    }

    /**
     * Every path of the bound chain ends here, which is why checkMatrixBounds returns true
     * whenever its width check passes.
     */
    private void markBoundsValid() {
        boundsValid = true;
    }

    /**
     * Starts the vertical pass; with a positive height it resets tempY and leaves the clamp to
     * checkVerticalCenter, and only a zero height goes through the top and bottom tests in
     * checkBottomBound first.
     */
    private void checkVerticalBounds() {
        tempY = displayRect.height();
        tempW = viewportRect.height();
        if (Float.compare(tempY, tempW) > 0) {
            zeroVerticalCenter();
        } else {
            tempY = displayRect.top;
            tempW = viewportRect.top;
            if (Float.compare(tempY, tempW) >= 0) {
                zeroTopOffset();
            } else {
                tempY = tempW - tempY;
                checkBottomBound();
            }
        }
    }

    private void zeroTopOffset() {
        tempY = 0.0F;
        checkBottomBound();
    }

    /**
     * Used on the zero-height path: a bottom edge below the center row sets tempY = center −
     * bottom, pulling the flat image up to that row.
     */
    private void checkBottomBound() {
        tempW = displayRect.bottom;
        tempH = viewportRect.bottom;
        if (Float.compare(tempW, tempH) <= 0) {
            checkVerticalCenter();
        } else {
            tempY = tempH - tempW;
            checkVerticalCenter();
        }
    }

    private void zeroVerticalCenter() {
        tempY = 0.0F;
        checkVerticalCenter();
    }

    /**
     * Vertical clamp for a positive height, mirroring the horizontal one: a top edge below the
     * center row gives tempY = center − top, which is negative. Example: in an 800-high view the
     * center is 400, so top 450 gives tempY = −50.
     */
    private void checkVerticalCenter() {
        tempW = displayRect.height();
        tempH = viewportRect.height();
        if (Float.compare(tempW, tempH) <= 0) {
            applyOffsetIfNonZero();
        } else {
            tempW = displayRect.top;
            tempH = viewportRect.top;
            if (Float.compare(tempW, tempH) <= 0) {
                checkBottomEdge();
            } else {
                tempY = tempH - tempW;
                checkBottomEdge();
            }
        }
    }

    /**
     * A bottom edge above the center row gives a positive tempY = center − bottom, e.g. bottom 300
     * with center 400 gives +100.
     */
    private void checkBottomEdge() {
        float displayBottom = displayRect.bottom;
        float viewportBottom = viewportRect.bottom;
        if (Float.compare(displayBottom, viewportBottom) >= 0) {
            applyOffsetIfNonZero();
        } else {
            tempY = viewportBottom - displayBottom;
            applyOffsetIfNonZero();
        }
    }

    /**
     * Only a nonzero correction touches suppMatrix, so an image that already covers the center is
     * left exactly as it was; every branch ends in markBoundsValid.
     */
    private void applyOffsetIfNonZero() {
        if (Float.compare(tempX, 0.0F) != 0) {
            applyTranslation();
        } else if (tempY != 0.0F) {
            applyTranslation();
        } else {
            markBoundsValid();
        }
    }

    /**
     * The correction is post-applied in view space after the current scale, so tempX and tempY are
     * pixel distances; displayRect is not remapped afterwards and still shows the position before
     * the correction.
     */
    private void applyTranslation() {
        suppMatrix.postTranslate(tempX, tempY);
        markBoundsValid();
    }

    /**
     * Scale is the length of the matrix's first column (scale-x at index 0, skew-y at index 3),
     * which does not change under rotation; a plain 2× scale gives sqrt(4 + 0) = 2.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow((double) getMatrixValue(suppMatrix, 0), 2.0) +
                (float) Math.pow((double) getMatrixValue(suppMatrix, 3), 2.0));
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Maps the drawable's intrinsic bounds through suppMatrix to get its on-screen rectangle,
     * without padding; with no drawable it is an empty rect at the origin, which checkMatrixBounds
     * treats as invalid.
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            displayRectCache.set(0.0F, 0.0F, 0.0F, 0.0F);
            return displayRectCache;
        } else {
            displayRectCache.set(0.0F, 0.0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            suppMatrix.mapRect(displayRectCache);
            return displayRectCache;
        }
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Bottom edge of the image in view coordinates: translate-y (index 5) plus intrinsic height
     * times scale-y (index 4), ignoring skew and padding; −1 without a drawable. Example: top 150,
     * height 1000 and scale 0.5 give 650.
     */
    public float getScaledDrawableBottomToTop() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        float scaledTop = values[5];
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return -1;
        }
        int drawableHeight = drawable.getIntrinsicHeight();
        float scale = values[4];
        return scaledTop + (float) drawableHeight * scale;
    }

    /**
     * Same sum as getScaledDrawableBottomToTop but with half the scaled height, giving the image's
     * vertical center; −1 without a drawable.
     */
    public float getScaledDrawableCenterToTop() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        float scaledTop = values[5];
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return -1;
        }
        int drawableHeight = drawable.getIntrinsicHeight();
        float scale = values[4];
        return scaledTop + ((float) drawableHeight * scale) / 2.0F;
    }

    /**
     * The view rectangle shrunk on each side by the insets from setInset, or the plain view
     * rectangle when none are set; updateBaseMatrix fits into it and animateToCenter centers on
     * it.
     */
    public RectF getViewportRectWithInsets() {
        RectF result = getViewportRect();
        if (insets != null) {
            result.set(result.left + insets.left, result.top + insets.top,
                    result.right - insets.right, result.bottom - insets.bottom);
        }
        return result;
    }

    /**
     * In drag mode with a listener, the start point goes to dragListener in both drawable and view
     * coordinates; otherwise a drag start does nothing.
     */
    @Override
    public void onDragStart(float x, float y) {
        if (isDragging && dragListener != null) {
            float[] drawableCoords = mapViewToDrawable(x, y);
            dragListener.onDragStart(drawableCoords[0], drawableCoords[1], x, y);
        }
    }

    /**
     * In drag mode the motion is reported to dragListener and the image stays put; otherwise the
     * image pans by (dx, dy) and updateDisplayMatrix clamps the result.
     */
    @Override
    public void onDrag(float dx, float dy, float focusX, float focusY) {
        if (isDragging && dragListener != null) {
            float[] drawableCoords = mapViewToDrawable(focusX, focusY);
            dragListener.onDrag(dx, dy, drawableCoords[0], drawableCoords[1], focusX, focusY);
        } else {
            suppMatrix.postTranslate(dx, dy);
            updateDisplayMatrix();
        }
    }

    /**
     * Scales around the focus in view space, then adds the extra shift; the factor multiplies the
     * current scale rather than replacing it, which is why ZoomRunnable passes relative factors.
     */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy) {
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        suppMatrix.postTranslate(dx, dy);
        updateDisplayMatrix();
    }

    /**
     * Reports the release point to dragListener in drag mode; outside drag mode nothing happens.
     */
    @Override
    public void onDragEnd(float x, float y) {
        if (isDragging && dragListener != null) {
            float[] drawableCoords = mapViewToDrawable(x, y);
            dragListener.onDragEnd(drawableCoords[0], drawableCoords[1], x, y);
        }
    }

    /**
     * Copies all nine entries into the shared matrixValues buffer and returns one; index 0 is
     * scale-x, 2 translate-x, 4 scale-y and 5 translate-y.
     */
    public final float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * Builds, without applying it, a matrix that fits the drawable's intrinsic bounds centered
     * inside targetRect while keeping its aspect ratio; null without a drawable. The result is a
     * fitting argument for animateToMatrix.
     */
    public Matrix getDrawableToRectMatrix(RectF targetRect) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        } else {
            RectF drawableRect = new RectF(0.0F, 0.0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setRectToRect(drawableRect, targetRect, Matrix.ScaleToFit.CENTER);
            return matrix;
        }
    }

    /**
     * Each fling gets a fresh FlingRunnable with its own scroller, kept in flingRunnable so
     * cancelFling can stop it; the start coordinates are not used.
     */
    @Override
    public void onFling2(float startX, float startY, float velocityX, float velocityY) {
        flingRunnable = new FlingRunnable(getContext());
        flingRunnable.fling((int) velocityX, (int) velocityY);
        post(flingRunnable);
    }

    /**
     * Forcing the scroller finished makes a queued run() do nothing, which ends the fling loop.
     */
    public final void cancelFling() {
        if (flingRunnable != null) {
            flingRunnable.stop();
            flingRunnable = null;
        }

    }

    /**
     * The scale is an absolute matrix scale and must lie in [minScale, maxScale], or an
     * IllegalArgumentException is thrown. The animated path zooms from getScale() with no extra
     * shift; the direct path replaces suppMatrix with a pure scale about the focal point, dropping
     * any earlier translation before the bound check moves it.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (scale < minScale || scale > maxScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        if (animate) {
            post(new ZoomRunnable(getScale(), scale, focalX, focalY, 0.0F, 0.0F));
        } else {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            updateDisplayMatrix();
        }
    }

    /**
     * Animates suppMatrix toward transform over the ValueAnimator's default duration, with start
     * and end sent to callback; a null transform does nothing. A running fling is stopped first so
     * it does not fight the animation, and entries the listener does not interpolate keep their
     * starting values.
     */
    public void animateToMatrix(Matrix transform, AnimationListener callback) {
        if (transform != null) {
            cancelFling();
            float[] startValues = new float[9];
            float[] targetValues = new float[9];
            float[] currentValues = new float[9];
            suppMatrix.getValues(startValues);
            suppMatrix.getValues(currentValues);
            transform.getValues(targetValues);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.addUpdateListener(new MatrixAnimatorListener(startValues, targetValues, currentValues));
            animator.addListener(new CallbackAnimatorListener(this, callback));
            animator.start();
        }
    }

    /**
     * Same as animateToMatrix but aimed at baseMatrix, the fitted position, and reporting only the
     * end.
     */
    public void animateToBaseMatrix(AnimationListener callback) {
        cancelFling();
        float[] startValues = new float[9];
        float[] targetValues = new float[9];
        float[] currentValues = new float[9];
        suppMatrix.getValues(startValues);
        suppMatrix.getValues(currentValues);
        baseMatrix.getValues(targetValues);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new BaseMatrixAnimatorListener(startValues, targetValues, currentValues));
        animator.addListener(new EndCallbackListener(this, callback));
        animator.start();
    }

    /**
     * View bounds in local coordinates, ignoring padding and insets; a new object each call, so
     * callers may change it.
     */
    public RectF getViewportRect() {
        return new RectF(0.0F, 0.0F, getWidth(), getHeight());
    }

    /**
     * Refreshes displayRect and, when the image has width, runs the bound chain that may translate
     * suppMatrix; a zero width, such as with no drawable, returns false and updateDisplayMatrix
     * then skips applying the matrix.
     */
    public boolean checkMatrixBounds() {
        displayRect = getDisplayRect();
        if (Float.compare(displayRect.width(), 0.0F) != 0) {
            calculateTranslation();
        } else {
            boundsValid = false;
        }
        return boundsValid;
    }

    /**
     * The collapsed point is half of right and bottom because getViewportRect starts at the
     * origin; a 1000×800 view gives (500, 400). The chain that follows leaves its correction in
     * tempX and tempY.
     */
    private void calculateTranslation() {
        viewportRect = getViewportRect();
        // The viewport is collapsed to its center point, so the image only has to keep covering the center.
        tempX = viewportRect.right;
        viewportRect.left = tempX / 2.0F;
        viewportRect.right = tempX / 2.0F;
        tempX = viewportRect.bottom;
        viewportRect.top = tempX / 2.0F;
        viewportRect.bottom = tempX / 2.0F;
        tempX = getDisplayRect().width();
        tempY = viewportRect.width();
        // An image with positive width takes this branch into zeroHorizontalOffset; the other
        // branch handles a width that is not positive.
        if (Float.compare(tempX, tempY) > 0) {
            zeroHorizontalOffset();
        } else {
            tempX = getDisplayRect().left;
            tempY = viewportRect.left;
            if (Float.compare(tempX, tempY) >= 0) {
                checkRightEdge();
            } else {
                offsetFromLeft();
            }
        }
    }

    /**
     * Turns the difference of the two values held in tempY and tempX into the horizontal
     * correction before the horizontal pass.
     */
    private void offsetFromLeft() {
        tempX = tempY - tempX;
        checkHorizontalBounds();
    }

    /**
     * Removes padding, then undoes suppMatrix, turning a view point into drawable pixels. Example:
     * scale 2, no translation and padding 10 map view (210, 110) to drawable (100, 50).
     */
    public float[] mapViewToDrawable(float x, float y) {
        suppMatrix.invert(inverseMatrix);
        float[] values = new float[] {x - (float) getPaddingLeft(), y - (float) getPaddingTop()};
        inverseMatrix.mapPoints(values);
        return values;
    }

    public void init() {
        try {
            Vibrator vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base ImageView is set to MATRIX so that setImageMatrix drives drawing; the
        // setScaleType override below only records its argument.
        super.setScaleType(ScaleType.MATRIX);
        // This view is registered as the detector's TouchListener, so the drag, scale and fling
        // callbacks above are its hooks back into the matrix.
        scaleGestureHelper = new TouchGestureDetector(getContext(), this);
        new PinchZoomDetector(getContext(), this);
        // Used only for single taps; the listener's other callbacks return false.
        gestureDetector = new GestureDetector(getContext(), new SingleTapListener());
    }

    /**
     * visibleRect comes from mapping the view's two corners back, so it is in drawable pixels;
     * scale is the raw scale-x entry rather than getScale(). Clearing updatePending lets
     * updateDisplayMatrix queue the next refresh, and displayUpdateListener is read without a
     * check, as updateDisplayMatrix only queues while one is set.
     */
    public final void notifyDisplayUpdate() {
        float scale = getMatrixValue(suppMatrix, 0);
        float[] topLeft = mapViewToDrawable(0.0F, 0.0F);
        float[] bottomRight = mapViewToDrawable((float) getWidth(), (float) getHeight());
        visibleRect.set(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]);
        displayUpdateListener.onDisplayUpdate(this, scale, visibleRect, minScale, maxScale);
        updatePending = false;
    }

    /**
     * Applies suppMatrix and then adds padding, giving the view position of a drawable pixel;
     * inverse of mapViewToDrawable.
     */
    public float[] mapDrawableToView(float x, float y) {
        float[] values = new float[] {x, y};
        suppMatrix.mapPoints(values);
        values[0] = values[0] + (float) getPaddingLeft();
        values[1] = values[1] + (float) getPaddingTop();
        return values;
    }

    public DisplayMode getMode() {
        return mode;
    }

    /**
     * Rebuilds the fitted transform and scale limits, then drops the current zoom by copying
     * baseMatrix into suppMatrix; skipped with keepPosition or no drawable. The fit is CENTER into
     * the inset viewport whatever scaleType holds. Example: a 2000×1000 drawable in a 1000×800
     * view scales by min(0.5, 0.8) = 0.5, giving minScale 0.5, midScale 1.0 with factor 2, and an
     * image spanning y 150..650.
     */
    public final void updateBaseMatrix() {
        if (!keepPosition) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                Matrix matrix = baseMatrix;
                if (matrix != null) {
                    matrix.reset();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    setCropToPadding(false);
                    RectF drawableRect = new RectF(0.0F, 0.0F, (float) drawableWidth, (float) drawableHeight);
                    RectF viewportRect = getViewportRectWithInsets();
                    baseMatrix.setRectToRect(drawableRect, viewportRect, Matrix.ScaleToFit.CENTER);
                    suppMatrix.set(baseMatrix);
                    minScale = getMatrixValue(suppMatrix, 0);
                    midScale = minScale * scaleFactor;
                    // An absolute matrix scale of 8, not a multiple of minScale.
                    maxScale = 8.0F;
                    resetMatrix();
                }
            }
        }
    }

    /**
     * Shows the fitted position again through the usual clamp-and-apply path.
     */
    public final void resetMatrix() {
        suppMatrix.set(baseMatrix);
        updateDisplayMatrix();
    }

    /**
     * Apply step for matrix changes: clamp, push to the ImageView and, when a display listener
     * exists and no refresh is queued, queue one about 33 ms later, so listeners see at most one
     * update per window however many frames move the matrix. If the bound check fails the matrix
     * is neither applied nor reported.
     */
    public final void updateDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageMatrix(suppMatrix);
            if (displayUpdateListener != null && !updatePending) {
                updatePending = true;
                postDelayed(new PhotoRefresher(this), 33L);
            }

        }
    }

    public final boolean hasDrawable() {
        return getDrawable() != null;
    }

    /**
     * Handles touches only with interaction enabled and a drawable. A first-finger down stops the
     * parent from intercepting and stops any fling; a last-finger up or cancel animates a scale
     * outside [minScale, maxScale] back to the nearest limit around the view center. The result is
     * true if the tap detector consumed the event, else the TouchGestureDetector's result.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        if (interactionEnabled && hasDrawable()) {
            // Secondary-finger downs and ups carry other values and go only to the detectors.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ViewParent parent = this.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                this.cancelFling();
                this.isDragging = false;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A drag-mode release reports its point to gestureListener.onDrag in drawable
                // coordinates.
                if (this.isDragging) {
                    if (this.gestureListener != null) {
                        float[] point = this.mapViewToDrawable(event.getX(), event.getY());
                        this.gestureListener.onDrag(point[0], point[1]);
                    }
                }

                RectF rect;
                // Example: with minScale 0.5, a release at 0.4 queues a ZoomRunnable from 0.4 to
                // 0.5 around the view center.
                if (this.getScale() < this.minScale) {
                    rect = this.getViewportRect();
                    if (rect != null) {
                        this.post(new ZoomRunnable(this.getScale(), this.minScale, rect.centerX(), rect.centerY()));
                    }
                } else if (this.getScale() > this.maxScale) {
                    rect = this.getViewportRect();
                    if (rect != null) {
                        this.post(new ZoomRunnable(this.getScale(), this.maxScale, rect.centerX(), rect.centerY()));
                    }
                }
            }

            // The helper runs first and unconditionally, so it sees every event even when the tap
            // detector consumes it.
            boolean handled = scaleGestureHelper.onTouchEvent(event);
            if (this.gestureDetector != null && this.gestureDetector.onTouchEvent(event)) {
                return true;
            }
            return handled;
        } else {
            return false;
        }
    }

    /**
     * Pans so the drawable point (currentX, currentY) lands on the center of the inset viewport,
     * then zooms to maxScale around it when the pan ends. Example: a point at view (300, 200) in a
     * 1000×800 view without insets needs a shift of (200, 200).
     */
    public void animateToCenter(float currentX, float currentY) {
        float[] displayPos = mapDrawableToView(currentX, currentY);
        float viewX = displayPos[0];
        float viewY = displayPos[1];
        RectF viewportRect = getViewportRectWithInsets();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        float translateX = viewportRect.centerX() - viewX;
        float translateY = viewportRect.centerY() - viewY;
        // The array records how much of the shift has been applied so far, starting at zero.
        animator.addUpdateListener(new CenterTranslateListener(translateX, translateY, new float[] {0.0F, 0.0F}));
        animator.addListener(new ZoomToMaxListener(currentX, currentY));
        animator.start();
    }

    /**
     * A changed frame rebuilds the base matrix, which resets any zoom unless keepPosition is set;
     * an unchanged frame leaves both matrices alone.
     */
    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }

        return changed;
    }

    public void setDisplayUpdateListener(DisplayUpdateListener listener) {
        displayUpdateListener = listener;
    }

    /**
     * Like setImageResource and setImageURI below, refits the new image and resets the zoom unless
     * keepPosition is set.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    /**
     * Insets are only read by updateBaseMatrix and animateToCenter, so a new value does not refit
     * the image until the next frame, drawable, padding or scale type change.
     */
    public void setInset(Rect rect) {
        insets = rect;
    }

    public void setInteraction(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    /**
     * While true, new drawables and layout changes keep the current matrix and scale limits.
     */
    public void setKeepPosition(boolean keepPosition) {
        this.keepPosition = keepPosition;
    }

    /**
     * Only stored and returned here; nothing in this class reads the mode.
     */
    public void setMode(DisplayMode displayMode) {
        mode = displayMode;
    }

    /**
     * Arguments are left, top, right and bottom; the image is refit only when at least one side
     * actually changes, so repeated identical calls do not reset the zoom.
     */
    @Override
    public void setPadding(int padding, int padding2, int padding3, int padding4) {
        if (padding != this.getPaddingLeft() || padding3 != this.getPaddingRight() || padding2 != this.getPaddingTop() || padding4 != this.getPaddingBottom()) {
            super.setPadding(padding, padding2, padding3, padding4);
            updateBaseMatrix();
        }
    }

    public void setPhotoViewDragListener(TransformListener listener) {
        dragListener = listener;
    }

    public void setPhotoViewGestureListener(MoveListener listener) {
        gestureListener = listener;
    }

    /**
     * Affects midScale only at the next updateBaseMatrix.
     */
    public void setScaleFactor(float scale) {
        scaleFactor = scale;
    }

    /**
     * Records the type without passing it to ImageView, which stays in MATRIX mode;
     * updateBaseMatrix then refits, still with a centered fit.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateBaseMatrix();
    }

    /**
     * Callback pair used by animateToMatrix for start and end, and by animateToBaseMatrix for the
     * end only.
     */
    public interface AnimationListener {
        void onAnimationEnd2();

        void onAnimationStart2();
    }

    /**
     * visibleRect is a reused object in drawable coordinates, and scale is the raw scale-x entry.
     */
    public interface DisplayUpdateListener {
        void onDisplayUpdate(PhotoView photoView, float scale, RectF visibleRect, float minScale, float maxScale);
    }

    /**
     * Interpolates per frame by the animator's fraction: only scale-x, translate-x and translate-y
     * move, scale-y is set equal to scale-x, and other entries keep their start values. Example:
     * start scale 1 and tx 0, end scale 3 and tx −200, fraction 0.5 give scale 2 and tx −100,
     * which the bound check may still shift.
     */
    public class BaseMatrixAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final float[] endValues;

        public final float[] startValues;

        public final float[] currentValues;

        public BaseMatrixAnimatorListener(float[] startValues, float[] endValues, float[] currentValues) {
            this.startValues = startValues;
            this.endValues = endValues;
            this.currentValues = currentValues;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            float scale = startValues[0] + (endValues[0] - startValues[0]) * fraction;
            currentValues[0] = scale;
            currentValues[4] = scale;
            currentValues[2] = startValues[2] + (endValues[2] - startValues[2]) * fraction;
            currentValues[5] = startValues[5] + (endValues[5] - startValues[5]) * fraction;
            suppMatrix.setValues(currentValues);
            updateDisplayMatrix();
        }
    }

    /**
     * Forwards only the animation end, ignoring a null callback; the PhotoView argument is not
     * stored.
     */
    public class EndCallbackListener extends AnimatorListenerAdapter {
        public final AnimationListener callback;

        public EndCallbackListener(PhotoView photoView, AnimationListener listener) {
            this.callback = listener;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            if (callback != null) {
                callback.onAnimationEnd2();
            }
        }
    }

    /**
     * Forwards both the start and the end of the animation, ignoring a null callback.
     */
    public class CallbackAnimatorListener extends AnimatorListenerAdapter {
        public final AnimationListener callback;

        public CallbackAnimatorListener(PhotoView photoView, AnimationListener listener) {
            this.callback = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (callback != null) {
                callback.onAnimationEnd2();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (callback != null) {
                callback.onAnimationStart2();
            }
        }
    }

    /**
     * Same interpolation as BaseMatrixAnimatorListener, used by animateToMatrix for any target
     * matrix.
     */
    public class MatrixAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final float[] endValues;

        public final float[] startValues;

        public final float[] currentValues;

        public MatrixAnimatorListener(float[] startValues, float[] endValues, float[] currentValues) {
            this.startValues = startValues;
            this.endValues = endValues;
            this.currentValues = currentValues;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            float scale = startValues[0] + (endValues[0] - startValues[0]) * fraction;
            currentValues[0] = scale;
            currentValues[4] = scale;
            currentValues[2] = startValues[2] + (endValues[2] - startValues[2]) * fraction;
            currentValues[5] = startValues[5] + (endValues[5] - startValues[5]) * fraction;
            suppMatrix.setValues(currentValues);
            updateDisplayMatrix();
        }
    }

    /**
     * Only the single tap is used: it reports the tap to gestureListener in drawable and view
     * coordinates, and an exception from the listener is printed and treated as unhandled. onDown
     * returning false means this detector never claims the down event itself.
     */
    public class SingleTapListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            try {
                if (gestureListener == null) {
                    return false;
                } else {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    float[] drawableCoords = mapViewToDrawable(touchX, touchY);
                    gestureListener.onTransform(drawableCoords[0], drawableCoords[1], touchX, touchY);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * After the centering pan, maps the stored drawable point to its new view position and
     * animates a zoom to maxScale around it, which keeps that point fixed on screen while zooming.
     */
    public class ZoomToMaxListener extends AnimatorListenerAdapter {
        public final float focusX;

        public final float focusY;

        public ZoomToMaxListener(float x, float y) {
            this.focusX = x;
            this.focusY = y;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            float[] viewPosition = mapDrawableToView(focusX, focusY);
            setScale(maxScale, viewPosition[0], viewPosition[1], true);
        }
    }

    /**
     * Each frame applies only the difference between the current share of the shift and what was
     * already applied, so other matrix edits during the animation are kept. Example: a 200 px
     * shift at fractions 0.25 then 0.6 moves 50, then 70.
     */
    public class CenterTranslateListener implements ValueAnimator.AnimatorUpdateListener {
        public final float translateX;

        public final float translateY;

        public final float[] lastTranslation;

        public CenterTranslateListener(float dx, float dy, float[] initialTranslation) {
            this.translateX = dx;
            this.translateY = dy;
            this.lastTranslation = initialTranslation;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            float x = translateX * fraction;
            float y = translateY * fraction;
            suppMatrix.postTranslate(x - lastTranslation[0], y - lastTranslation[1]);
            updateDisplayMatrix();
            lastTranslation[0] = x;
            lastTranslation[1] = y;
        }
    }

    /**
     * Momentum scrolling: fling() sets up an OverScroller from the image's current position, and
     * run() translates suppMatrix by each step the scroller advances and reposts itself until the
     * scroller stops.
     */
    public class FlingRunnable implements Runnable {
        public final OverScroller scroller;

        public float lastX;

        public float lastY;

        public FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        /**
         * An axis is free only when the image is larger than the view along it; otherwise its min
         * and max equal the start, pinning it. With both axes pinned no fling starts, the scroller
         * stays finished and run() exits at once; a zero width skips everything.
         */
        public void fling(int velocityX, int velocityY) {
            RectF displayRect = getDisplayRect();
            RectF rect = getViewportRect();
            if (displayRect.width() != 0.0F) {
                int startX = Math.round(displayRect.left);
                int startY = Math.round(displayRect.top);
                int minX;
                int maxX;
                if (displayRect.width() > rect.width()) {
                    minX = Integer.MIN_VALUE;
                    maxX = Integer.MAX_VALUE;
                } else {
                    minX = startX;
                    maxX = startX;
                }

                int minY;
                int maxY;
                if (displayRect.height() > rect.height()) {
                    minY = Integer.MIN_VALUE;
                    maxY = Integer.MAX_VALUE;
                } else {
                    minY = startY;
                    maxY = startY;
                }

                // Velocities are negated before reaching the scroller; lastX and lastY start at
                // the same origin, so the first step is a delta from the current position.
                velocityX *= -1;
                velocityY *= -1;
                lastX = startX;
                lastY = startY;
                if (startX != maxX || startY != maxY) {
                    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                }
            }
        }

        /**
         * Only the change since the last frame is applied, turning the scroller's absolute
         * positions into deltas; stop() or the end of the scroller breaks the loop.
         */
        @Override
        public void run() {
            if (!scroller.isFinished()) {
                if (scroller.computeScrollOffset()) {
                    float newX = (float) scroller.getCurrX();
                    float newY = (float) scroller.getCurrY();
                    suppMatrix.postTranslate(newX - lastX, newY - lastY);
                    updateDisplayMatrix();
                    lastX = newX;
                    lastY = newY;
                    AnimationHelper.post(PhotoView.this, this);
                }
            }
        }

        public void stop() {
            scroller.forceFinished(true);
        }
    }

    /**
     * Animates between two absolute scales around a fixed focus, optionally spreading a
     * translation over the same progress; each frame recomputes progress from the wall clock
     * rather than counting frames.
     */
    public class ZoomRunnable implements Runnable {
        public final float focusX;

        public final float focusY;

        public final long startTime;

        public final float startScale;

        public final float targetScale;

        public float deltaX;

        public float deltaY;

        public float lastDeltaX;

        public float lastDeltaY;

        public Interpolator interpolator = new AccelerateDecelerateInterpolator();

        public ZoomRunnable(float startScale, float targetScale, float focalX, float focalY) {
            this.focusX = focalX;
            this.focusY = focalY;
            this.startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.targetScale = targetScale;
        }

        public ZoomRunnable(float startScale, float targetScale, float focalX, float focalY,
                     float translationX, float translationY) {
            this.focusX = focalX;
            this.focusY = focalY;
            this.startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.targetScale = targetScale;
            this.deltaX = translationX;
            this.deltaY = translationY;
        }

        /**
         * Elapsed time over zoomDuration, capped at 1, then shaped by an accelerate-decelerate
         * curve; 100 ms of 200 gives 0.5, which the curve keeps at 0.5 at its midpoint.
         */
        public final float getProgress() {
            long elapsedTime = System.currentTimeMillis() - this.startTime;
            float progress = Math.min(1.0F, (float) elapsedTime / (float) zoomDuration);
            return interpolator.getInterpolation(progress);
        }

        /**
         * onScale multiplies, so the wanted absolute scale is divided by the current one: start 1,
         * target 2 and progress 0.5 want 1.5, and at a current 1.2 the factor is 1.25. Translation
         * likewise applies only the part not yet applied, and reposting stops once progress
         * reaches 1, so the last frame lands on the target scale.
         */
        @Override
        public void run() {
            float progress = getProgress();
            float scaledProgress = startScale + (targetScale - startScale) * progress;
            float relativeScale = scaledProgress / getScale();

            float currentDeltaX = deltaX * progress - lastDeltaX;
            float currentDeltaY = deltaY * progress - lastDeltaY;
            lastDeltaX = deltaX * progress;
            lastDeltaY = deltaY * progress;

            onScale(relativeScale, focusX, focusY, currentDeltaX, currentDeltaY);
            if (progress < 1.0F) {
                AnimationHelper.post(PhotoView.this, this);
            }
        }
    }

    /**
     * Set through setMode and returned by getMode; no code in this class reads it.
     */
    public enum DisplayMode {
        MODE_NORMAL,
        MODE_DRAW
    }
}
