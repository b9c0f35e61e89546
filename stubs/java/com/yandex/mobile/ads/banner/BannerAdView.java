/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

/** The stand-in banner shows nothing. */
public class BannerAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
        removeAllViews();
    }
}
