/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * A load succeeds at once: onAdLoaded is posted on the main looper. show() then reports
 * onAdShown, onImpression and onAdDismissed, in that order.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Drops the listener and any loaded ad; nothing is reported after this. */
    public void destroy() {
        listener = null;
        loaded = false;
    }

    public void show() {
        if (!loaded) return;
        // An ad is shown once; a new load is needed for the next one.
        loaded = false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onAdShown();
            listener.onImpression(new ImpressionData());
            onShown();
            listener.onAdDismissed();
        });
    }

    /** Between the impression and the dismissal; a rewarded ad grants its reward here. */
    protected void onShown() {
    }
}
