/*
 * Draws a reward badge that slides in from the left, pulses and then slides back out. The badge is
 * a disc with a progress ring, a bobbing lamp bitmap with a fan of shine lines, a "+N" reward
 * count and an "AD" label. scheduleShow waits out the remote show delay since the last hide, then
 * posts a RetryRunnable. That runnable polls the AdCallback until it is ready and then calls
 * playAnimation, which plays the show, main and hide animators in sequence. The main ValueAnimator
 * drives updateScale, updateLampOffset and updateShineLines, and onDraw reads the fields they
 * write. When a run ends without a click, notifyHidden reports it and, while scheduling is on,
 * queues the next show.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.colornumber.RemoteSettings;

public class AdBounceView extends View implements View.OnClickListener {


    /**
     * These three durations are shared by all instances. The main phase lasts 10000 ms, which
     * holds 10000 / 1400, about 7.1, pulse cycles.
     */
    public static long mainDurationMs = 10000;
    public static long cycleDurationMs = 1400;
    /**
     * Each cycle opens with this rest period. The ratios below are computed from these statics
     * once, when an instance is created, so later changes to the statics do not reach views that
     * already exist.
     */
    public static long rampDurationMs = 350;

    public RectF adRect;
    public RectF boundsRect;
    public RectF ringRect;


    public float scaleX;
    public float scaleY;
    /**
     * With the defaults, 350 / 1400 = 0.25 of each cycle is rest.
     */
    public float rampRatio = (float) rampDurationMs / cycleDurationMs;
    /**
     * (1 - 0.25) / 2 = 0.375, so the remainder of the cycle splits into an out phase and a back
     * phase of equal length.
     */
    public float rampStepRatio = (1f - rampRatio) / 2;
    public float shineStrokeWidth = 3;
    public int shineCount = 10;
    public AdCallback callback;
    public AnimatorSet animatorSet;

    /**
     * Shine lines run radially from shineStartLength to shineEndLength, measured in pixels from
     * the centre. When the two values are equal, the line has zero length.
     */
    public int shineBaseLength;
    public int shineStartLength;
    public int shineEndLength;
    public int shineStepLength;

    public int ringWidth = 8;
    public int ringTrackColor;
    public int ringColor;
    /**
     * Ranges from 0 to 100 and is set from the main animator's fraction. drawRing turns it into
     * degrees of the track arc.
     */
    public int progressPercent = 0;
    public int rewardTranslateMax = 36;
    public int lampTranslateMax = 18;
    /**
     * These are upward offsets in pixels. drawLamp and drawShine subtract lampOffsetY from their y
     * positions, and drawRewardCount subtracts rewardOffsetY.
     */
    public float lampOffsetY;
    public float rewardOffsetY;

    public int ringSize;
    public int viewWidth;
    public int viewHeight;
    public Bitmap lampBitmap;
    public Rect lampSrcRect;
    public Rect lampDstRect;
    public Paint shinePaint;
    public Paint circlePaint;
    public Paint ringPaint;
    public int rewardTextSize = 42;
    public int adTextSize = 42;
    public Paint rewardPaint;
    public float rewardBaselineY;
    public Paint adPaint;
    public String adColor = "#ffaaaaaa";
    public float adBaselineY;

    public Handler handler;
    public int rewardCount = 2;
    /**
     * Set by onClick so that the end of the animation skips notifyHidden and its reschedule. reset
     * clears it.
     */
    public boolean clicked = false;
    /**
     * True from scheduleShow until cancelSchedule. notifyHidden only reschedules while it is set.
     */
    public boolean scheduled = false;
    /**
     * Wall-clock millis of the last finished slide-out. A value of zero or less means there is
     * none, and scheduleShow then counts from the current time.
     */
    public long lastShownTime = -1;

    public AdBounceView(Context context) {
        this(context, null);
    }

    public AdBounceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdBounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the main looper, so delayed shows and retries run on the UI thread, where the
        // animators and visibility changes run.
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    public final void init() {
        ringWidth = getResources().getDimensionPixelSize(R.dimen.ad_bounce_view_progress_ring_width);
        ringTrackColor = Color.parseColor("#DDDDDD");
        ringColor = Color.parseColor("#29BD38");

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#FCC15C"));

        shineStrokeWidth = getResources().getDimensionPixelSize(R.dimen.ad_bounce_view_shine_line_paint_stroke_width);
        shinePaint = new Paint();
        shinePaint.setColor(Color.YELLOW);
        shinePaint.setStyle(Paint.Style.STROKE);
        shinePaint.setAntiAlias(true);
        shinePaint.setStrokeWidth(shineStrokeWidth);

        rewardTextSize = getResources().getDimensionPixelSize(R.dimen.ad_bounce_view_reward_count_text_size);
        rewardTranslateMax = getResources().getDimensionPixelSize(R.dimen.ad_bounce_view_reward_count_translation_y_max);
        rewardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rewardPaint.setColor(Color.BLACK);
        rewardPaint.setTextAlign(Paint.Align.CENTER);
        rewardPaint.setTextSize(rewardTextSize);
        Paint.FontMetrics fontMetrics = rewardPaint.getFontMetrics();
        // Adding (bottom - top) / 2 - bottom to a y value puts the text's vertical centre on that
        // y. The extra 10 pixels lift the count a little above centre.
        rewardBaselineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom - 10;

        lampTranslateMax = getResources().getDimensionPixelSize(R.dimen.ad_bounce_view_lamp_translation_y_max);

        adTextSize = getResources().getDimensionPixelSize(R.dimen.ad_bounce_view_ad_text_size);
        adPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        adPaint.setColor(Color.parseColor(adColor));
        adPaint.setTextAlign(Paint.Align.CENTER);
        adPaint.setTextSize(adTextSize);
        Paint.FontMetrics adFontMetrics = adPaint.getFontMetrics();
        // Uses the same centring shift without the lift, so "AD" sits vertically centred in
        // adRect.
        adBaselineY = (adFontMetrics.bottom - adFontMetrics.top) / 2 - adFontMetrics.bottom;

        // Hidden but laid out, so the first slide distance counts the width.
        setVisibility(INVISIBLE);
        setOnClickListener(this);

        // Read once at construction, so a later change to the remote value only reaches new
        // instances.
        rewardCount = RemoteSettings.getInstance().getRewardHintCount();
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All geometry is rebuilt only when the width changes. Example with w = 200 and h = 260:
        // ringSize is 120, shine lines start at 48 and grow by 20, the disc and ring span 140, the
        // lamp is 110 square, and adRect covers y 180 to 260.
        if (w != oldw) {
            viewWidth = w;
            viewHeight = h;
            ringSize = (int) (0.6f * (w < h ? w : h));
            // A square as wide as the view, placed at its top. Its centre anchors the disc, lamp,
            // shine lines and reward count.
            boundsRect = new RectF(0, 0, w, w);
            shineBaseLength = ringSize * 2 / 5;
            shineStepLength = ringSize / 6;
            shineStartLength = shineBaseLength;
            shineEndLength = shineBaseLength;

            ringRect = new RectF(boundsRect.centerX() - 0.7f * w / 2, boundsRect.centerY() - 0.7f * w / 2, boundsRect.centerX() + 0.7f * w / 2, boundsRect.centerY() + 0.7f * w / 2);
            lampBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lamp_white);
            lampSrcRect = new Rect(0, 0, lampBitmap.getWidth(), lampBitmap.getHeight());
            lampDstRect = new Rect(0, 0, (int) (0.55f * w), (int) (0.55f * w));
            adRect = new RectF(0, 0.9f * viewWidth, viewWidth, viewHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has built the geometry.
        if (boundsRect != null) {
            // The ring is drawn first so everything else lands on top. drawRing leaves its scale
            // on the canvas, so the pulse also scales the later layers.
            drawRing(canvas);
            drawLamp(canvas);
            drawShine(canvas);
            drawRewardCount(canvas);
            drawAdText(canvas);
        }
    }

    public final void drawAdText(Canvas canvas) {
        canvas.drawText("AD", adRect.centerX(), adRect.centerY() + adBaselineY, adPaint);
    }

    public final void drawRewardCount(Canvas canvas) {
        canvas.drawText("+" + rewardCount, boundsRect.centerX(), boundsRect.centerY() + rewardBaselineY - rewardOffsetY, rewardPaint);
    }

    public final void drawShine(Canvas canvas) {
        canvas.save();
        canvas.translate(boundsRect.centerX(), boundsRect.centerY() - lampOffsetY);
        // Ten lines are drawn at 0, -20, ..., -180 degrees, which fans them across the upper half
        // around the lamp. Each line runs along the rotated x axis.
        for (int i = 0; i < shineCount; i++) {
            canvas.drawLine(shineStartLength, 0, shineEndLength, 0, shinePaint);
            canvas.rotate(-20);
        }
        canvas.restore();
    }

    public final void drawLamp(Canvas canvas) {
        canvas.save();
        // Centres the bitmap on boundsRect and raises it by lampOffsetY. For a 200 pixel wide
        // view, the 110 pixel lamp's top-left lands at (45, 45 - lampOffsetY).
        canvas.translate(boundsRect.centerX() - lampDstRect.width() / 2, boundsRect.centerY() - lampDstRect.height() / 2 - lampOffsetY);
        canvas.drawBitmap(lampBitmap, lampSrcRect, lampDstRect, null);
        canvas.restore();
    }

    public final void drawRing(Canvas canvas) {
        canvas.scale(scaleX, scaleY, boundsRect.centerX(), boundsRect.centerY());
        // The filled disc has the ring's diameter, so the stroke is centred on the disc's edge.
        canvas.drawCircle(boundsRect.centerX(), boundsRect.centerY(), ringRect.width() / 2, circlePaint);
        ringPaint.setColor(ringColor);
        // The full circle is drawn in ringColor first. The track colour then covers a clockwise
        // arc from the top that grows with progressPercent; at 50 it spans 180 degrees.
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(ringTrackColor);
        canvas.drawArc(ringRect, -90, (progressPercent * 360) / 100, false, ringPaint);
    }

    public final void reset() {
        // Sets the view to GONE, not INVISIBLE. VisibilityListener makes it visible again when the
        // set starts.
        setVisibility(GONE);
        clicked = false;
        progressPercent = 0;
        shineEndLength = shineBaseLength;
        shineStartLength = shineBaseLength;
        scaleX = 1.0f;
        scaleY = 1.0f;
        lampOffsetY = 0;
        rewardOffsetY = 0;
    }

    // Each cycle: rest phase, then outer ends grow out, then inner ends follow.
    public final void updateShineLines(float step) {
        // Position within the current pulse cycle, from 0 to 1. Example with step 0.5: 5000 % 1400
        // = 800, so fraction is 0.571, which lies past 0.25 and before 0.625. For a 200 wide view,
        // the outer ends are then at 48 + (int)(20 * 0.857) = 65.
        float fraction = (step * mainDurationMs % cycleDurationMs) / (float) cycleDurationMs;
        if (fraction <= rampRatio) {
            shineStartLength = shineEndLength = shineBaseLength;
        } else if (fraction <= rampRatio + rampStepRatio) {
            shineEndLength = shineBaseLength + (int) (shineStepLength * (fraction - rampRatio) / rampStepRatio);
        } else {
            // The inner ends catch up while the outer ends keep their last value, so the lines
            // shrink toward the outside before the next rest resets them.
            shineStartLength = shineBaseLength + (int) (shineStepLength * (fraction - rampStepRatio - rampRatio) / rampStepRatio);
        }
    }

    public final void updateLampOffset(float step) {
        float fraction = (step * mainDurationMs % cycleDurationMs) / (float) cycleDurationMs;
        if (fraction <= rampRatio) {
            rewardOffsetY = 0;
            lampOffsetY = 0;
        } else if (fraction <= rampRatio + rampStepRatio) {
            // The offset rises linearly to its maximum at the end of the out phase, then falls
            // back to zero by the end of the cycle.
            rewardOffsetY = rewardTranslateMax * ((fraction - rampRatio) / rampStepRatio);
            lampOffsetY = lampTranslateMax * ((fraction - rampRatio) / rampStepRatio);
        } else {
            rewardOffsetY = rewardTranslateMax * (1 - (fraction - rampStepRatio - rampRatio) / rampStepRatio);
            lampOffsetY = lampTranslateMax * (1 - (fraction - rampStepRatio - rampRatio) / rampStepRatio);
        }
    }

    public final void updateScale(float step) {
        // Progress covers the whole main run as 0 to 100 percent, while the pulse below repeats
        // once per cycle.
        progressPercent = (int) (step * 100);
        float fraction = (step * mainDurationMs % cycleDurationMs) / (float) cycleDurationMs;
        if (fraction <= rampRatio) {
            scaleX = 1.0f;
            scaleY = 1.0f;
        } else if (fraction <= rampRatio + rampStepRatio) {
            // The scale shrinks to 0.94 by the end of the out phase and then grows back to 1. At
            // step 0.5 it is 1 - 0.321 * 0.06 / 0.375, about 0.949.
            scaleX = 1.0f - (fraction - rampRatio) * 0.06f / rampStepRatio;
            scaleY = scaleX;
        } else {
            scaleX = 1.0f - 0.06f * (1 - (fraction - rampStepRatio - rampRatio) / rampStepRatio);
            scaleY = scaleX;
        }
    }

    public void scheduleShow() {
        scheduled = true;

        long delay = 0;
        // On the first call, or the first call after a click, the delay is counted from the
        // current time.
        if (lastShownTime <= 0) {
            lastShownTime = System.currentTimeMillis();
        }

        // Example: with a 30 second remote delay and a hide 10 seconds ago, the wait is 20
        // seconds. An overdue time clamps to 0, which posts at once.
        long nextShowTime = lastShownTime + RemoteSettings.getInstance().getShowDelaySeconds() * 1000L;
        delay = nextShowTime - System.currentTimeMillis();
        if (delay < 0) {
            delay = 0;
        }

        // Clears any earlier pending show or retry so only one RetryRunnable is queued. The new
        // runnable also starts its backoff count over.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new RetryRunnable(), delay);
    }

    public void cancelSchedule() {
        // Cleared before cancelling because a cancelled set still fires its end listener, and
        // notifyHidden must not schedule again at that point.
        scheduled = false;
        cancelAnimations();
        handler.removeCallbacksAndMessages(null);
    }

    public final void playAnimation() {
        // The set is built once and reused, so the slide distance is fixed when it is built.
        // cancelAnimations drops the set, which makes the next play rebuild it.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(getShowAnimator(), getMainAnimator(), getHideAnimator());
            animatorSet.addListener(new VisibilityListener());
        }
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // Returns the pulse state to an unscaled frame with empty progress before the show phase
        // starts.
        reset();
        animatorSet.start();
    }

    public final void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = null;
    }

    private Animator getShowAnimator() {
        // Starts fully off the left edge, offset by the view width plus its left margin. The
        // layout params must be MarginLayoutParams, or this cast throws.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", -(viewWidth + ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin), 0);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(200);
        return animator;
    }

    private Animator getMainAnimator() {
        ValueAnimator rate = ValueAnimator.ofFloat(0f, 1f);
        rate.addUpdateListener(new FractionUpdateListener());
        rate.setInterpolator(new LinearInterpolator());
        rate.setDuration(mainDurationMs);
        return rate;
    }

    private Animator getHideAnimator() {
        // Given a single value, ObjectAnimator animates from the current translation to the
        // off-screen position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", -(viewWidth + ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin));
        animator.setDuration(200);
        animator.addListener(new HideListener());
        return animator;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach removed the click listener; a view attached again takes clicks again.
        setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending shows and animations and drops the callback, so nothing is reported from a
        // detached view.
        cancelSchedule();
        setCallback(null);
        setOnClickListener(null);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        clicked = true;
        // end() jumps to the final values and fires the end listeners. Because clicked is already
        // set, VisibilityListener hides the view without calling notifyHidden, so no new show is
        // scheduled.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        // Because this is set after end(), the next scheduleShow counts its delay from the moment
        // it is called.
        lastShownTime = -1;
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    /**
     * RetryRunnable polls isReady before each show. onAdClicked follows a click, and onAdHidden
     * follows each run that ends without one.
     */
    public interface AdCallback {
        boolean isReady();

        void onAdClicked();

        void onAdHidden();
    }

    public final void notifyHidden() {
        if (callback != null) {
            callback.onAdHidden();
        }

        // Chains the next show after each unclicked display while scheduling is on.
        if (scheduled) {
            scheduleShow();
        }
    }

    public class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The fraction runs linearly from 0 to 1 over mainDurationMs. All three updates read
            // it, then invalidate redraws with the new fields.
            float fraction = animation.getAnimatedFraction();
            updateScale(fraction);
            updateLampOffset(fraction);
            updateShineLines(fraction);
            invalidate();
        }
    }

    public class VisibilityListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            setVisibility(GONE);
            if (!clicked) {
                notifyHidden();
            }
        }
    }

    public class HideListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Recorded when the slide-out finishes, so a reschedule from notifyHidden waits the
            // full remote delay from that moment.
            lastShownTime = System.currentTimeMillis();
            super.onAnimationEnd(animation);
        }
    }

    // Waits for the callback to be ready, retrying with exponential backoff.
    public class RetryRunnable implements Runnable {
        private int attempts = 0;

        @Override
        public void run() {
            // Counted before the wait, so the first retry waits 2^1 * 5 s = 10 s, then 20 s, then
            // 40 s, doubling each time.
            attempts++;

            boolean ready = callback != null && callback.isReady();
            if (ready) {
                playAnimation();
            } else {
                handler.postDelayed(this, (int) Math.pow(2, attempts) * 5000L);
            }
        }
    }
}
