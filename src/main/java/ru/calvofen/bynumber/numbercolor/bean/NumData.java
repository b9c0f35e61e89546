package ru.calvofen.bynumber.numbercolor.bean;

/**
 * Where an area's number is drawn, in picture pixels: the horizontal centre, the top of the text
 * and the font size. A size of 2 or less marks an area without a number.
 */
public class NumData {
    public int centerX;
    public int topY;
    public int size;

    public NumData(int centerX, int topY, int size) {
        this.centerX = centerX;
        this.topY = topY;
        this.size = size;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getTopY() {
        return topY;
    }

    public int getSize() {
        return size;
    }
}
