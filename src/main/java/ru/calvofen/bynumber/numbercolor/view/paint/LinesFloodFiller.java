/*
 * Fills the color area under a point on a canvas, or clears it in erase mode, and repaints lists
 * of areas in bulk. Both methods draw each area's stored path; when isEsa is true they use
 * PorterDuff CLEAR, which makes those pixels transparent.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.PaintArea;

public final class LinesFloodFiller {
    public ValueAnimator animator;

    /**
     * Does nothing when no area contains the point. Otherwise it ends any running animator, then
     * remembers the area's PaintArea before drawing.
     */
    public final void floodFill(EditDataManager editData, int startX, int startY, Canvas canvas, boolean isEsa) {
        ColorArea colorArea = ColorAreaHelper.findAreaAt(editData.colorAreaSetHashMap, startX, startY);
        if (colorArea != null) {
            if (animator != null && animator.isRunning()) {
                animator.end();
                animator = null;
            }

            final int newColor = colorArea.getColor();
            paintArea = colorArea.getPaintArea();
            Paint paint = new Paint();
            paint.setColor(newColor);
            if (isEsa) {
                paint.setColor(Color.TRANSPARENT);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(colorArea.getPath(), paint);
                paint.setXfermode(null);
            } else {
                canvas.drawPath(colorArea.getPath(), paint);
            }
        }
    }
    /**
     * Replaced by the hit area's PaintArea on each successful floodFill.
     */
    public PaintArea paintArea = new PaintArea();

    /**
     * Skips null and already drawn areas. In color mode each area takes the color at the same
     * index in listColor, or white when the list or that entry is null, so a non-null listColor
     * needs at least as many entries as colorAreas.
     */
    public static void drawAreas(List<ColorArea> colorAreas, List<Integer> listColor, Canvas canvas, boolean isEsa) {
        Paint mPaint = new Paint();
        for (int index = 0; index < colorAreas.size(); index++) {
            ColorArea item = colorAreas.get(index);
            if (item == null) continue;
            if (item.isDrawn()) continue;

            if (isEsa) {
                mPaint.setColor(Color.TRANSPARENT);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(item.getPath(), mPaint);
                mPaint.setXfermode(null);
            } else {
                if (listColor != null && listColor.get(index) != null)
                    mPaint.setColor(listColor.get(index));
                else mPaint.setColor(Color.WHITE);
                canvas.drawPath(item.getPath(), mPaint);
            }
        }
    }


}
