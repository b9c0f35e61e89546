/*
 * Holds the user's settings in one process-wide instance and exposes each as LiveData backed by
 * AppPrefs. Each getter creates its LiveData on the first call from the stored value. Each setter
 * writes the value through AppPrefs and then posts it to the same LiveData, creating it first if
 * needed. Observers thus see the stored value at once and every later change, and postValue
 * delivers on the main thread.
 */
package ru.calvofen.bynumber.numcolo;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import ru.calvofen.bynumber.numcolo.view.colornumber.AppPrefs;

public class SettingsStore {
    public MutableLiveData<Boolean> hideCompletePages;
    public Context appContext;
    public MutableLiveData<Boolean> autoSwitch;
    public MutableLiveData<Boolean> soundsOpen;
    public MutableLiveData<Boolean> vibrateOpen;
    public MutableLiveData<String> hintPattern;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    public static volatile SettingsStore instance = null;
    public MutableLiveData<Boolean> hintBlink;

    public SettingsStore(Context context) {
        this.appContext = context;
    }

    /**
     * Anything but an Application is rejected, so the instance never holds an Activity; only the
     * first caller's context is stored, and later ones are just checked.
     */
    public static SettingsStore getInstance(Context context) {
        SettingsStore settingsStore;
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore(context);
                }
            }
        }
        settingsStore = instance;
        return settingsStore;
    }

    public MutableLiveData<Boolean> getAutoSwitch() {
        // Built on first call without locking; later calls return the same object, so observers
        // stay attached across calls.
        if (this.autoSwitch == null) {
            this.autoSwitch = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isAutoSwitch(this.appContext)));
        }
        return this.autoSwitch;
    }

    public void setAutoSwitch(boolean value) {
        // Persists first and then posts, so an observer reacting to the change also reads the new
        // value from AppPrefs.
        AppPrefs.setAutoSwitch(this.appContext.getApplicationContext(), value);
        getAutoSwitch().postValue(Boolean.valueOf(value));
    }

    public void setSoundsOpen(boolean value) {
        AppPrefs.setSoundsOpen(this.appContext.getApplicationContext(), value);
        getSoundsOpen().postValue(Boolean.valueOf(value));
    }

    public MutableLiveData<Boolean> getSoundsOpen() {
        if (this.soundsOpen == null) {
            this.soundsOpen = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isSoundsOpen(this.appContext)));
        }
        return this.soundsOpen;
    }

    public MutableLiveData<Boolean> getVibrateOpen() {
        if (this.vibrateOpen == null) {
            this.vibrateOpen = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isVibrateOpen(this.appContext)));
        }
        return this.vibrateOpen;
    }

    public void setVibrateOpen(boolean value) {
        AppPrefs.setVibrateOpen(this.appContext, value);
        getVibrateOpen().postValue(Boolean.valueOf(value));
    }

    public void setHintPattern(String value) {
        AppPrefs.setHintPattern(this.appContext.getApplicationContext(), value);
        // postValue delivers later on the main thread, and if called again before delivery, only
        // the last value reaches observers.
        getHintPattern().postValue(value);
    }

    public MutableLiveData<String> getHintPattern() {
        if (this.hintPattern == null) {
            this.hintPattern = new MutableLiveData<>(AppPrefs.getHintPattern(this.appContext));
        }
        return this.hintPattern;
    }

    public void setHintBlink(boolean value) {
        AppPrefs.setHintBlink(this.appContext.getApplicationContext(), value);
        getHintBlink().postValue(Boolean.valueOf(value));
    }

    public void setHideCompletePages(boolean value) {
        AppPrefs.setHideCompletePages(this.appContext.getApplicationContext(), value);
        getHideCompletePages().postValue(Boolean.valueOf(value));
    }

    public MutableLiveData<Boolean> getHintBlink() {
        if (this.hintBlink == null) {
            this.hintBlink = new MutableLiveData<>(AppPrefs.isHintBlinkOn(this.appContext));
        }
        return this.hintBlink;
    }

    public MutableLiveData<Boolean> getHideCompletePages() {
        if (this.hideCompletePages == null) {
            this.hideCompletePages = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isHideCompletePages(this.appContext)));
        }
        return this.hideCompletePages;
    }
}
