/*
 * Draws each color set's index number over its areas that are not yet drawn, in picture
 * coordinates under the view's cached transform. Nothing is drawn when the DISPLAY_NUM preference
 * is off, which defaults to on. A number is skipped when it would be under 10 screen pixels or
 * fall outside the visible area.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.ColorAreaSet;
import ru.calvofen.bynumber.numbercolor.bean.NumData;

public class EditNumView extends EditDefaultView {
    private final TextPaint numPaint = new TextPaint();

    public EditNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numPaint.setAntiAlias(true);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setColor(Color.BLACK);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getScaleMatrixTransX(), getScaleMatrixTransY());
        canvas.scale(getScaleMatrixScaleX(), getScaleMatrixScaleY());
        if (!PrefHelper.getBoolean(activity,"DISPLAY_NUM",true)) {
            return;
        }

        for (ColorAreaSet set : getDataManager().colorAreaSetHashMap.values()) {
            for (ColorArea area : set.getAreas()) {
                if (!area.isDrawn()) {
                    NumData data = area.getNumData();
                    if (data != null) {
                        float size = (float) data.getSize();
                        // Caps the number size at 150 picture pixels.
                        if (size >= 150.0F) {
                            size = 150.0F;
                        }

                        // Example: size 20 at zoom 0.4 gives 8 screen pixels and is skipped; at
                        // zoom 1 it gives 20 and is drawn.
                        float fontSize = size * getScale();
                        // Skip numbers too small to read at the current zoom
                        if (fontSize >= 10.0F) {
                            float cx = (float) data.getCenterX();
                            float cy = (float) data.getTopY() + size / 2.0F;
                            // Text size is in picture units because the canvas is already scaled.
                            numPaint.setTextSize(size);
                            Paint.FontMetricsInt fm = numPaint.getFontMetricsInt();
                            // ascent is negative, so this moves the baseline down by half of it
                            // and centers the glyphs vertically on the number's midpoint.
                            cy -= (float) fm.ascent / 2.0F;
                            // A fontSize square around the scaled center is tested against
                            // displayRect, which uses the same scaled, untranslated coordinates.
                            float cxs = cx * getScaleMatrixScaleX();
                            float cys = cy * getScaleMatrixScaleY();
                            if (RectF.intersects(this.getDisplayRectF(), new RectF(cxs - fontSize / 2.0F, cys - fontSize / 2.0F, cxs + fontSize / 2.0F, cys + fontSize / 2.0F))) {
                                canvas.drawText(String.valueOf(set.getColorIndex()), cx, cy, numPaint);
                            }
                        }
                    }
                }
            }
        }
    }
}
