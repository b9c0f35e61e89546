/*
 * Holds one paintable region of a picture: its color, number data, paint area and drawn flag, with
 * its geometry kept both as horizontal lines grouped by row and as a Path.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.TreeMap;

public class ColorArea {

    public int color;
    public NumData numData;
    public PaintArea paintArea = new PaintArea();
    public boolean drawn;

    /**
     * The TreeMap keeps rows sorted by y, so iteration runs top to bottom, and each row may hold
     * several separate LineData spans.
     */
    public final TreeMap<Integer, ArrayList<LineData>> linesByY = new TreeMap<>();
    public final Path path = new Path();

    public TreeMap<Integer, ArrayList<LineData>> getAllLinesByY() {
        return linesByY;
    }

    public int getColor() {
        return color;
    }

    public NumData getNumData() {
        return numData;
    }

    public PaintArea getPaintArea() {
        return paintArea;
    }

    public Path getPath() {
        return path;
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNumData(NumData numData) {
        this.numData = numData;
    }

    public void setPaintArea(PaintArea paintArea) {
        this.paintArea = paintArea;
    }

    public void setIsDrawn(boolean drawn) {
        this.drawn = drawn;
    }
}
