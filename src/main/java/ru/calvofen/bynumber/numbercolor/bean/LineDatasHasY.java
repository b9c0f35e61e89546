/*
 * A LineData span tied to the row y it lies on, compared by value.
 */
package ru.calvofen.bynumber.numbercolor.bean;

public class LineDatasHasY {
    public int y;
    public LineData line;

    public LineDatasHasY(int left, int right, int y) {
        this.y = y;
        line = new LineData(left, right);
    }

    /**
     * Equal only when the row and both span ends match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        LineDatasHasY lineDatasHasY = (LineDatasHasY) obj;
        return lineDatasHasY.y == y && lineDatasHasY.line.left == line.left && lineDatasHasY.line.right == line.right;
    }
}
