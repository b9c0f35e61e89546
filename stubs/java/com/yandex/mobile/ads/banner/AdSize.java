/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.banner;

public final class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** A sticky banner as wide as the given width. */
    public static AdSize stickySize(int width) {
        return new AdSize(width);
    }
}
