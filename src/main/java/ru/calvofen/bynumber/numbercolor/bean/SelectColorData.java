/*
 * Holds a color value with its count and a weight, and orders instances by weight alone, so
 * sorting puts the lowest weight first.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import androidx.annotation.NonNull;

public class SelectColorData implements Comparable<SelectColorData> {
    public final int colorValue;
    public final int colorValueCount;
    public final int weight;

    public SelectColorData(int value, int count, int weight) {
        colorValue = value;
        colorValueCount = count;
        this.weight = weight;
    }

    public int getColorValue() {
        return colorValue;
    }

    public int getColorValueCount() {
        return colorValueCount;
    }

    /**
     * Sorts ascending by weight; equal weights compare as 0 even when the colors differ.
     */
    @Override
    public int compareTo(@NonNull SelectColorData o) {
        if (o.weight < weight) {
            return 1;
        } else if (o.weight > weight) {
            return -1;
        } else {
            return 0;
        }
    }
}
