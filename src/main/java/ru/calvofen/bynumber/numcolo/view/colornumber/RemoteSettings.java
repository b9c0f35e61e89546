package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * All getters return fixed values; only the enabled flag can change at runtime.
 */
public class RemoteSettings {
    public static final String TAG = "h";
    public static RemoteSettings instance;
    public MutableLiveData<Boolean> enabled;

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * instances.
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
     * Created on first request holding true, so observers see true until a successful fetch posts
     * false.
     */
    public LiveData<Boolean> getEnabledLiveData() {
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
    public String getMode() {
        return "off";
    }

    public String getColorName() {
        return "circle_purple";
    }

    public int getCount() {
        return 10;
    }

    public long getDelay() {
        return 600;
    }

    public boolean isEnabledByDefault() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isDebug() {
        return false;
    }

    public int getLimit() {
        return 10;
    }

    public long getTimeout() {
        return 90;
    }

    public boolean isCached() {
        return true;
    }

    public long getInterval() {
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


    /**
     * Nothing is posted if getEnabledLiveData was never called; postValue lets this run off the
     * main thread.
     */
    public class FetchCompleteListener implements OnCompleteListener<Boolean> {
        @Override
        public void onComplete(Task<Boolean> task) {
            if (task.isSuccessful()) {
                if (enabled != null) {
                    enabled.postValue(false);
                }
            }
        }
    }
}
