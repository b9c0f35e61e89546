/*
 * Image view that draws a filled disc over its image, then floods the canvas with the chosen color
 * in SRC_IN mode. Only pixels already drawn, the image and the disc, take that color. The disc is
 * a little larger when unselected than when selected, and setColor also decides whether the color
 * counts as bright.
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

public class SelectColorInnerCircle extends AppCompatImageView {

    private float selectedRadius, unselectedRadius, centerX, centerY;
    private final Paint circlePaint;
    private final Paint clearPaint;

    private boolean selected = false;
    private boolean isBright = false;

    public SelectColorInnerCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A software layer gives the view its own buffer, so SRC_IN combines with this view's
        // pixels rather than whatever is behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        clearPaint.setXfermode(clearXfermode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            canvas.drawCircle(centerX, centerY, selectedRadius, circlePaint);
        } else {
            canvas.drawCircle(centerX, centerY, unselectedRadius, circlePaint);
        }
        // Drawn last so it recolors everything above while keeping each pixel's alpha.
        canvas.drawPaint(clearPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = (float) getWidth() / 2f;
        centerY = (float) getHeight() / 2f;

        // g is 2.5% of the width, halved. For a width of 100: g = 1.25, centerX = 50,
        // selectedRadius = 50 - 1.25 - 3.75 = 45 and unselectedRadius = 48.375.
        float g = (float) getWidth() * 2.5f / 50f / 2f;
        selectedRadius = centerX - g - g * 3f;
        unselectedRadius = selectedRadius * 1.075f;
    }

    /**
     * Only stores the flag, and onDraw uses it at the view's next redraw.
     */
    public void setSelect(boolean select) {
        this.selected = select;
    }

    public void setColor(int color) {
        clearPaint.setColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A color is bright when its value is at least 0.65 and its saturation is under 0.3, or
        // when every RGB channel is above 200. For example, 0xFFE0E0E0 qualifies through either
        // test.
        isBright = hsv[2] >= 0.65f && hsv[1] < 0.3f;
        if (Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) > 200) {
            isBright = true;
        }
    }

    public boolean getIsBrightColor() {
        return isBright;
    }
}
