/*
 * Particle overlay that sits above the activity content. explode samples a snapshot of the target
 * view on a grid, turns each opaque sample into a Particle placed in the field's own coordinates,
 * hides the view and runs a ValueAnimator that moves every particle each frame. onDraw paints
 * every running explosion from the explosions list, and the array is removed when its animation
 * ends, just before the listener is called. Several explosions can run at once because each has
 * its own array and animator.
 */
package ru.calvofen.bynumber.numcolo.view.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * Full-screen overlay over the activity content. explode hides a view and lets a snapshot of it
 * fly apart as colored particles, then tells the listener.
 */
public class ExplosionField extends View {

    public interface ExplosionListener {
        void onExplosionEnd();
    }

    /**
     * Animation length in milliseconds.
     */
    public static final long DURATION = 800L;

    /**
     * One particle array per running explosion; onDraw iterates this list, so entries must be
     * removed when their animation ends or they stay on screen.
     */
    public final ArrayList<Particle[]> explosions = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    /**
     * Scratch buffer reused for both getLocationOnScreen calls in explode.
     */
    public final int[] location = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Adds the field to the activity content. marginBottom keeps the bottom strip free of
     * particles.
     */
    public static ExplosionField attach(Activity activity, int marginBottom) {
        ViewGroup root = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Shrinks the field so its bottom strip is not covered; particles drawn below the field's
        // bounds are not shown there.
        params.bottomMargin = marginBottom;
        root.addView(field, params);
        return field;
    }

    public void explode(final View view, final ExplosionListener listener) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The listener is called at once and the view stays visible, since a zero-sized bitmap
        // cannot be created.
        if (width <= 0 || height <= 0) {
            // Not laid out: there is nothing to break up.
            listener.onExplosionEnd();
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));

        getLocationOnScreen(location);
        int fieldX = location[0];
        int fieldY = location[1];
        // Both positions are on screen, so their difference places the view in field coordinates;
        // e.g. field at (0, 80) and view at (100, 300) give left 100 and top 220.
        view.getLocationOnScreen(location);
        float left = location[0] - fieldX;
        float top = location[1] - fieldY;

        // One particle per grid cell, colored by the pixel at the cell's centre.
        int grid = ExplosionHelper.particleGrid;
        // Cells are square and sized by the longer side, so the shorter side gets fewer of them;
        // e.g. a 300x200 view on a grid of 10 gives cell 30, centres at 15, 45 … 285, and rows
        // with centre 225 or more are skipped by the check below.
        float cell = Math.max(width, height) / (float) grid;
        ArrayList<Particle> list = new ArrayList<>();
        for (int i = 0; i < grid; i++) {
            for (int j = 0; j < grid; j++) {
                int px = (int) ((i + 0.5f) * cell);
                int py = (int) ((j + 0.5f) * cell);
                if (px >= width || py >= height) {
                    continue;
                }
                int color = snapshot.getPixel(px, py);
                // Fully transparent samples make no particle, so empty areas of the view leave no
                // dots.
                if (Color.alpha(color) == 0) {
                    continue;
                }
                // Radius is half a cell, so neighbouring particles just touch at the start.
                list.add(new Particle(left + px, top + py, cell / 2f, color, random));
            }
        }
        // The colors were copied out as ints, so the bitmap is no longer needed once sampling is
        // done.
        snapshot.recycle();
        final Particle[] particles = list.toArray(new Particle[0]);
        explosions.add(particles);

        // INVISIBLE keeps the view's layout space, so the surrounding layout does not shift while
        // particles fly.
        view.setVisibility(View.INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        // t runs from 0 to 1, decelerated, and each frame moves every particle to its position for
        // that t before redrawing.
        animator.addUpdateListener(animation -> {
            float t = (Float) animation.getAnimatedValue();
            for (Particle particle : particles) {
                particle.advance(t);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ArrayList.remove(Object) compares arrays by identity, so only this explosion's
                // array is taken out.
                explosions.remove(particles);
                invalidate();
                listener.onExplosionEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle[] particles : explosions) {
            for (Particle particle : particles) {
                // At t = 1 alpha reaches 0, so particles of the last frame are not drawn.
                if (particle.alpha <= 0) {
                    continue;
                }
                paint.setColor(particle.color);
                // The particle's fade scales the sample's own alpha; e.g. a sample alpha of 255 at
                // fade 0.5 draws with 127.
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }
    }

    /**
     * A particle flies out from its start point, falls under gravity, shrinks and fades.
     */
    public static class Particle {
        public final float startX;
        public final float startY;
        public final float startRadius;
        public final float velocityX;
        public final float velocityY;
        public final int color;
        public float x;
        public float y;
        public float radius;
        public float alpha = 1f;

        public Particle(float x, float y, float radius, int color, Random random) {
            this.startX = this.x = x;
            this.startY = this.y = y;
            this.startRadius = this.radius = radius;
            this.color = color;
            double angle = random.nextDouble() * Math.PI * 2;
            // Speed is 4 to 12 times the radius, so larger cells fly further.
            float speed = radius * (4 + random.nextFloat() * 8);
            velocityX = (float) (Math.cos(angle) * speed);
            // Biased upwards, so the pieces burst up before they fall.
            velocityY = (float) (Math.sin(angle) * speed) - speed;
        }

        /**
         * Position is a closed form of t rather than integrated per frame, so dropped frames do
         * not change the path; e.g. radius 15 at t = 1 adds 720 px of fall, and with velocityY in
         * [-360, 0] the particle ends 360 to 720 px below its start.
         */
        public void advance(float t) {
            x = startX + velocityX * t;
            y = startY + velocityY * t + 48 * startRadius * t * t;
            // The radius shrinks to 30% of its start and alpha falls linearly to 0 as t reaches 1.
            radius = startRadius * (1 - t * 0.7f);
            alpha = 1 - t;
        }
    }
}
