/*
 * Pairs a ColorPaint with an x, y position and a bounding Rect.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.graphics.Rect;

import ru.calvofen.bynumber.numbercolor.view.paint.ColorPaint;

public class ColorRecord {
    public ColorPaint colorPaint;
    public int x;
    public int y;
    public Rect bounds;

    public ColorRecord(ColorPaint colorPaintSeed, int x, int y, Rect rect) {
        this.colorPaint = colorPaintSeed;
        this.x = x;
        this.y = y;
        bounds = rect;
    }

    /**
     * Two records are equal when their bounds rectangles are equal, whatever their paint or
     * position.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColorRecord) {
            ColorRecord recordForEqual = (ColorRecord) obj;
            return bounds.equals(recordForEqual.bounds);
        }
        return super.equals(obj);
    }
}
