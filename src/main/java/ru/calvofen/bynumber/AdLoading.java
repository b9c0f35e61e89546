/*
 * Keeps one shared interstitial ad, loaded through the Yandex Mobile Ads SDK for whichever
 * activity last asked for it, and runs a caller's callback once the ad has been shown and closed,
 * or at once when no ad is ready. loadAd builds the ad and its listener. The listener retries
 * failed loads with growing delays and reloads after each dismissal, so the next open finds an ad
 * waiting. open stores the callback in the shared loadAd field, which the listener runs and then
 * clears. open reads mInterstitialAd without a null check, so loadAd must have run first.
 */
package ru.calvofen.bynumber;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.concurrent.TimeUnit;

public class AdLoading {
    /**
     * Callback waiting for the current ad to finish; set by open, and cleared after it runs so it
     * fires only once.
     */
    private loadAD loadAd;
    public static final String ADMO = "YOUR_AD_UNIT_ID";
    public static AdLoading Instance;
    public AdLoading() {

    }
    /**
     * Created on the first call and returned to every later caller.
     */
    public  static  AdLoading getInstance(){
        if (Instance == null)
            Instance = new AdLoading();
        return Instance;
    }
    private InterstitialAd mInterstitialAd;
    private Activity mAdActivity;
    /**
     * Consecutive failed loads since the last success; it sets the retry delay and is reset to
     * zero in onAdLoaded.
     */
    private int retryAttempt;
    public void loadAd(Activity contex) {
        // A loaded ad is kept for the same activity, so calling this again from it while one is
        // ready does nothing.
        if (mInterstitialAd == null || mAdActivity != contex || !mInterstitialAd.isLoaded()) {
            try {
                // The ad tied to an earlier activity is destroyed before a new one is built for
                // the new activity.
                if (mInterstitialAd != null && mAdActivity != contex) {
                    mInterstitialAd.destroy();
                }
                mAdActivity = contex;
                mInterstitialAd = new InterstitialAd(contex);
                mInterstitialAd.setAdUnitId(ADMO);
                mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        retryAttempt = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError error) {
                        if (error != null) {
                            FirebaseCrashlytics.getInstance().setCustomKey("ERREAD1", "CODE" + error.getCode());
                            FirebaseCrashlytics.getInstance().setCustomKey("ERREAD2", "MES" + error.getDescription());
                        }
                        // Counting before computing the delay makes the first retry wait 2 s, then
                        // 4 s, 8 s, and so on.
                        retryAttempt++;
                        try {
                            // Exponential backoff, capped at 2^6 seconds
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                            // The lambda reads mInterstitialAd when it fires, so it reloads
                            // whichever ad the field holds at that moment.
                            new Handler().postDelayed(() -> mInterstitialAd.loadAd(new AdRequest.Builder().build()), delayMillis);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }

                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdDismissed() {
                        // Reloading right after dismissal means a later open can show an ad
                        // without waiting for a load.
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        if (loadAd != null) {
                            loadAd.Show();
                        }
                        // Clearing here keeps onReturnedToApplication from running the same
                        // callback a second time.
                        loadAd = null;
                    }

                    @Override
                    public void onLeftApplication() {
                    }

                    @Override
                    public void onReturnedToApplication() {
                        // Covers the case where the user leaves through the ad and comes back; the
                        // callback still runs once and is then cleared.
                        if (loadAd != null) {
                            loadAd.Show();
                        }
                        loadAd = null;

                    }

                    @Override
                    public void onImpression(@Nullable ImpressionData impressionData) {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
    public void open(loadAD load) {
        this.loadAd = load;
        // When an ad is shown, the callback waits for the listener; otherwise it runs now and is
        // cleared.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadAd.Show();
            loadAd = null;
        }
    }

    /**
     * Callback run when the ad flow ends, whether an ad was shown or not.
     */
    public interface loadAD {
        void Show();
    }
}
