/*
 * Replays the recorded fill history onto a bitmap canvas, one step per timer tick, so the picture
 * builds up again from white, and draws that bitmap scaled to the view width. startReveal clears
 * the canvas and schedules a RevealTask. Each tick advances stepIndex and re-runs the flood fills
 * before it. Once every drawn record is replayed, the task stops the timer and posts a message
 * that fades in the activity's play button. The timer thread and the UI thread share stepIndex,
 * running and the canvas, and they synchronize on the view itself.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.bean.ColorRecord;

public class ShareColorView extends AppCompatImageView {
    public Canvas canvas;
    public Bitmap bitmap;
    public int stepIndex;
    public boolean running = false;
    public EditActivity activity;
    private RevealTask revealTask;
    private Timer timer;
    private float scale;
    public Handler handler;

    public ShareColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The callback runs on the thread whose looper the view is built on. Message 0 fades
        // mIvPlay from 0.01 to full alpha over 750 ms, creating the animation once and then
        // reusing it from the activity. Returning false lets the Handler's own handleMessage run
        // too.
        handler = new Handler(msg -> {
            if (msg.what == 0) {
                if (activity != null) {
                    if (activity.alphaAnimation == null) {
                        activity.alphaAnimation = new AlphaAnimation(0.01f, 1.0f);
                        activity.alphaAnimation.setFillAfter(true);
                        activity.alphaAnimation.setDuration(750L);
                    }
                    activity.mIvPlay.startAnimation(activity.alphaAnimation);
                    activity.mIvPlay.setVisibility(View.VISIBLE);
                }
            }
            return false;

        });
        // The context must be an EditActivity, or this cast throws.
        this.activity = (EditActivity) context;
    }

    /**
     * Clearing running and revealTask makes any tick still queued on the old task return without
     * drawing.
     */
    private void stopTimer() {
        running = false;
        if (revealTask != null) {
            revealTask.cancel();
            revealTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public EditDataManager getDataManager() {
        return activity.editDataManager;
    }

    /**
     * Re-applies the first stepIndex records, each a flood fill at its stored point, on top of
     * what the canvas already holds. With stepIndex 0 or below it draws nothing.
     */
    public void replayHistory() {
        ArrayList<ColorRecord> history = getDataManager().drawHistory.records;
        for (int i = 0; i < stepIndex; i++) {
            int x = history.get(i).x;
            int y = history.get(i).y;
            if (getDataManager().linesFloodFiller != null) {
                getDataManager().linesFloodFiller.floodFill(getDataManager(), x, y, canvas, getDataManager().isMasterEn);
            }
        }
    }

    public int nextStep() {
        stepIndex = stepIndex + 1;
        return stepIndex;
    }

    public class RevealTask extends TimerTask {
        /**
         * Clears the canvas to white and starts at -2, so the first two ticks only advance to -1
         * and 0 and draw nothing; the third tick replays record 0.
         */
        public RevealTask() {
            canvas.drawColor(Color.WHITE);
            stepIndex = -2;
            invalidate();
        }

        @Override
        public final void run() {
            synchronized (ShareColorView.this) {
                // The identity check makes a task that a newer startReveal replaced do nothing.
                if (running && revealTask == this) {
                    // With 3 drawn records the index runs -1, 0, 1, 2, 3. The tick that finds 3
                    // not below 3 posts the fade-in and stops.
                    if (stepIndex < getDataManager().getDrawnCount()) {
                        nextStep();
                        replayHistory();
                        postInvalidate();
                        return;
                    }
                    handler.sendEmptyMessage(0);

                    running = false;
                    postInvalidate();
                    try {
                        stopTimer();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }

    /**
     * With a frame delay of zero or less no timer starts, so the canvas stays white while running
     * is true.
     */
    public final synchronized void startReveal() {
        long frameDelay = getDataManager().getFrameDelay();
        stopTimer();
        running = true;
        revealTask = new RevealTask();

        if (frameDelay > 0) {
            timer = new Timer();
            timer.schedule(revealTask, 25, frameDelay);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.scale(scale, scale);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 540-pixel-wide view and withinPixel 1024 give scale 0.52734375, which maps
        // withinPixel units onto the view width.
        scale = ((float) w) / getDataManager().withinPixel;
    }
}
