/*
 * Plays a sequence of drawable resources as an ImageView background by posting one delayed
 * callback per frame on the view. There are four schedules over the same frames: fixed delay,
 * per-frame delays, a pending cycle and a once-through cycle. Each schedule is continued only by
 * its own post method. Construction starts the fixed-delay schedule at frame 0. Pausing does not
 * cancel posted callbacks; the next one to fire records its schedule in pausedState so that resume
 * can restart it.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.widget.ImageView;

public final class FrameAnimation {
    public final ImageView imageView;
    public final int[] frames;
    /**
     * Needs one entry per frame before the variable or once schedule is started.
     */
    public int[] delays;
    /**
     * lastIndex is frames.length - 1; reaching it decides between wrapping, stopping and calling
     * onAnimationEnd.
     */
    public final int frameDelay, lastIndex;
    /**
     * pausedState codes the interrupted schedule: 1 once, 2 pending, 3 variable, 4 fixed, 0 none.
     */
    public int pendingDelay, pausedFrame, pausedState;
    public final boolean loop;
    public boolean cycling, paused;
    public AnimationListener listener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public FrameAnimation(ImageView imageView, int[] frames, int frameDelay, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDelay = frameDelay;
        this.lastIndex = frames.length - 1;
        this.loop = loop;
        // The first frame appears after frameDelay ms, not at once.
        this.postFixedFrame(0);
    }

    private void onVariableFrame(int index) {
        this.runVariableDelayFrame(index);
    }

    private void onFixedFrame(int index) {
        this.runFixedDelayFrame(index);
    }

    public final void postVariableFrame(int index) {
        this.imageView.postDelayed(() -> FrameAnimation.this.onVariableFrame(index), this.delays[index]);
    }

    public final void postFixedFrame(int index) {
        this.imageView.postDelayed(() -> FrameAnimation.this.onFixedFrame(index), this.frameDelay);
    }

    /**
     * Uses pendingDelay only after a full pass and only when it is negative, otherwise the frame's
     * own entry in delays. runOnceFrame never clears cycling, so every later frame in this
     * schedule makes the same check.
     */
    public final void postFrameDelay(int index) {
        Runnable r = () -> runOnceFrame(index);
        if (this.cycling && this.pendingDelay < 0) {
            this.imageView.postDelayed(r, this.pendingDelay);
        } else {
            this.imageView.postDelayed(r, this.delays[index]);
        }
    }

    private void onPendingFrame(int index) {
        this.runPendingFrame(index);
    }

    public final void postPendingFrame(int index) {
        // Example: with frameDelay 100 and pendingDelay 500, frames are 100 ms apart and the gap
        // before frame 0 after each pass is 500 ms, because runPendingFrame clears cycling on
        // every frame and sets it only at lastIndex.
        this.imageView.postDelayed(() -> onPendingFrame(index), (this.cycling && this.pendingDelay > 0) ? this.pendingDelay : this.frameDelay);
    }

    public void runFixedDelayFrame(int index) {
        if (this.paused) {
            this.pausedState = 4;
            this.pausedFrame = index;
            return;
        }
        // onAnimationStart fires on every pass through frame 0, including each loop.
        if (index == 0 && this.listener != null) {
            this.listener.onAnimationStart();
        }
        this.imageView.setBackgroundResource(this.frames[index]);

        // Non-looping runs stop after the last frame and report onAnimationEnd; the pending and
        // once schedules always wrap.
        if (index != this.lastIndex) {
            postFixedFrame(index + 1);
        } else if (this.loop) {
            postFixedFrame(0);
        } else if (this.listener != null) {
            this.listener.onAnimationEnd();
        }
    }

    public void runVariableDelayFrame(int index) {
        if (this.paused) {
            this.pausedState = 3;
            this.pausedFrame = index;
            return;
        }
        if (index == 0 && this.listener != null) {
            this.listener.onAnimationStart();
        }

        this.imageView.setBackgroundResource(this.frames[index]);

        if (index != this.lastIndex) {
            postVariableFrame(index + 1);
        } else if (this.loop) {
            postVariableFrame(0);
        } else if (this.listener != null) {
            this.listener.onAnimationEnd();
        }
    }

    public void runPendingFrame(int index) {
        if (this.paused) {
            pausedState = 2;
            this.pausedFrame = index;
            return;
        }
        this.cycling = false;
        if (index == 0 && listener != null) {
            listener.onAnimationStart();
        }
        this.imageView.setBackgroundResource(frames[index]);

        if (index == lastIndex) {
            this.cycling = true;
            postPendingFrame(0);
        } else {
            postPendingFrame(index + 1);

        }
    }

    public void runOnceFrame(int index) {
        if (paused) {
            pausedState = 1;
            this.pausedFrame = index;
            return;
        }
        if (index == 0 && listener != null) {
            listener.onAnimationStart();
        }
        this.imageView.setBackgroundResource(frames[index]);

        if (index == lastIndex) {
            this.cycling = true;
            postFrameDelay(0);
        } else {
            postFrameDelay(index + 1);

        }
    }

    /**
     * Sets paused instead of removing posted callbacks, so the chain stops when its next callback
     * fires.
     */
    public final void hide() {
        this.paused = true;
        this.imageView.setImageDrawable(null);
        this.imageView.setBackgroundResource(0);
    }

    /**
     * Restarts the recorded schedule from frame 0, not from pausedFrame. If no callback has fired
     * since hide, pausedState is 0, nothing is posted here and the callback still pending carries
     * on.
     */
    public final void resume() {
        this.paused = false;
        int state = this.pausedState;
        this.pausedState = 0;
        switch (state) {
            case 1: {
                postFrameDelay(0);
                break;
            }
            case 2: {
                postPendingFrame(0);
                break;
            }
            case 3: {
                postVariableFrame(0);
                break;
            }
            case 4: {
                postFixedFrame(0);
                break;
            }
        }
    }
}
