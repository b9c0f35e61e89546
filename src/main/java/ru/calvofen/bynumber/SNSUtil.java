package ru.calvofen.bynumber;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sharing of the app itself through the system chooser.
 */
public class SNSUtil {

    /**
     * Sends the app name and its store page as plain text, the same page MainActivity.feed opens
     * when no store app is installed.
     */
    public static void shareApp(Activity activity) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                    + " http://play.google.com/store/apps/details?id=ru.calvofen.bynumber");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_to_friend)));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
