/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.interstitial.InterstitialAd;

/**
 * Loads and shows as the interstitial stand-in does, with onRewarded between onImpression and
 * onAdDismissed.
 */
public class RewardedAd extends InterstitialAd {

    private RewardedAdEventListener listener;

    public RewardedAd(Context context) {
        super(context);
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
        setInterstitialAdEventListener(listener);
    }

    @Override
    protected void onShown() {
        listener.onRewarded(new Reward());
    }
}
