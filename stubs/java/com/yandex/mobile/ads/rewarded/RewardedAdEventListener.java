/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads, old 5.x API), which is not
 * served on Maven Central. Only the members the app calls are here.
 */
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

/** The interstitial callbacks plus the reward. */
public interface RewardedAdEventListener extends InterstitialAdEventListener {

    void onRewarded(Reward reward);
}
