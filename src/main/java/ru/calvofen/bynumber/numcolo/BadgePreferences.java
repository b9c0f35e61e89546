/*
 * Wraps one private SharedPreferences file, named by BADGE_PREFERENCES, for reading and writing
 * boolean flags, fetching the preferences from the given Context on every call.
 */
package ru.calvofen.bynumber.numcolo;

import android.content.Context;
import android.content.SharedPreferences;

public class BadgePreferences {
    static final String BADGE_PREFERENCES = "ru.calvofen.bynumber.numcolo.badge_preference";

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(BADGE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored here.
        edit.commit();
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
