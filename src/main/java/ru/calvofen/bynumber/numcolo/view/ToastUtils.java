/*
 * Toast helpers. A null context or empty text is ignored, so showToastResId with an empty string
 * resource shows nothing; showToast always uses LENGTH_SHORT.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, CharSequence text) {

        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {

        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showToastResId(Context context, int resId) {

        if (context != null) {
            showToast(context, context.getResources().getText(resId));
        }
    }
}
