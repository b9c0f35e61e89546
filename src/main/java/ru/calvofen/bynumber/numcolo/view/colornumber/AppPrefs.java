/*
 * Static accessors for app settings and rate-dialog counters, mostly backed by one private
 * SharedPreferences file through loadX and saveX. Hide-complete-pages, hint pattern, hint blink,
 * premium and auto-switch are read and written through PrefsHelper instead, so they live in
 * PrefsHelper's separate file. Several of those take their default from RemoteSettings, which
 * applies only while no value is stored. Most writes use commit, which writes synchronously;
 * resetRateRemindTime uses apply, which writes in the background.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    /**
     * Name of the file behind loadX and saveX; keys passed to PrefsHelper are not stored here.
     */
    private static final String PREFERENCES_ALL = "com.pcoloring.free.coloring.pages.games.wheel_preferences";

    private static final String KEY_VIBRATE_SOUNDS = "vibrate_open";
    private static final String KEY_COLOR_SOUNDS = "sounds_open";
    private static final String KEY_COLOR_DONE_NUMS = "color_done_nums";
    private static final String KEY_RATE_INSTALL_DATE = "rate_install_date";
    private static final String KEY_LAST_ACTIVE_TIME = "last_active_time";

    private static final String KEY_RATE_LAUNCH_TIMES = "rate_launch_times";
    private static final String KEY_RATE_REMIND_INTERVAL = "rate_remind_interval";

    private static final String KEY_IS_PREMIUM = "is_premium";

    private static final String KEY_RATE_ELAPSE_INSTALL_MINUTES_CONFIG =
            "rate_elapse_install_minutes_config";
    private static final String KEY_RATE_LAUNCH_TIMES_CONFIG = "rate_launch_times_config";
    private static final String KEY_RATE_REMIND_INTERVAL_MINUTES_CONFIG =
            "rate_remind_interval_minutes_config";
    private static final String KEY_AGREE_SHOW_RATE_DIALOG = "agree_show_rate_dialog";

    /**
     * 60 * 24 = 1440 minutes, one day; used only as the default for the remind-interval config.
     */
    private static final int DEFAULT_RATE_REMIND_INTERVAL_MINUTES = 60 * 24;

    private static final String KEY_HIDE_COMPLETE_PAGES = "hide_complete_pages";

    public static final String KEY_HINT_PATTERN = "coloring_hint_pattern";
    private static final String KEY_HINT_BLINK = "coloring_hint_blink";
    public static final String KEY_AUTO_SWITCH = "auto_switch";

    public static boolean isSoundsOpen(Context context) {
        return loadBoolean(context, KEY_COLOR_SOUNDS, true);
    }

    public static boolean isVibrateOpen(Context context) {
        return loadBoolean(context, KEY_VIBRATE_SOUNDS, true);
    }

    /**
     * Derived from the stored launch counter: it stays true until setRateLaunchTimes stores a
     * nonzero value.
     */
    public static boolean isFirstLaunch(Context context) {
        int launchTimes = getRateLaunchTimes(context);
        return launchTimes == 0;
    }

    public static boolean isHideCompletePages(Context context) {
        // The RemoteSettings value is only the fallback; once setHideCompletePages has stored a
        // value, that stored value wins.
        boolean defaultValue = RemoteSettings.getInstance().getDefaultHideCompletePages();
        return PrefsHelper.getBoolean3(context, KEY_HIDE_COMPLETE_PAGES, defaultValue);
    }

    public static void saveRateInstallDate(Context context) {
        // Stores wall-clock milliseconds; getRateInstallDate returns 0 if this was never called.
        saveLong(context, KEY_RATE_INSTALL_DATE, System.currentTimeMillis());
    }

    public static void saveLastActiveTime(Context context) {
        saveLong(context, KEY_LAST_ACTIVE_TIME, System.currentTimeMillis());
    }

    public static int getRateLaunchTimes(Context context) {
        return loadInt(context, KEY_RATE_LAUNCH_TIMES, 0);
    }

    public static long getRateInstallDate(Context context) {
        return loadLong(context, KEY_RATE_INSTALL_DATE, 0);
    }

    public static long getLastActiveTime(Context context) {
        return loadLong(context, KEY_LAST_ACTIVE_TIME, 0);
    }

    public static void setRateLaunchTimes(Context context, int times) {
        saveInt(context, KEY_RATE_LAUNCH_TIMES, times);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putInt(key, value);
        // commit blocks until the write finishes; its success flag is not checked.
        edit.commit();
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * Holds the milliseconds timestamp written by resetRateRemindTime, or 0 if it has never run.
     */
    public static long getRateRemindInterval(Context context) {
        return loadLong(context, KEY_RATE_REMIND_INTERVAL, 0);
    }

    public static int getRateElapseInstallMinutesConfig(Context context) {
        return loadInt(context, KEY_RATE_ELAPSE_INSTALL_MINUTES_CONFIG, 60);
    }

    public static int getRateLaunchTimesConfig(Context context) {
        return loadInt(context, KEY_RATE_LAUNCH_TIMES_CONFIG, 3);
    }

    public static int getRateRemindIntervalMinutesConfig(Context context) {
        return loadInt(context, KEY_RATE_REMIND_INTERVAL_MINUTES_CONFIG, DEFAULT_RATE_REMIND_INTERVAL_MINUTES);
    }

    /**
     * Returns a boxed Boolean, but never null, because the result comes from equals.
     */
    public static Boolean isHintBlinkOn(Context context) {

        String defaultValue = RemoteSettings.getInstance().getDefaultHintBlink();
        // A null remote default falls back to "on", so blinking is on unless "off" is stored. Any
        // stored string other than exactly "on" reads as false.
        defaultValue = defaultValue == null ? "on" : defaultValue;
        String blinkOn = PrefsHelper.getString2(context, KEY_HINT_BLINK, defaultValue);
        return blinkOn.equals("on");
    }

    public static String getHintPattern(Context context) {
        String defaultValue = RemoteSettings.getInstance().getDefaultHintPattern();
        // Same fallback pattern as isHintBlinkOn: the stored value, then the remote default, then
        // "default".
        defaultValue = defaultValue == null ? "default" : defaultValue;
        return PrefsHelper.getString2(context, KEY_HINT_PATTERN, defaultValue);
    }

    public static void setHintPattern(Context context, String style) {
        PrefsHelper.putString(context, KEY_HINT_PATTERN, style);
    }

    public static void setHintBlink(Context context, boolean isBlinkOn) {
        // Stored as the strings "on" and "off" rather than a boolean, matching the string
        // comparison in isHintBlinkOn.
        PrefsHelper.putString(context, KEY_HINT_BLINK,
                isBlinkOn ? "on" : "off");
    }

    public static void setHideCompletePages(Context context, boolean isHide) {
        PrefsHelper.putBoolean(context, KEY_HIDE_COMPLETE_PAGES, isHide);
    }

    public static long loadLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPrefs = getPreferences(context);
        return sharedPrefs.getLong(key, defaultValue);
    }

    public static void resetRateRemindTime(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // Within one edit, the later put replaces the removal, so the key ends up holding the
        // current time.
        editor.remove(KEY_RATE_REMIND_INTERVAL);
        editor.putLong(KEY_RATE_REMIND_INTERVAL, System.currentTimeMillis());
        // apply returns at once and writes in the background, unlike the commit-based helpers
        // above.
        editor.apply();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCES_ALL, Context.MODE_PRIVATE);
    }

    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPrefs = getPreferences(context);
        return sharedPrefs.getInt(key, defaultValue);
    }

    public static void setSoundsOpen(Context context, boolean open) {
        saveBoolean(context, KEY_COLOR_SOUNDS, open);
    }

    public static void setVibrateOpen(Context context, boolean open) {
        saveBoolean(context, KEY_VIBRATE_SOUNDS, open);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Read, increment, then commit: with the key absent, the first call stores 0 + 1 = 1.
     */
    public static void incrementColorDoneCount(Context context) {
        int count = getColorDoneCount(context);
        count++;
        saveInt(context, KEY_COLOR_DONE_NUMS, count);
    }

    public static int getColorDoneCount(Context context) {
        return loadInt(context, KEY_COLOR_DONE_NUMS, 0);
    }

    public static void setAgreeShowRateDialog(Context context, boolean canShow) {
        saveBoolean(context, KEY_AGREE_SHOW_RATE_DIALOG, canShow);
    }

    public static boolean isAgreeShowRateDialog(Context context) {
        // Defaults to true, so the rate dialog is allowed until setAgreeShowRateDialog(false) is
        // stored.
        return loadBoolean(context, KEY_AGREE_SHOW_RATE_DIALOG, true);
    }

    public static Boolean isPremium(Context context) {
        // Stored in PrefsHelper's file with a default of false; the boxed return is never null.
        return PrefsHelper.getBoolean3(context, KEY_IS_PREMIUM, false);
    }

    public static void setPremium(Context context, boolean isPremium) {
        PrefsHelper.putBoolean(context, KEY_IS_PREMIUM, isPremium);
    }

    public static void setAutoSwitch(Context context, boolean autoSwitch) {
        PrefsHelper.putBoolean(context, KEY_AUTO_SWITCH, autoSwitch);
    }

    public static boolean isAutoSwitch(Context context) {
        // Defaults to true when nothing is stored.
        return PrefsHelper.getBoolean3(context, KEY_AUTO_SWITCH, true);
    }
}
