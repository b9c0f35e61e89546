/*
 * Immutable record of one locally stored image: its name, URL, last-modified date text and
 * timestamp, size, and a newread flag. LocalPaintAdapter uses newread to choose where a row's
 * progress and thumbnail come from.
 */
package ru.calvofen.bynumber;

import android.text.TextUtils;

public class LocalImageBean {

    private final String imageName;
    private final String imageUrl;
    private final String lastModDate;
    private final long lastModTimeStamp;
    private final long size;
    private final boolean newread;

    public LocalImageBean(String imageName,String imageUrl, String lastModDate, long lastModTimeStamp, long size, boolean newread) {
        this.imageName = imageName;
        this.size = size;
        this.imageUrl = imageUrl;
        this.lastModDate = lastModDate;
        this.lastModTimeStamp = lastModTimeStamp;
        this.newread = newread;
    }

    /**
     * Returns "" instead of null or empty text, so callers can display the result directly.
     */
    public String getLastModDate() {
        if (!TextUtils.isEmpty(lastModDate))
            return lastModDate;
        else return "";
    }


    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastModTimeStamp() {
        return lastModTimeStamp;
    }

    public long getSize() {
        return size;
    }

    public boolean isNewread() {
        return newread;
    }
}
