/*
 * Stores the user's privacy-policy answer in the private "setting_data_" preferences.
 * isAcceptedPrivacyPolicy returns false when no answer was ever saved. isAdd tells whether any
 * answer exists, so callers can tell a refusal from never having asked.
 */
package ru.calvofen.bynumber;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DataUtil {
    private static final String ACCEPTED_PRIVACY_POLICY = "ACCEPTED_PRIVACY_POLICY";
    private SharedPreferences sharedPreferencesSetting;
    private Context mContext;

    public DataUtil(Context paramContext) {
        try {
            this.mContext = paramContext;
            // If this throws, the exception is recorded and sharedPreferencesSetting stays null
            // for later calls.
            this.sharedPreferencesSetting = this.mContext.getSharedPreferences("setting_data_", Context.MODE_PRIVATE);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void setAcceptedPrivacyPolicy(boolean newVersion) {
        SharedPreferences.Editor editor = this.sharedPreferencesSetting.edit();
        editor.putBoolean(ACCEPTED_PRIVACY_POLICY, newVersion);
        // apply writes to disk in the background, but later reads through these preferences see
        // the new value at once.
        editor.apply();
    }

    public boolean isAcceptedPrivacyPolicy() {
        return sharedPreferencesSetting.getBoolean(ACCEPTED_PRIVACY_POLICY, false);
    }

    public boolean isAdd() {
        // Returns true after setAcceptedPrivacyPolicy has run once, even with false.
        return sharedPreferencesSetting.contains(ACCEPTED_PRIVACY_POLICY);
    }
}
