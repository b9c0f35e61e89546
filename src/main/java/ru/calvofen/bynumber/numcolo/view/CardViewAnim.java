/*
 * A FrameLayout that measures itself as a square sized by the width spec and shrinks while it is
 * touched. On ACTION_DOWN it animates its scale to pressedScale, and on ACTION_UP or ACTION_CANCEL
 * back to 1, each over animDuration milliseconds. The event is always passed on to FrameLayout, so
 * click handling is unchanged.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Контейнер, уменьшающийся при нажатии
 */
public class CardViewAnim extends FrameLayout {

    public static final String TAG = CardViewAnim.class.getSimpleName();
    /**
     * Visual scale only, applied to both axes: at 0.95 a 200 px wide card is drawn 190 px wide,
     * while its layout size stays 200 px.
     */
    public float pressedScale = 0.95f;
    public long animDuration = 150;

    public CardViewAnim(@NonNull Context context) {
        this(context, null);
    }

    public CardViewAnim(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CardViewAnim(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // квадрат со стороной, равной ширине
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored; the height is measured under the width's
        // constraints.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // animate() returns the view's single ViewPropertyAnimator, which starts by itself, so
            // a release during a press retargets the running scale from its current value rather
            // than jumping.
            animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(animDuration);
        } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            animate().scaleX(1f).scaleY(1f).setDuration(animDuration);
        }
        // The release branch relies on UP or CANCEL arriving, which happens only when super
        // returns true for ACTION_DOWN, as it does when the view is clickable.
        return super.onTouchEvent(event);
    }

}
