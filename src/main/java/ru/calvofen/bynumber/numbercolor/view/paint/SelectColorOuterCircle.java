/*
 * Image view that, when selected, draws a ring just inside its edge. It then fills every drawn
 * pixel with a darker, more saturated shade of the chosen color using SRC_IN. When unselected,
 * only the image itself is recolored.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectColorOuterCircle extends AppCompatImageView {

    private float radius, centerX, centerY;
    private final Paint strokePaint;
    private final Paint fillPaint;

    private boolean selected = false;

    public SelectColorOuterCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        fillPaint.setXfermode(clearXfermode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
        // Drawn last so the image and the ring take the fill color while keeping their alpha.
        canvas.drawPaint(fillPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = (float) getWidth() / 2f;
        centerY = (float) getHeight() / 2f;

        // The stroke width g is 2.5% of the width, and the radius is pulled in by half of it so
        // the ring's outer edge meets the bounds. A width of 100 gives g = 2.5 and radius = 48.75.
        float g = (float) getWidth() * 2.5f / 50f;
        radius = centerX - g / 2f;
        strokePaint.setStrokeWidth(g);
    }

    public void setSelect(boolean select) {
        this.selected = select;
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Raises saturation and lowers value by 0.15 each; for example, HSV (0, 0.5, 0.8) becomes
        // (0, 0.65, 0.65).
        hsv[1] += 0.15f;
        hsv[2] -= 0.15f;
        fillPaint.setColor(Color.HSVToColor(hsv));
    }
}
