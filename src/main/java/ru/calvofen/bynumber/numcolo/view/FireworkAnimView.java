/*
 * Confetti overlay. startFireworks posts a spawn task that adds one Confetti view every 40 ms
 * until StopRunnable, posted animLen ms later, sets stopped. Each particle follows a cubic Bézier
 * from a random point above the top edge to a random point on the bottom edge over 3000 ms, with
 * random control points and a randomly chosen interpolator, and is removed from the layout when
 * its animator ends. width and height are recorded in onMeasure and read by the spawn logic; until
 * the view is measured, particles are added but not animated.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

/**
 * Анимация падающего конфетти
 */
public class FireworkAnimView extends FrameLayout {

    public static final String TAG = FireworkAnimView.class.getSimpleName();

    /**
     * Kept for creating Confetti views in SpawnRunnable.
     */
    public Context context = null;
    public int width = 0;
    public int height = 0;
    /**
     * Set by StopRunnable and read by SpawnRunnable, both run on the handler's looper, so they
     * never run at the same time.
     */
    public boolean stopped;

    public Interpolator linearInterpolator = new LinearInterpolator();
    public Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * animateParticle indexes this with nextInt(4), so it must hold exactly four entries.
     */
    public Interpolator[] interpolators = null;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view.
     */
    public Handler handler = new Handler();
    public Runnable spawnTask = new SpawnRunnable();

    public FireworkAnimView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public FireworkAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public FireworkAnimView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initInterpolators();
    }

    public final void initInterpolators() {
        interpolators = new Interpolator[]{linearInterpolator, accelerateInterpolator, decelerateInterpolator, accelerateDecelerateInterpolator};
    }

    /**
     * x falls in [-width/2, 1.5*width), letting control points sit off-screen sideways; y falls in
     * [0, (height/2)*multiplier). With width 1000 and height 1000: x runs from -500 to 1499, and y
     * up to 499 for multiplier 1 or up to 999 for multiplier 2.
     */
    public final PointF randomPoint(int multiplier) {
        PointF point = new PointF();
        point.x = new Random().nextInt(width * 2) - (width / 2);
        point.y = new Random().nextInt((height / 2) * multiplier);
        return point;
    }

    /**
     * Spawning starts on the next handler turn. Stopping only ends new spawns; particles already
     * in flight finish their 3000 ms.
     */
    public void startFireworks(long animLen) {
        stopped = false;
        handler.post(spawnTask);
        handler.postDelayed(new StopRunnable(), animLen);
    }

    public final void animateParticle(View particle) {
        if ((width <= 0) || (height <= 0)) {
            return;
        }
        // y of -50 starts the particle above the top edge so it enters from off-screen; the end
        // point lies on the bottom edge.
        PointF start = new PointF(new Random().nextInt(width), -50);
        PointF end = new PointF(new Random().nextInt(width), height);
        // The first control point lies in the upper half and the second anywhere in the full
        // height.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PathEvaluator(this, randomPoint(1), randomPoint(2)), start, end);
        valueAnimator.addUpdateListener(new PositionUpdateListener(this, particle));
        valueAnimator.setInterpolator(interpolators[new Random().nextInt(4)]);
        valueAnimator.setTarget(particle);
        valueAnimator.setDuration(3000);
        // Removal on end bounds the child count: with one spawn per 40 ms and 3000 ms of life,
        // about 3000 / 40 = 75 particles are on screen at once.
        valueAnimator.addListener(new RemoveOnEndListener(particle));
        valueAnimator.start();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Raw spec sizes, recorded before super measures the children.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Кубическая кривая Безье с двумя контрольными точками
     */
    public class PathEvaluator implements TypeEvaluator<PointF> {

        /**
         * Fixed per particle; the start and end points come from the values given to ofObject.
         */
        public PointF control1;
        public PointF control2;

        public PathEvaluator(FireworkAnimView fireworkAnimView, PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // Cubic Bézier per coordinate: (1-t)^3·P0 + 3t(1-t)^2·P1 + 3t^2(1-t)·P2 + t^3·P3. t =
            // 0 returns start and t = 1 returns end; at t = 0.5 the weights are 1/8, 3/8, 3/8,
            // 1/8. t is the interpolated fraction, so the interpolator changes speed along the
            // curve, not its shape.
            PointF pointF = new PointF();
            pointF.x = startValue.x * (1 - t) * (1 - t) * (1 - t)
                    + 3 * control1.x * t * (1 - t) * (1 - t)
                    + 3 * control2.x * t * t * (1 - t)
                    + endValue.x * t * t * t;

            pointF.y = startValue.y * (1 - t) * (1 - t) * (1 - t)
                    + 3 * control1.y * t * (1 - t) * (1 - t)
                    + 3 * control2.y * t * t * (1 - t)
                    + endValue.y * t * t * t;
            return pointF;
        }
    }

    public class StopRunnable implements Runnable {
        @Override
        public void run() {
            // Only halts spawning.
            stopped = true;
        }
    }

    public class SpawnRunnable implements Runnable {
        @Override
        public void run() {
            View confetti = new Confetti(FireworkAnimView.this, context);
            addView(confetti);
            animateParticle(confetti);
            // The check comes after spawning, so one more particle is added on the first run after
            // stopped is set.
            if (!stopped) {
                handler.postDelayed(spawnTask, 40);
            }
        }
    }

    /**
     * A small filled quadrilateral in a fixed box, with randomised corners and one of six colours.
     */
    public class Confetti extends View {

        public int width = 30; // px
        public int height = 30; // px
        /**
         * Limits how far each corner may sit from its side of the box.
         */
        public int inset = 10;
        public Paint paint = null;
        public PointF[] points = null;
        public String[] colors = null;

        public Confetti(FireworkAnimView fireworkAnimView, Context context) {
            this(fireworkAnimView, context, null);
        }

        public Confetti(FireworkAnimView fireworkAnimView, @Nullable Context context, AttributeSet attrs) {
            this(fireworkAnimView, context, attrs, 0);
        }

        public Confetti(FireworkAnimView fireworkAnimView, @Nullable Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            randomizeShape();
        }

        public final void randomizeShape() {
            colors = new String[]{
                    "#ef56c3", "#fffd6d", "#e7efff", "#8c9ae4", "#98e9f4", "#7697ff"};
            // One corner is picked near each side in turn: left, top, right, then bottom. With the
            // 30 px box and inset 10, points[0] has x in [0, 10) and y in [0, 20), and points[1]
            // has x in [10, 30) and y in [0, 10).
            points = new PointF[4];
            points[0] = new PointF(new Random().nextInt(inset),
                    new Random().nextInt(height - inset));
            points[1] = new PointF(new Random().nextInt(width - inset) + inset,
                    new Random().nextInt(inset));
            points[2] = new PointF(new Random().nextInt(inset) + (width - inset),
                    new Random().nextInt(height - inset) + inset);
            points[3] = new PointF(new Random().nextInt(width) - inset,
                    new Random().nextInt(inset) + (height - inset));
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            // One of the colours is picked uniformly.
            paint.setColor(Color.parseColor(
                    colors[new Random().nextInt(colors.length)]));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path p = new Path();
            p.moveTo(points[0].x, points[0].y);
            p.lineTo(points[1].x, points[1].y);
            p.lineTo(points[2].x, points[2].y);
            p.lineTo(points[3].x, points[3].y);
            p.close();
            canvas.drawPath(p, paint);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Replaces whatever super computed, so each particle is exactly width by height
            // pixels.
            setMeasuredDimension(width, height);
        }
    }

    public class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public final View view;

        public PositionUpdateListener(FireworkAnimView fireworkAnimView, View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The value produced by PathEvaluator for the current interpolated fraction.
            PointF point = (PointF) animator.getAnimatedValue();
            // setX and setY place the top-left corner in parent coordinates without a new layout
            // pass.
            view.setX(point.x);
            view.setY(point.y);
        }
    }

    public class RemoveOnEndListener extends AnimatorListenerAdapter {

        public final View view;

        public RemoveOnEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removes the particle from the enclosing FireworkAnimView.
            removeView(view);
        }
    }
}
