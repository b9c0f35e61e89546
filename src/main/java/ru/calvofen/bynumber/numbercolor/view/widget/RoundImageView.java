/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view. onLayout sizes
 * the clip bounds. draw paints the rounded shape in one layer, then draws the image in a second
 * layer whose SRC_IN paint keeps only the pixels that land on that shape.
 */
package ru.calvofen.bynumber.numbercolor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;

public class RoundImageView extends AppCompatImageView {

    private final RectF bounds = new RectF();
    /**
     * Defaults to a 90dp radius, replaced by the first attribute of the RoundImageView styleable
     * when it is set in XML.
     */
    private float cornerRadius = BasicUtil.dpToPx(getContext(), 90.0F);
    private final Paint maskPaint = new Paint();
    private final Paint shapePaint = new Paint();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        cornerRadius = types.getDimension(0, cornerRadius);
        types.recycle();

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setFilterBitmap(true);

        shapePaint.setAntiAlias(true);
        shapePaint.setFilterBitmap(true);
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Before the first layout, bounds is empty, so the view shows nothing until onLayout has
        // run.
        canvas.saveLayer(bounds, shapePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0, 0, getWidth(), getHeight());
    }

    /**
     * The radius is in pixels; invalidate redraws the view with the new corners.
     */
    public void setRectRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}
