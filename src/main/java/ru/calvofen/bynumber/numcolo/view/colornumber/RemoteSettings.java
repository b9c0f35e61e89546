/*
 * Holds one shared settings object whose getters return fixed values, together with a Boolean
 * LiveData flag. The flag is created with the value true on the first call to
 * getRewardFlagLiveData, and that same object is returned after that. FetchCompleteListener writes
 * to that same flag, so observers see it change from true to false once a task completes
 * successfully.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RemoteSettings {
    public static final String TAG = "h";
    public static RemoteSettings instance;
    public MutableLiveData<Boolean> enabled;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static RemoteSettings getInstance() {
        if (instance == null) {
            synchronized(RemoteSettings.class) {
                if (instance == null) {
                    instance = new RemoteSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Observers that subscribe before a fetch completes first receive true, the value given to the
     * constructor.
     */
    public LiveData<Boolean> getRewardFlagLiveData() {
            if (enabled == null) {
                enabled = new MutableLiveData<>(true);
            }
        return enabled;
    }

    public String getValue(Context context) {
return "";
    }

    public boolean isActive() {
        return false;
    }
    public String getDefaultHintBlink() {
        return "off";
    }

    public String getDefaultHintPattern() {
        return "circle_purple";
    }

    public int getDefaultRemindNumber() {
        return 10;
    }

    public long getShowDelaySeconds() {
        return 600;
    }

    public boolean getDefaultHideCompletePages() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isDebug() {
        return false;
    }

    public int getInterstitialLaunchThreshold() {
        return 10;
    }

    public long getTimeout() {
        return 90;
    }

    public boolean isCached() {
        return true;
    }

    public long getInterstitialLaunchInterval() {
        return 30;
    }

    public long getRetries() {
        return 2;
    }

    public boolean isRandom() {
        return true;
    }

    public long getBatchSize() {
        return 2;
    }

    public boolean isPremium() {
        return false;
    }

    public int getRewardHintCount() {
        return 2;
    }

    public boolean isRewardEnabled() {
        return true;
    }

    public boolean isContinueRewardEnabled() {
        return true;
    }

    public boolean isInterstitialEnabled() {
        return true;
    }


    /**
     * Nothing is posted if getRewardFlagLiveData was never called; postValue lets this run off the
     * main thread.
     */
    public class FetchCompleteListener implements OnCompleteListener<Boolean> {
        /**
         * This is an inner class, so each listener belongs to one RemoteSettings and writes to
         * that object's enabled field.
         */
        @Override
        public void onComplete(Task<Boolean> task) {
            // Only a successful task changes the flag. The task's own Boolean result is never
            // read, and the value posted is false whatever that result is.
            if (task.isSuccessful()) {
                if (enabled != null) {
                    enabled.postValue(false);
                }
            }
        }
    }
}
