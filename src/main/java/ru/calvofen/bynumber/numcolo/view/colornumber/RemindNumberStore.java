/*
 * Stores the hint count in PrefsHelper's file, using the RemoteSettings default while nothing is
 * stored; addRemindNumber stores the current value plus the argument.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;

public class RemindNumberStore {
    private static final String KEY_REMIND_NUMBER = "color_number_remind_number";
    public static int getRemindNumber(Context context) {
        return PrefsHelper.getInt2(context,KEY_REMIND_NUMBER, RemoteSettings.getInstance().getDefaultRemindNumber());
    }

    public static void setRemindNumber(Context context, int number) {
         PrefsHelper.putInt(context, KEY_REMIND_NUMBER, number);
    }

    public static void addRemindNumber(Context context, int number) {
        // No clamping: 2 + (-3) stores -1, which HintToolButton shows as "AD".
        setRemindNumber(context, getRemindNumber(context) + number);
    }
}
