/*
 * A compound button that shows how many hints remain, read from RemindNumberStore. It inflates its
 * layout into itself. It also prepares a ScalePulseAnimator that gives the button a quick 100 ms
 * shrink-and-return pulse, restarted by restartPulse. When a RewardView reports its animation end,
 * the button plays a longer bounce and, once that finishes, notifies OnRewardAnimDoneListener.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.RewardView;

public class HintToolButton extends ConstraintLayout implements RewardView.AnimEndListener {
    public static final String TAG = HintToolButton.class.getSimpleName();

    public ScalePulseAnimator pulseAnimator;
    public TextView countText;
    public int hintCount;

    public OnRewardAnimDoneListener rewardAnimDoneListener;

    public HintToolButton(Context context) {
        this(context, null);
    }

    public HintToolButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HintToolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        View inflatedView = inflate(getContext(), R.layout.layout_hint_tool_layout, this);
        countText = inflatedView.findViewById(R.id.hint_count_tv);

        pulseAnimator = new ScalePulseAnimator();
        pulseAnimator.setDuration(100);
        // Builds the pulse animators on this view and resets its transforms; it must run before
        // any play call in restartPulse.
        pulseAnimator.prepareView(this);
        pulseAnimator.setStartDelay2(0);
    }

    public final void playBounceAnimation() {
        // Keyframes dip to 0.9, return, swell to 1.2 and settle at 1.0 on both axes.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 0.9f, 1.0f, 1.2f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 0.9f, 1.0f, 1.2f, 1.0f);
        
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // With REVERSE and one repeat, the keyframes play forward and then backward, 2 × 500 ms =
        // 1000 ms in all.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        
        // Fires once, after the reversed pass ends, and then calls the reward listener if one is
        // set.
        animator.addListener(new PulseEndListener());
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onRewardEnd() {
        playBounceAnimation();
    }

    public void restartPulse() {
        // Cancel, then play, restarts the pulse from its first frame when it is tapped again
        // mid-pulse.
        if (pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        pulseAnimator.play();
    }

    public void setOnRewardAnimDoneListener(OnRewardAnimDoneListener listener) {
        this.rewardAnimDoneListener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void updateHintCount() {
        hintCount = RemindNumberStore.getRemindNumber(getContext());
        // A count of zero or below shows the text "AD" instead of a number.
        if (hintCount < 1) {
            countText.setText("AD");
        } else {
            countText.setText(hintCount + "");
        }
    }

    public interface OnRewardAnimDoneListener {
        void onRewardAnimDone();
    }

    public class PulseEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (rewardAnimDoneListener != null) {
                rewardAnimDoneListener.onRewardAnimDone();
            }
        }
    }
}
