/*
 * Schedules a Runnable with View.postOnAnimation, which runs it on the UI thread at the next
 * animation frame.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.view.View;

public class AnimationHelper {
    public static void post(View view, Runnable runnable) {
        postOnAnimation(view, runnable);
    }

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
