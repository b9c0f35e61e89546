/*
 * Static get and put helpers over a second private SharedPreferences file, separate from the one
 * AppPrefs manages. Each write commits synchronously. Only putString checks for a null context and
 * returns without writing; the other methods use the context directly.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Shared by AppPrefs's hint, premium, auto-switch and hide-pages settings and by
     * RemindNumberStore.
     */
    private static final String PREFERENCES_ALL = "number_preferences";

    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_ALL, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // With a null context nothing is written and no error is raised.
        if (context == null) return;

        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean3(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }
}
