/*
 * Thin helpers that read screen size and density from a Context's resources and look up drawable
 * resource ids by name.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;

public final class BasicUtil {

    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDrawableId(Context paramContext, final String privateName) {
        return paramContext.getResources().getIdentifier(privateName, "drawable", paramContext.getPackageName());
    }

    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(final Context paramContext, float paramInt) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
        // example, 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (0.5F + paramInt * paramContext.getResources().getDisplayMetrics().density);
    }
}
