/*
 * Reads and writes single values in a private SharedPreferences file named after the package. This
 * is a different store from the default preferences that PaintHelper uses.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefHelper {
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The contains check returns defValue for a missing key without consulting the getter.
        return preferences.contains(key) ? preferences.getInt(key, defValue) : defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.contains(key) ? preferences.getString(key, defValue) : defValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.contains(key) ? preferences.getBoolean(key, defValue) : defValue;
    }

    /**
     * The third argument is the value that gets written. commit writes synchronously on the
     * calling thread, and its boolean result is discarded.
     */
    public static void putInt(Context context, String key, int defValue) {
        SharedPreferences.Editor editor = edit2(context);
        editor.putInt(key, defValue);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean defValue) {
        SharedPreferences.Editor editor = edit2(context);
        editor.putBoolean(key, defValue);
        editor.commit();
    }

    /**
     * Each call returns a fresh Editor, whose changes take effect only after commit or apply.
     */
    public static SharedPreferences.Editor edit2(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
    }
}
