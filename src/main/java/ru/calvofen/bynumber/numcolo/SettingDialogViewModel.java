/*
 * Android view model that gives the settings dialog access to the app-wide SettingsStore and
 * AppManager singletons, mostly by passing their LiveData and setters straight through.
 */
package ru.calvofen.bynumber.numcolo;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class SettingDialogViewModel extends AndroidViewModel {
    public static final String TAG = "SettingDialogViewModel";

    public SettingsStore settingsRepository;
    public AppManager dataRepository;

    public SettingDialogViewModel(Application application) {
        super(application);
        // Both singletons are fetched with the application context, so the view model keeps no
        // reference to an activity.
        settingsRepository = SettingsStore.
                getInstance(application.
                        getApplicationContext());
        dataRepository = AppManager.getInstance(application.getApplicationContext());
    }

    public SettingsStore getSettingsRepository() {
        return settingsRepository;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public LiveData<String> getHintPatternLiveData() {
        return settingsRepository.getHintPattern();
    }

    public void clearGlideDiskCache() {
        dataRepository.onReady();
    }

    /**
     * Returns a fresh LiveData holding true on every call, so callers never share one instance.
     */
    public MutableLiveData<Boolean> getPremiumSettingLiveData() {
        return new MutableLiveData<>(true);

    }

    public LiveData<Boolean> getSoundSettingLiveData() {
        return settingsRepository.getSoundsOpen();
    }

    public void updateSoundSetting(boolean isSoundEnabled) {
        settingsRepository.setSoundsOpen(isSoundEnabled);
    }

}
