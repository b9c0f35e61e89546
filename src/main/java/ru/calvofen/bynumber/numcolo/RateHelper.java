package ru.calvofen.bynumber.numcolo;

import android.app.Activity;

import com.vorlonsoft.android.rate.AppRate;

/**
 * Rate prompt on the share page. The conditions are the ones the app set up with AppRate.
 */
public class RateHelper {

    /**
     * Returns true when the rate dialog was shown.
     */
    public static boolean showIfNeeded(Activity activity) {
        // with() reads the stored launch count and install date, and sets up AppRate when the
        // main screen has not.
        AppRate.with(activity);
        return AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
