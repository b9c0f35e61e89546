/*
 * A round button that draws one color section's progress. It fills a white disc, then draws a
 * dark-gray wedge that sweeps clockwise from the top by the section's progress fraction. Over that
 * it draws an inset circle in the section color, with the section number while unfinished. Once
 * the section is done, it draws the image resource instead of the number. The number's color and
 * the done image are chosen by the color's luminance, and selection animates the scale to 1.2.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import ru.calvofen.bynumber.R;

public class ProgressView extends AppCompatImageButton {
    public Paint fillPaint;
    /**
     * Offset added to the circle's centre Y so the text is centred vertically; computed once from
     * the font metrics.
     */
    public float textBaseline;
    public Paint textPaint;
    public Paint strokePaint;

    public SectionProgress progress;
    public int strokeWidth;

    public int backgroundColor;
    public int progressColor;
    public int color;
    public int textColor;
    public int textSize;
    /**
     * setSelected below does not call super, so the View's own selected state is unchanged and
     * only this flag tracks selection.
     */
    public boolean selected;

    public static boolean isDarkColor(int color) {
        // Weighted luminance; pure red (255,0,0) gives 0.299, so darkness is 0.701 ≥ 0.3 and
        // counts as dark. White gives 0, so it counts as light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.3; // It's a dark color
    }

    public ProgressView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void setColor(int color) {
        // A section exactly Color.RED skips the update, which matches the initial paints and image
        // because red counts as dark.
        if (color != this.color) {
            this.color = color;
            fillPaint.setColor(color);
            if (isDarkColor(color)) {
                textPaint.setColor(Color.WHITE);
                setImageResource(R.drawable.ic_color_done_light);
            } else {
                textPaint.setColor(Color.DKGRAY);
                setImageResource(R.drawable.ic_color_done_dark);
            }
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        boolean changed = isSelected != selected;
        if (changed) {
            selected = isSelected;
            if (selected) {
                animateScale(1.2f, true);
            } else {
                animateScale(1f, true);
            }
        }
    }

    public final void animateScale(float scale, boolean animated) {
        if (animated) {
            // Animates from the current scale to the target over 200 ms, so a reversal
            // mid-animation continues smoothly.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", scale),
                    PropertyValuesHolder.ofFloat("scaleY", scale));
            animator.setDuration(200);
            animator.start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    public final void initPaints(Context context) {
        color = Color.RED;
        textColor = Color.WHITE;
        textSize = DisplayUtils.dpToPx(context, 18);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // E.g. top -20 and bottom 5 give 25 / 2 - 5 = 7.5 px below the centre for the baseline.
        textBaseline = (metrics.bottom - metrics.top) / 2f - metrics.bottom;

        strokeWidth = DisplayUtils.dpToPx(context, 2);
        backgroundColor = Color.WHITE;
        progressColor = Color.DKGRAY;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(backgroundColor);

        setImageResource(R.drawable.ic_color_done_light);
        setScaleType(ImageView.ScaleType.CENTER);
    }

    public final void drawProgressArc(Canvas canvas) {
        if (progress == null) return;

        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // Switched to FILL here and never back, so the stroke width set in initPaints does not
        // affect these discs.
        strokePaint.setStyle(Paint.Style.FILL);

        strokePaint.setColor(backgroundColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, strokePaint);

        strokePaint.setColor(progressColor);
        float progressFraction = progress.getProgressFraction();
        // -90 starts at twelve o'clock; a fraction of 0.25 sweeps 90°. useCenter true draws a
        // filled wedge rather than a ring.
        canvas.drawArc(bounds, -90, 360 * progressFraction, true, strokePaint);
    }

    public final void drawNumber(Canvas canvas) {
        if (progress == null) return;

        // Inset by 1.5 stroke widths (3 dp with the 2 dp stroke) so a band of the progress pie
        // stays visible. The bottom uses getWidth, so the circle assumes a square view.
        RectF bounds = new RectF(strokeWidth * 1.5f,
                strokeWidth * 1.5f, getWidth() - strokeWidth * 1.5f,
                getWidth() - strokeWidth * 1.5f);
        // A full 360° sweep with a default FILL paint draws a filled circle.
        canvas.drawArc(bounds, 0, 360, false, fillPaint);

        if (!progress.isDone()) {
            String text = String.valueOf(progress.getNumber());
            canvas.drawText(text, bounds.centerX(), bounds.centerY() + textBaseline, textPaint);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (progress == null) {
            super.onDraw(canvas);
        } else {
            drawProgressArc(canvas);
            drawNumber(canvas);
            // super.onDraw draws the image resource, set in setColor, on top only once the section
            // is done.
            if (progress.isDone()) {
                super.onDraw(canvas);
            }
        }
    }

    public void setProgress(SectionProgress progress) {
        this.progress = progress;
        // progress must be non-null: its color is read here straight away.
        setColor(progress.getColor());
        invalidate();
    }
    
    public SectionProgress getProgress() {
        return progress;
    }

}
