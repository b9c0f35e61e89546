/*
 * Shrinks a view to pressedScale while a finger is down and restores full size on release or
 * cancel. It never consumes the touch, so clicks still work.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A Helper class to scale views when press, for example:
 * <pre>
 *     TouchScaleEffect.attachToViews(findViewById(R.id.btn_back), findViewById(R.id.btn_next));
 * </pre>
 */
public final class TouchScaleEffect implements View.OnTouchListener {

    public float pressedScale = 0.96f;

    /**
     * One listener instance is shared by all the given views, so changing its pressedScale affects
     * each of them; null entries are skipped.
     */
    public static void attachToViews(View... views) {
        TouchScaleEffect effect = new TouchScaleEffect();
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(effect);
            }
        }
    }

    public static void attachTo(View view) {
        if (view != null) {
            view.setOnTouchListener(new TouchScaleEffect());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // getAction is matched raw, so moves and any other actions leave the scale as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(pressedScale);
                view.setScaleY(pressedScale);
                return false; //dont change the event's default behavior
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setScaleX(1f);
                view.setScaleY(1f);
                break;
        }

        return false;
    }
}
