/*
 * Draws a selectable swatch button for a ColorStyle. setHintPattern puts the style's preview into
 * the image and into a repeating BitmapShader, setSelected stores a flag, and both redraw. onDraw
 * paints a green or white frame inside the padding and fills an area inset by borderWidth with the
 * tiled preview, on top of what the image button draws. onMeasure supplies the size that onDraw
 * needs.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class HintPatternView extends AppCompatImageButton {

    public Paint bgPaint;
    public Paint shaderPaint;
    public ColorStyle hintPattern;

    public boolean selected = false;
    public int viewWidth = 0, viewHeight = 0;
    public int borderWidth = 10;

    public HintPatternView(Context context) {
        super(context);
        initPaints();
    }

    public HintPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HintPatternView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        // Removes the default button background so only what onDraw paints shows.
        setBackground(null);

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both stay zero until onMeasure has run, so nothing custom is drawn before the first
        // measure.
        if (viewWidth == 0 || viewHeight == 0) return;

        if (selected) {
            bgPaint.setColor(Color.GREEN);
        } else {
            bgPaint.setColor(Color.WHITE);
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        canvas.drawRect(left, top, viewWidth - right, viewHeight - bottom, bgPaint);

        // The inner rectangle is inset by borderWidth on each side, so the frame shows as a ring.
        // For example, 100×100 with no padding and borderWidth 10 gives an outer rectangle of
        // 0,0–100,100 and an inner one of 10,10–90,90.
        canvas.drawRect(left + borderWidth, top + borderWidth,
                viewWidth - borderWidth - right, viewHeight - borderWidth - bottom,
                shaderPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured dimensions serve as the drawing bounds.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setHintPattern(ColorStyle hintPattern) {
        this.hintPattern = hintPattern;

        // A null pattern only clears the image, and the shader from an earlier pattern stays on
        // shaderPaint.
        if (hintPattern != null) {
            setImageBitmap(hintPattern.getPreview());

            if (shaderPaint != null) {
                shaderPaint.setShader(new BitmapShader(hintPattern.getPreview(),
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        } else {
            setImageBitmap(null);
        }

        invalidate();
    }

    public ColorStyle getHintPattern() {
        return hintPattern;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is kept in this field instead of View's own state, and only this field picks
        // the frame colour.
        this.selected = selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
