/*
 * Wraps a single colour int so that paints compare equal by colour value.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

public final class ColorPaint {
    public int color;

    public ColorPaint(int paramInt) {
        color = paramInt;
    }

    @Override
    public final boolean equals(Object paramObject) {
        if ((paramObject instanceof ColorPaint))
            return (color == ((ColorPaint) paramObject).color);
        // Any object that is not a ColorPaint falls back to identity equality.
        return super.equals(paramObject);
    }
}
