/*
 * Bounding box and label data for one fill region. extend grows the box one pixel at a time, while
 * setTextSize and setNumber each recompute the label's display size and baseline. The comparator
 * orders regions by text size, largest first. All instances share one static Paint, so its text
 * size ends up as that of the last label laid out.
 */
package ru.calvofen.bynumber.numcolo;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.Comparator;

/**
 * Fill area stores the min/max x and y
 * of an area, giving it a width, height and
 * center point (label anchor).
 */
public class FillArea implements Cloneable {
    public int id;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;

    public int colorId;
    public int pixelCount;
    public float textSize;
    public float displayTextSize;
    public Integer number;
    public String label;
    public PointF anchor;
    public static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float textBaseline = 0;
    public boolean selected = false;

    /**
     * Compare function to sort largest to smallest
     */
    public static final Comparator<FillArea> areaComparator = new AreaComparator();

    public FillArea(int id, int startX, int startY) {
        this.id = id;
        minX = startX;
        maxX = startX;
        minY = startY;
        maxY = startY;
    }

    /**
     * Equality uses the id and the bounding box; hashCode uses the bounding box.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FillArea) {
            FillArea other = (FillArea) obj;
            return (other.id == this.id && other.minX == this.minX && other.maxX == this.maxX && other.minY == this.minY && other.maxY == this.maxY);
        } else {
            return false;
        }
    }

    public void setTextSize(float textSize) {
        // The stored size is double the input with a floor of 4: 1.5 becomes 4 and 10 becomes 20.
        this.textSize = Math.max(textSize * 2, 4);
        updateLabelLayout();
    }

    /**
     * Each call also adds one to pixelCount.
     */
    public void extend(int x, int y) {
        if (x < minX) minX = x;
        if (x > maxX) maxX = x;
        if (y < minY) minY = y;
        if (y > maxY) maxY = y;
        pixelCount++;
    }

    public void setNumber(Integer number) {
        this.number = number;
        this.label = "" + number;
        updateLabelLayout();
    }

    /**
     * Runs only once both a label and a nonzero size are set, so setNumber and setTextSize can be
     * called in either order. Labels of two or more characters shrink to 80 percent, capped at
     * 100: size 20 with label "12" gives 16. The baseline is an offset from the vertical centre.
     */
    public final void updateLabelLayout() {
        if (this.label != null && this.textSize != 0) {
            this.displayTextSize = this.textSize;
            if (this.label.length() > 1) {
                this.displayTextSize *= .8f;
            }
            if (this.displayTextSize > 100) {
                this.displayTextSize = 100;
            }
            textPaint.setTextSize(this.displayTextSize);
            // find vertical center of text in canvas
            textBaseline = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent() + .5f;
        }
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same anchor PointF.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int hashCode() {
        // Uses only the box; this agrees with equals, because equal areas always have equal boxes.
        int result = minX;
        result = 31 * result + minY;
        result = 31 * result + maxX;
        result = 31 * result + maxY;
        return result;
    }

    public Rect getBounds() {
        // Rect's right and bottom are exclusive, hence the +1: a single-pixel area at (5,5) gives
        // Rect(5,5,6,6).
        return new Rect(minX, minY, maxX + 1, maxY + 1);
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Bounds are inclusive, so a single-pixel area has height 1.
     */
    public int getHeight() {
        return maxY - minY + 1;
    }

    public int getWidth() {
        return maxX - minX + 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "FillArea(" + minX + ", " + minY + " - " + maxX + ", " + maxY + ")";
    }

    public static class AreaComparator implements Comparator<FillArea> {
        @Override
        public int compare(FillArea fa1, FillArea fa2) {
            // Negative when fa1 has the larger size, which gives descending order. The difference
            // is scaled by 1000 before rounding, so sizes 20 and 16 give -4000, and differences
            // under 0.0005 compare as equal.
            return Math.round((fa2.textSize - fa1.textSize) * 1000);
        }
    }

}
