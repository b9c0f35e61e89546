/*
 * Pops the top entry of an activity's support fragment back stack without letting a failure
 * escape, and returns whether anything was popped.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FragmentUtils {
    public static boolean popBackStack(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        boolean popped = false;
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Popping after the state is saved throws IllegalStateException, so a saved state
            // yields false instead.
            if (!fragmentManager.isStateSaved()) {
                popped = fragmentManager.popBackStackImmediate();
            }
        } catch (Exception e) {
            // Any other failure is sent to Crashlytics, and popped stays false.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return popped;
    }
}
