/*
 * Keeps an inclusive pixel bounding box: init seeds it at one point, check grows it over
 * horizontal runs, and expand pads it inside the image before getRect returns it.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.graphics.Rect;

public class PaintArea {
    public int right;
    public int left;
    public int bottom;
    public int top;

    public PaintArea() {
    }

    public PaintArea(int left, int top, int right, int bottom) {
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.top = top;
    }

    public void init(int x, int y) {
        right = x;
        left = x;
        bottom = y;
        top = y;
    }

    /**
     * Covers a run from x to endX on row y; bottom is only tested when y is not above top.
     */
    public void check(int x, int endX, int y) {
        if (x < left) {
            left = x;
        }
        if (endX > right) {
            right = endX;
        }
        if (y < top) {
            top = y;
        } else if (y > bottom) {
            bottom = y;
        }
    }

    /**
     * Clamps to 0 and to width or height, so bottom 95 padded by 10 in height 100 stops at 100.
     */
    public void expand(int area, int width, int height) {
        left = Math.max(left - area, 0);
        top = Math.max(top - area, 0);
        right = Math.min(right + area, width);
        if (bottom + area <= height) {
            bottom += area;
        } else {
            bottom = height;
        }
    }

    /**
     * Edges are inclusive: left 10 and right 20 give a width of 11.
     */
    public int getWidth() {
        return right - left + 1;
    }

    public int getHeight() {
        return bottom - top + 1;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}
