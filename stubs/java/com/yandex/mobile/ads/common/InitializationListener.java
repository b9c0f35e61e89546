/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
