/*
 * Text view that outlines its text by drawing a second, stroke-styled copy of itself underneath.
 * The copy is built from the same XML attributes. Text, gravity, size, visibility and layout
 * params are forwarded to it as they change on this view. When either side wraps its content, a
 * posted applyStrokeSize enlarges the layout by the stroke width so the outline is not cut off,
 * and setText restores wrap_content so the next measure can size for the new text.
 */
package ru.calvofen.bynumber.numbercolor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;

public class StrokeTextView extends AppCompatTextView {
    // draws the text outline behind this view's own text
    private final AppCompatTextView strokeView;
    private boolean widthAdjusted, heightAdjusted;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeView = new AppCompatTextView(context, attrs);
        TextPaint paint = strokeView.getPaint();
        // A 3dp outline in a fixed light green; round joins and caps soften the corners of the
        // outline.
        paint.setStrokeWidth(BasicUtil.dpToPx(getContext(), 3f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        strokeView.setTextColor(Color.parseColor("#C1FFC7"));
        strokeView.setGravity(getGravity());
        strokeView.setBackgroundColor(0);
    }

    /**
     * Runs after layout, so getWidth and getHeight hold the laid-out size; e.g. a 100-pixel-wide
     * view with a 6-pixel stroke gets width 106. The flags record which side was fixed so that
     * setText can undo it. Centering keeps the text in the middle of the added space.
     */
    public void applyStrokeSize(int widthMeasureSpec, int heightMeasureSpec) {
        setGravity(Gravity.CENTER);
        int strokeWidth = (int) strokeView.getPaint().getStrokeWidth();

        ViewGroup.LayoutParams params = getLayoutParams();
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        if (wMode == MeasureSpec.AT_MOST) {
            widthAdjusted = true;
            params.width = getWidth() + strokeWidth;
        }
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (hMode == MeasureSpec.AT_MOST) {
            heightAdjusted = true;
            params.height = getHeight() + strokeWidth;
        }
        setLayoutParams(params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn first so the filled text covers its inner half.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    private final Rect tmpRect = new Rect();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeView.getText();
        // Text is also synced here because setText calls made during the super constructor happen
        // before strokeView exists.
        if (text == null || !text.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only sides that wrap their content need to grow; the posted call runs after the current
        // layout pass.
        if (wMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.AT_MOST) {
            post(() -> applyStrokeSize(widthMeasureSpec, heightMeasureSpec));
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The null checks are needed because the TextView constructor calls these overrides before
        // strokeView is assigned.
        if (null != strokeView)
            strokeView.setGravity(gravity);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (null != strokeView)
            strokeView.setLayoutParams(params);
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(minWidth);
        if (null != strokeView)
            strokeView.setMinWidth(minWidth);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (null != strokeView)
            strokeView.setText(text);
        // Returns to wrap_content so the new text is measured fresh and applyStrokeSize adds the
        // stroke again.
        if (widthAdjusted || heightAdjusted) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (widthAdjusted) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (heightAdjusted) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            setLayoutParams(params);
            requestLayout();
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (null != strokeView)
            strokeView.setTextSize(size);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (null != strokeView)
            strokeView.setVisibility(visibility);
    }
}
