package ru.calvofen.bynumber.numcolo;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import ru.calvofen.bynumber.numcolo.view.colornumber.AppPrefs;

public class SettingsStore {
    public MutableLiveData<Boolean> colorFill;
    public Context appContext;
    public MutableLiveData<Boolean> flagFour;
    public MutableLiveData<Boolean> flagOne;
    public MutableLiveData<Boolean> flagTwo;
    public MutableLiveData<String> stringValue;
    public static volatile SettingsStore instance = null;
    public MutableLiveData<Boolean> selfColor;

    public SettingsStore(Context context) {
        this.appContext = context;
    }

    /**
     * Throws unless given an Application context, even after the instance exists. The first
     * context passed is kept for the lifetime of the instance.
     */
    public static SettingsStore getInstance(Context context) {
        SettingsStore settingsStore;
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        // Double-checked locking on the volatile instance, so only one store is ever built.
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

    public MutableLiveData<Boolean> getFlagFour() {
        if (this.flagFour == null) {
            this.flagFour = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isAutoSwitch(this.appContext)));
        }
        return this.flagFour;
    }

    /**
     * The preference is written first, then the value is posted. postValue is asynchronous, so
     * observers see the change later.
     */
    public void setFlagFour(boolean value) {
        AppPrefs.setAutoSwitch(this.appContext.getApplicationContext(), value);
        getFlagFour().postValue(Boolean.valueOf(value));
    }

    public void setFlagOne(boolean value) {
        AppPrefs.setSoundsOpen(this.appContext.getApplicationContext(), value);
        getFlagOne().postValue(Boolean.valueOf(value));
    }

    /**
     * Each getter reads its preference once, on first use. Later preference changes made outside
     * these setters are not reflected.
     */
    public MutableLiveData<Boolean> getFlagOne() {
        if (this.flagOne == null) {
            this.flagOne = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isSoundsOpen(this.appContext)));
        }
        return this.flagOne;
    }

    public MutableLiveData<Boolean> getFlagTwo() {
        if (this.flagTwo == null) {
            this.flagTwo = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isVibrateOpen(this.appContext)));
        }
        return this.flagTwo;
    }

    public void setFlagTwo(boolean value) {
        AppPrefs.setVibrateOpen(this.appContext, value);
        getFlagTwo().postValue(Boolean.valueOf(value));
    }

    public void setStringValue(String value) {
        AppPrefs.setHintPattern(this.appContext.getApplicationContext(), value);
        getStringValue().postValue(value);
    }

    public MutableLiveData<String> getStringValue() {
        if (this.stringValue == null) {
            this.stringValue = new MutableLiveData<>(AppPrefs.getHintPattern(this.appContext));
        }
        return this.stringValue;
    }

    public void setFlagFive(boolean value) {
        AppPrefs.setHintBlink(this.appContext.getApplicationContext(), value);
        getFlagFive().postValue(Boolean.valueOf(value));
    }

    public void setFlagThree(boolean value) {
        AppPrefs.setHideCompletePages(this.appContext.getApplicationContext(), value);
        getFlagThree().postValue(Boolean.valueOf(value));
    }

    /**
     * This value is cached in the selfColor field.
     */
    public MutableLiveData<Boolean> getFlagFive() {
        if (this.selfColor == null) {
            this.selfColor = new MutableLiveData<>(AppPrefs.isHintBlinkOn(this.appContext));
        }
        return this.selfColor;
    }

    /**
     * This value is cached in the colorFill field.
     */
    public MutableLiveData<Boolean> getFlagThree() {
        if (this.colorFill == null) {
            this.colorFill = new MutableLiveData<>(Boolean.valueOf(AppPrefs.isHideCompletePages(this.appContext)));
        }
        return this.colorFill;
    }
}
