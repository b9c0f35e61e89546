/*
 * Customises each incoming OneSignal push notification before it is shown. The handler copies
 * title, body and launch URL into instance fields, makes a mutable copy with a fixed Android id,
 * and attaches an extender that reads those fields when it builds the notification. A notification
 * titled "ColorNum!" opens its URL, is shown under the title "Attention!" and saves a flag, the
 * body and the URL to default SharedPreferences. Any other notification opens MainActivity.
 * Finally, complete hands the copy back to OneSignal.
 */
package ru.calvofen.bynumber;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class MusicOnlineNotificationService implements OneSignal.OSRemoteNotificationReceivedHandler {
    private SharedPreferences mSettings;
    /**
     * These fields are shared with the extender lambda, which reads them when it runs rather than
     * capturing copies.
     */
    private String title;

    private String opisanie;
    private String url;


    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        final Context applicationContext = context.getApplicationContext();
        try {
            // If this fails, mSettings stays null and the "ColorNum!" branch skips saving to
            // preferences.
            mSettings = PreferenceManager.getDefaultSharedPreferences(applicationContext);

        } catch (Exception ignored) {
        }
        OSNotification notificationReceivedEventNotificationnot = null;
        try {
            notificationReceivedEventNotificationnot = notificationReceivedEvent.getNotification();
        } catch (Exception ignored) {

        }

        OSMutableNotification mutablenot = null;

        // Each read is guarded on its own. A failed read leaves that field holding whatever it had
        // from an earlier notification, and the later reads are still tried.
        if (notificationReceivedEventNotificationnot != null) {
            try {
                title = notificationReceivedEventNotificationnot.getTitle();
            } catch (Exception ignored) {
            }
        }


        if (notificationReceivedEventNotificationnot != null) {
            try {
                opisanie = notificationReceivedEventNotificationnot.getBody();
            } catch (Exception ignored) {
            }
        }


        if (notificationReceivedEventNotificationnot != null) {
            try {
                url = notificationReceivedEventNotificationnot.getLaunchURL();
            } catch (Exception ignored) {
            }
        }


        if (notificationReceivedEventNotificationnot != null) {
            // With no notification, mutablenot stays null, and the complete(null) call below tells
            // OneSignal to display nothing.
            mutablenot = notificationReceivedEventNotificationnot.mutableCopy();
        }


        try {
            if (mutablenot != null) {
                // A fixed id, so each new notification with it replaces the previous one instead
                // of stacking.
                mutablenot.setAndroidNotificationId(4563);
            }
            if (mutablenot != null) {
                mutablenot.setExtender(builder -> {
                    try {
                        // A missing URL, title or body returns the builder unchanged, leaving
                        // OneSignal's own settings in place.
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(opisanie))
                            return builder;


                        if (!"ColorNum!".equals(title)) {
                            Intent ia = new Intent(applicationContext, MainActivity.class);
                            // CLEAR_TOP with SINGLE_TOP brings back a running MainActivity instead
                            // of stacking a new one.
                            ia.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Android 12 (API S) and later require an explicit mutability flag on
                            // a PendingIntent, so FLAG_IMMUTABLE is used there and no flags on
                            // older versions.
                            builder.setContentIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(applicationContext, 0, ia, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(applicationContext, 0, ia, 0))
                                    .setSmallIcon(R.drawable.ic_stat_downerr).setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setContentTitle(title)
                                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                    .setContentText(opisanie).setStyle(new NotificationCompat.BigTextStyle().bigText(opisanie))
                                    .setDefaults(-1)
                                    .setAutoCancel(true);
                        } else {

                            // ACTION_VIEW on the launch URL lets the system pick an app to open
                            // it; NEW_TASK is set because the intent starts from outside any
                            // activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            builder.setContentIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(applicationContext, 0, intent, 0)).setSmallIcon(R.drawable.ic_stat_downerr).setPriority(NotificationCompat.PRIORITY_MAX).setContentTitle("Attention!").setContentText(opisanie)
                                    .setDefaults(-1)
                                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(opisanie))
                                    .setAutoCancel(true);
                            if (mSettings == null) return builder;
                            try {
                                // Each preference write is guarded separately, so a failure in one
                                // does not stop the others. newWar is set to true alongside the
                                // saved body and URL.
                                mSettings.edit().putBoolean("newWar", true).apply();
                            } catch (Exception e) {
                            }
                            if (!TextUtils.isEmpty(opisanie)) {
                                try {
                                    mSettings.edit().putString("newWarOpis", opisanie).apply();

                                } catch (Exception ignored) {

                                }
                            }
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    mSettings.edit().putString("newWarUrl", url).apply();
                                } catch (Exception e) {
                                }
                            }
                        }

                        return builder;
                    } catch (Exception e) {
                        // Errors inside the extender are logged under a custom key, and the
                        // builder is returned as it stands so building goes on with whatever was
                        // already set.
                        FirebaseCrashlytics.getInstance().setCustomKey("HGHHGJ", "NOTIFICATIONONESIGNAL");
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return builder;
                    }
                });
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (notificationReceivedEvent != null) {
            try {
                // Hands back the modified copy, or null when no copy could be made.
                notificationReceivedEvent.complete(mutablenot);
            } catch (Exception e) {

            }
        }


    }

}
