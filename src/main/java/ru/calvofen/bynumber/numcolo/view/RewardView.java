/*
 * Animates a "+N" reward label: it grows in and fades up, then flies into a destination view while
 * shrinking and fading, and finally hides and notifies a listener. showReward starts the chain,
 * and listeners move it on: ShowAnimListener shows the view and records window positions,
 * ShowEndListener schedules the exit 200 ms later, and ResetListener and EndCallbackListener close
 * it. Both animator sets and the recorded positions are built once and reused, so later rewards
 * replay the first run's geometry. setDestView must be called before the first show for the
 * fly-to-target path to happen.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import ru.calvofen.bynumber.numcolo.view.colornumber.RemoteSettings;

public class RewardView extends AppCompatButton {

    public AnimatorSet showAnimSet;
    public AnimatorSet hideAnimSet;
    public int[] startLocation;
    public int[] destLocation;
    public View destView;
    public long showDuration = 500;
    public long flyDuration = 600;

    public RewardView(Context context) {
        this(context, null);
    }

    public RewardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDestView(View destView) {
        this.destView = destView;
    }

    public void setOnAnimEndCallback(AnimEndListener onAnimEndCallback) {
        this.onAnimEndCallback = onAnimEndCallback;
    }

    /**
     * Runs only while startLocation is still null. The target x is moved left by half the
     * destination's width. For example, a destination at (300, 50) that is 80 px wide becomes
     * (260, 50), and with the label at (100, 400) the flight translation is (160, -350).
     */
    public final void recordDestLocation() {
        if (startLocation == null) {
            startLocation = new int[2];
            getLocationInWindow(startLocation);

            if (destView != null) {
                destLocation = new int[2];
                destView.getLocationInWindow(destLocation);
                destLocation[0] -= (destView.getWidth() / 2);
            }
        }
    }

    private ValueAnimator getShowAnim() {
        ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("ScaleX", 2.0f, 1.0f),
                PropertyValuesHolder.ofFloat("ScaleY", 2.0f, 1.0f),
                PropertyValuesHolder.ofFloat("Alpha", 0.2f, 1));

        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleX.setDuration(showDuration);
        scaleX.addListener(new ShowAnimListener());
        return scaleX;
    }

    private ValueAnimator getHidePrepareAnim() {
        // Uses the width and height at the first hide, since the set that holds this animator is
        // cached.
        ObjectAnimator translateX = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("TranslationX", 0, getWidth() / 2),
                PropertyValuesHolder.ofFloat("TranslationY", 1, -getHeight() / 2));

        translateX.setInterpolator(new DecelerateInterpolator());
        translateX.setDuration(100);

        return translateX;
    }

    /**
     * With one value per translation, each translation runs from its current value to x or y. The
     * flight therefore continues from wherever the preparing move left the view.
     */
    public final ValueAnimator createFlyAnim(float x, float y) {
        ObjectAnimator rotate = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 0.1f),
                PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 0.1f),
                PropertyValuesHolder.ofFloat("TranslationX", x),
                PropertyValuesHolder.ofFloat("TranslationY", y),
                PropertyValuesHolder.ofFloat("Alpha", 1.0f, 0.0f));

        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(flyDuration);

        return rotate;
    }

    public final void playShowAnim() {
        if (showAnimSet == null) {
            showAnimSet = new AnimatorSet();
            showAnimSet.setStartDelay(200);
            showAnimSet.play(getShowAnim());
            showAnimSet.addListener(new ShowEndListener());
        }

        showAnimSet.start();
    }

    public final void playHideAnim() {
        if (hideAnimSet == null) {
            hideAnimSet = new AnimatorSet();
            // Added before EndCallbackListener, so resetState hides and resets the view before
            // onRewardEnd runs.
            hideAnimSet.addListener(new ResetListener());

            // Needs startLocation and destLocation from recordDestLocation, and the translation
            // targets are fixed at this first call.
            hideAnimSet.playSequentially(getHidePrepareAnim(),
                    createFlyAnim(destLocation[0] - startLocation[0], destLocation[1] - startLocation[1]));
            hideAnimSet.addListener(new EndCallbackListener());
        }

        hideAnimSet.start();
    }

    /**
     * Alpha is not restored here, and the show animation sets it again starting from 0.2.
     */
    public final void resetState() {
        setVisibility(GONE);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1.f);
        setScaleY(1.f);
    }

    @SuppressLint("SetTextI18n")
    public void showReward() {
        // The reward is a whole number of hints, shown as "+12".
        setText("+" + (long) RemoteSettings.getInstance().getRewardHintCount());

        playShowAnim();
    }

    public AnimEndListener onAnimEndCallback;

    public interface AnimEndListener {
        void onRewardEnd();
    }

    public class ShowAnimListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            recordDestLocation();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            setVisibility(VISIBLE);
        }
    }

    public class ShowEndListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // Without a destination the label just shrinks and fades in place through
            // FlyBackRunnable, which runs neither resetState nor the end callback.
            if (destView != null && destLocation != null) {
                postDelayed(new PlayHideRunnable(), 200);
            } else {
                postDelayed(new FlyBackRunnable(), 200);
            }

        }

        public class PlayHideRunnable implements Runnable {

            @Override
            public void run() {
                playHideAnim();
            }
        }

        public class FlyBackRunnable implements Runnable {

            @Override
            public void run() {
                createFlyAnim(0, 0).start();
            }
        }
    }

    public class EndCallbackListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (onAnimEndCallback != null) {
                onAnimEndCallback.onRewardEnd();
            }
        }
    }

    public class ResetListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            resetState();
        }
    }

}
