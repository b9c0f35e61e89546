package ru.calvofen.bynumber;

import java.util.Comparator;

/**
 * Orders saved images by their last modification time, newest first.
 */
public class TimestampComparator implements Comparator<LocalImageBean> {

    @Override
    public int compare(LocalImageBean o1, LocalImageBean o2) {
        return Long.compare(o2.getLastModTimeStamp(), o1.getLastModTimeStamp());
    }
}
