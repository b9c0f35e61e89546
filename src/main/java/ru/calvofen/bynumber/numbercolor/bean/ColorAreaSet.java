/*
 * Groups the ColorArea regions that share one color and its index.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ColorAreaSet implements Comparable<ColorAreaSet> {

    public final ArrayList<ColorArea> areas = new ArrayList<>();
    public int colorIndex;
    public int color;

    /**
     * Orders sets by area count, largest first. A set with 5 areas compared to one with 2 gives 2
     * - 5 = -3, so the larger set sorts earlier.
     */
    @Override
    public int compareTo(@NonNull ColorAreaSet set) {
        return set.getAreas().size() - areas.size();
    }

    public ArrayList<ColorArea> getAreas() {
        return areas;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void addArea(ColorArea area) {
        areas.add(area);
    }
}
