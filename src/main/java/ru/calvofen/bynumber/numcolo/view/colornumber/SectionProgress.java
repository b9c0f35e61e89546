/*
 * Tracks how many items of one numbered section are done out of its total. It derives a completion
 * fraction and a sort key from those counts. Both setters call update, so percent and sortKey stay
 * in step with done and total. compareTo orders sections by sortKey.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

public class SectionProgress implements Comparable<SectionProgress> {

    public int sortKey;
    public int number;
    public int group;
    public float percent;
    public int total;
    public int done;

    /**
     * sortKey starts at 0 here even though total == done. The +1000 is applied only after the
     * first setter call.
     */
    public SectionProgress(int number, int group) {
        total = 0;
        done = 0;
        percent = 0;
        sortKey = 0;
        this.number = number;
        this.group = group;
    }

    public void setColoredCount(int done) {
        this.done = done;
        update();
    }

    public void setTotal(int total) {
        this.total = total;
        update();
    }

    /**
     * For example, done 3 and total 4 give percent 0.75 and, for number 5, sortKey 5. Done 4 of 4
     * gives sortKey 1005. Total 0 with done 0 counts as complete and gets the +1000.
     */
    public final void update() {
        if (total == 0) {
            percent = 0;
        } else {
            percent = (float)done / (float)total;
        }
        // so that completed entries go to the end of the sorted list
        sortKey = number + (total == done ? 1000 : 0);
    }

    @Override
    public int compareTo(SectionProgress other) {
        // The result is negative, zero or positive by plain subtraction, so a list sorts in
        // ascending sortKey order.
        return sortKey - other.sortKey;
    }

    public int getColor() {
        return group;
    }
    public int getDone() {
        return done;
    }

    public int getNumber() {
        return number;
    }

    public float getProgressFraction() {
        return percent;
    }

    public int getTotal() {
        return total;
    }

    public boolean isDone() {
        return getTotal() == getDone();
    }

    @Override
    public String toString() {
        return "(sort=" + sortKey + ", number=" + number + ", percent=" + percent + ", total=" + total + ", done=" + done + ")";
    }
}
