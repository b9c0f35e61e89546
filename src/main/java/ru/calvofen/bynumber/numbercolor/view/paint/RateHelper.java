/*
 * Opens the app's store page and uses PrefHelper to track whether rating is done, through the
 * "has_been_rated" and "rate_times" keys.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class RateHelper {
    /**
     * Tries the market: scheme first and falls back to the web page when no app handles it. The
     * flags open the store in its own document task that is not kept in history.
     */
    public static void feed(Activity activity) {
        Uri uri = Uri.parse("market://details?id=ru.calvofen.bynumber");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ru.calvofen.bynumber")));
        }
    }

    /**
     * The flag is stored before the store opens, so it is set even if the user backs out.
     */
    public static void markRated(Activity activity) {
        PrefHelper.putBoolean(activity, "has_been_rated", true);
        RateHelper.feed(activity);
    }

    public interface RateListener {
        void onRated();

        void onDismissed();
    }

    /**
     * Counts the calls. The first call leaves has_been_rated unset (0 to 1), while the second and
     * every later call set it (1 to 2 and on).
     */
    public static void incrementRateTimes(Context context) {
        int oldInteger = PrefHelper.getInt(context, "rate_times", 0) ;
        oldInteger = oldInteger + 1;
        PrefHelper.putInt(context,"rate_times", oldInteger);
        if (oldInteger >= 2) {
            PrefHelper.putBoolean(context, "has_been_rated", true);
        }
    }
}
