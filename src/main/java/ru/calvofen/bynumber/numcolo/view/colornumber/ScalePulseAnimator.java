/*
 * Shrinks the target to 85% on both axes and back, with both animators played together, lasting
 * the set's duration when played.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.animation.ObjectAnimator;
import android.view.View;

public class ScalePulseAnimator extends AbstractViewAnimator {

    @Override
    public void animateView(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.85f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.85f, 1.0f)
        );
    }
}
