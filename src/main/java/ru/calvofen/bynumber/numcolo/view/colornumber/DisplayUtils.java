package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Screen, device and network helpers.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounded to the nearest pixel, e.g. 16 dp at density 2.0 gives 32.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A device the system reports as low on memory counts as low-end.
     */
    public static boolean isLowDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The language of the default locale, e.g. "en" or "ru".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The screen size class (1 small, 2 normal, 3 large, 4 xlarge), sent with the page lists so
     * pages fit the screen.
     */
    public static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
