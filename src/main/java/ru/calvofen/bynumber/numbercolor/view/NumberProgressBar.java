/*
 * Measures its height from the taller of the bar and the text. onDraw splits the padded width into
 * the filled line, the label with a gap on each side, and the remaining line. setProgress clamps
 * the value and triggers a redraw.
 */
package ru.calvofen.bynumber.numbercolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;

/**
 * Horizontal bar with the percentage written at the end of the filled part: the filled line, the
 * "n%" text, then the unfilled line. Progress is kept between 0 and 100.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = BasicUtil.dpToPx(context, 3f);
        textOffset = BasicUtil.dpToPx(context, 3f);
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(BasicUtil.dpToPx(context, 10f));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 shows 100% and -3 shows 0%.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wraps the label or the 3 dp bar, whichever is taller, plus the vertical
        // padding; resolveSize lets an exact or smaller parent size win.
        int wanted = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The label width and its two gaps are taken out first, so the bar leaves room for the
        // text even at 100%. For 300 px of content, a 30 px label and 6 px gaps, barSpace is 258,
        // and 50% ends the filled part at left + 129.
        float barSpace = right - left - textWidth - textOffset * 2;
        float reachedEnd = left + barSpace * progress / MAX;
        // At 0% the filled line is skipped and the label starts one gap after the left edge.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Subtracting half of descent plus ascent centres the glyphs vertically on the bar line.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% the label ends exactly at right, so the unfilled line is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
