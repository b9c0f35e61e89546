package ru.calvofen.bynumber.numbercolor.view.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the edit screen draw behind a transparent status bar and pushes its top bars down by the
 * status bar height where the content really starts under it.
 */
public final class DeviceAndStatusBarHelper {

    /**
     * True when the content view starts above the bottom of the status bar, so views at the top
     * would be covered by it.
     */
    public static boolean needsStatusBarPadding(View rootView) {
        int statusBarHeight = getStatusBarHeight(rootView.getContext());
        if (statusBarHeight <= 0) {
            return false;
        }
        View content = rootView.findViewById(android.R.id.content);
        if (content == null) {
            content = rootView;
        }
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[1] < statusBarHeight;
    }

    public static void addStatusBarPadding(Context context, View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Lays the content out under the status bar and lets the window paint the bar background.
     */
    public static void setupWindowFlags(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @SuppressLint("InternalInsetResource")
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
