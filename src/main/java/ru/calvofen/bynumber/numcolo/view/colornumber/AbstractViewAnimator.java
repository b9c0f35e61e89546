/*
 * Base for reusable view animations built on one shared AnimatorSet. A subclass fills the set with
 * child animators for a target in animateView, and prepareView calls it after restoring the
 * target's alpha, scale, translation and rotation to identity. So prepareView must run before
 * play, or the set has nothing to start. play copies the stored repeat count and mode onto each
 * direct ValueAnimator child, gives the whole set the stored duration, and starts it. setDuration
 * only records the value until play.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

public abstract class AbstractViewAnimator {
    public AnimatorSet animatorSet = new AnimatorSet();
    public long duration = 1000;
    public int repeatCount = 0;
    public int repeatMode = ValueAnimator.RESTART;

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * Unlike setDuration, this takes effect on the set immediately rather than at play time.
     */
    public AbstractViewAnimator setStartDelay2(long startDelay) {
        getAnimatorSet().setStartDelay(startDelay);
        return this;
    }

    public AbstractViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AbstractViewAnimator prepareView(View target) {
        resetView(target);
        animateView(target);
        return this;
    }

    public final void resetView(View target) {
        target.setAlpha(1.0f);
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
        target.setTranslationX(0.0f);
        target.setTranslationY(0.0f);
        target.setRotation(0.0f);
        target.setRotationY(0.0f);
        target.setRotationX(0.0f);
    }

    public abstract void animateView(View target);

    public void play() {
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode(repeatMode);
            }
        }

        // A set-level duration replaces each child's own duration, so subclasses cannot give
        // children different lengths.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
