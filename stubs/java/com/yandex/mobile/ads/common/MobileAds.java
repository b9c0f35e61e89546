/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {

    private static boolean userConsent;
    private static boolean locationConsent;
    private static boolean ageRestrictedUser;

    private MobileAds() {
    }

    /** Nothing to set up here: initialization completes at once. */
    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) listener.onInitializationCompleted();
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setLocationConsent(boolean consent) {
        locationConsent = consent;
    }

    public static void setAgeRestrictedUser(boolean ageRestricted) {
        ageRestrictedUser = ageRestricted;
    }
}
