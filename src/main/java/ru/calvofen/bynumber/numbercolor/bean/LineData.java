/*
 * An inclusive horizontal span from left to right that can be widened and tested against other
 * spans.
 */
package ru.calvofen.bynumber.numbercolor.bean;

public class LineData {
    public int left;
    public int right;

    public LineData(int left, int right) {
        this.left = left;
        this.right = right;
    }

    public void expand(int left, int right) {
        if (left < this.left) {
            this.left = left;
        }
        if (right > this.right) {
            this.right = right;
        }
    }

    public boolean isIntersect(LineDatasHasY ld) {
        return isIntersect(ld.line.left, ld.line.right);
    }

    public boolean isInRange(int num) {
        return num >= left && num <= right;
    }

    /**
     * True when an end of either span lies inside the other, ends included. For example, [2,5]
     * meets [5,9] at 5, while [2,5] and [6,9] do not meet.
     */
    public boolean isIntersect(final int start, final int end) {
        if (this.left <= end && this.left >= start || this.right <= end && this.right >= start) {
            return true;
        }
        if (start <= this.right && start >= this.left || end <= this.right && end >= this.left) {
            return true;
        }
        return false;
    }

    public void expand(LineDatasHasY ld) {
        expand(ld.line.left, ld.line.right);
    }
}
