/*
 * Shows a bottom-sheet settings panel with four switches (sound, auto-next, vibration, hint blink)
 * and a row of hint-pattern previews, all backed by the SettingsStore held by
 * SettingDialogViewModel. Data moves in both directions. LiveData observers registered in
 * onViewCreated push stored values into the switches, and the click listeners write the user's
 * choice back through the repository. The hint-pattern row is built once per created view from
 * ColorStyle's previewable styles. Its selection highlight is set only by the hint-pattern
 * observer, never directly by a click. The view model must be obtained in onCreate before
 * onViewCreated reads it.
 */
package ru.calvofen.bynumber.numcolo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.ColorStyle;
import ru.calvofen.bynumber.numcolo.view.HintPatternView;

public class SettingDialog extends BottomSheetDialogFragment {

    /**
     * Switch references are filled in onViewCreated, and the observers check them for null before
     * use.
     */
    public SwitchCompat soundSwitch;
    public SwitchCompat autoNextSwitch;
    public SwitchCompat vibrationSwitch;
    public SwitchCompat hintBlinkSwitch;
    /**
     * Shared by every hint-pattern preview; it writes the clicked style's name to the repository.
     */
    public View.OnClickListener hintPatternClickListener = new HintPatternClickListener();
    public ViewGroup hintPatternContainer;


    /**
     * One listener serves all four switches and tells them apart by view id.
     */
    public View.OnClickListener switchClickListener = new SwitchClickListener();


    public SettingDialogViewModel settingDialogViewModel;


    /**
     * Attaches an empty argument bundle; nothing in this dialog reads arguments.
     */
    public static SettingDialog newInstance() {
        Bundle args = new Bundle();
        SettingDialog fragment = new SettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates one preview per previewable style into hintPatternContainer, which must already be
     * looked up; the item layout's root must be a HintPatternView or the cast fails. Inflating
     * with attachToRoot false and then calling addView gives each item the container's layout
     * params without attaching it twice. Each call appends, so calling it again on the same
     * container would duplicate the previews.
     */
    public final void populateHintPatterns() {
        final java.util.ArrayList<ColorStyle> colorStyles = ColorStyle.getPreviewableStyles();
        for (ColorStyle colorStyle : colorStyles) {
            final HintPatternView view = (HintPatternView) LayoutInflater.from(getContext()).inflate(R.layout.item_hint_pattern, hintPatternContainer, false);
            hintPatternContainer.addView(view);
            view.setHintPattern(colorStyle);
            view.setOnClickListener(hintPatternClickListener);
        }
    }


    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // Scoped to this fragment, so the same view model and its repository references come back
        // after a configuration change.
        settingDialogViewModel = ViewModelProviders.of(this).get(SettingDialogViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                                     ViewGroup container,
                             @Nullable
                                     Bundle args) {
        return inflater.inflate(R.layout.dialog_setting,
                container,
                false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        soundSwitch = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle args) {
        super.onViewCreated(view,
                args);

        soundSwitch = view.findViewById(R.id.dialog_setting_sound);
        autoNextSwitch = view.findViewById(R.id.dialog_setting_auto_next);
        vibrationSwitch = view.findViewById(R.id.dialog_setting_vibration);
        hintBlinkSwitch = view.findViewById(R.id.dialog_setting_hint_blink);

        soundSwitch.setOnClickListener(switchClickListener);
        autoNextSwitch.setOnClickListener(switchClickListener);
        vibrationSwitch.setOnClickListener(switchClickListener);
        hintBlinkSwitch.setOnClickListener(switchClickListener);

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // receive the current stored value once the view starts, which sets each switch's initial
        // state.
        settingDialogViewModel.
                getSettingsRepository().
                getSoundsOpen().
                observe(getViewLifecycleOwner(),
                        new SoundObserver());
        settingDialogViewModel.
                getSettingsRepository().
                getHintBlink().
                observe(getViewLifecycleOwner(),
                        new HintBlinkObserver());

        settingDialogViewModel.
                getSettingsRepository().
                getVibrateOpen().
                observe(getViewLifecycleOwner(),
                        new VibrationObserver());

        settingDialogViewModel.
                getSettingsRepository().
                getAutoSwitch().
                observe(getViewLifecycleOwner(),
                        new AutoNextObserver());

        // Must be found before populateHintPatterns, which adds the previews into it.
        hintPatternContainer = view.findViewById(R.id.dialog_setting_hint_pattern_container);
        populateHintPatterns();
        settingDialogViewModel.getHintPatternLiveData().
                observe(getViewLifecycleOwner(), (s) -> {
                    // A null or empty name leaves the current highlights as they are. Otherwise
                    // only previews whose style name equals s are selected. For example, if s
                    // matches the third child, that child becomes selected and every other child
                    // is deselected.
                    if (!TextUtils.isEmpty(s)) {
                        for (int i = 0, count = hintPatternContainer.getChildCount(); i < count; i++) {
                            HintPatternView child = (HintPatternView) hintPatternContainer.getChildAt(i);
                            child.setSelected(s.equals(child.getHintPattern().getName()));
                        }
                    }
                });


    }

    @Override
    public void show(@NonNull FragmentManager manager,
                     String tag) {
        // Showing can throw, for example when the host has already saved its state. The exception
        // is recorded to Crashlytics and the dialog is simply not shown.
        try {
            super.show(manager,
                    tag);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each observer copies a stored boolean into its switch and skips the update when the switch
     * reference is null.
     */
    public class AutoNextObserver implements Observer<Boolean> {
        @Override
        public void onChanged(Boolean newState) {
            if (autoNextSwitch != null) {
                autoNextSwitch.setChecked(newState);
            }
        }

    }


    public class VibrationObserver implements Observer<Boolean> {
        @Override
        public void onChanged(Boolean newState) {
            if (vibrationSwitch != null) {
                vibrationSwitch.setChecked(newState);
            }
        }

    }

    public class HintBlinkObserver implements Observer<Boolean> {
        @Override
        public void onChanged(Boolean newState) {
            if (hintBlinkSwitch != null) {
                hintBlinkSwitch.setChecked(newState);
            }
        }

    }

    public class SoundObserver implements Observer<Boolean> {
        @Override
        public void onChanged(Boolean isSoundEnabled) {
            if (soundSwitch != null) {
                soundSwitch.setChecked(isSoundEnabled);
            }
        }
    }

    public class SwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View clickedView) {
            // SwitchCompat toggles its checked state before the click listener runs, so isChecked
            // here is the new value that gets stored. Ids that match none of the four branches are
            // ignored.
            if (clickedView instanceof SwitchCompat) {
                SwitchCompat clickedSwitch = (SwitchCompat) clickedView;
                int resId = clickedSwitch.getId();
                if (resId == R.id.dialog_setting_auto_next) {
                    settingDialogViewModel.getSettingsRepository().setAutoSwitch(clickedSwitch.isChecked());
                } else if (resId == R.id.dialog_setting_hint_blink) {
                    settingDialogViewModel.getSettingsRepository().setHintBlink(clickedSwitch.isChecked());
                } else if (resId == R.id.dialog_setting_sound) {
                    settingDialogViewModel.getSettingsRepository().setSoundsOpen(clickedSwitch.isChecked());
                } else if (resId == R.id.dialog_setting_vibration) {
                    settingDialogViewModel.getSettingsRepository().setVibrateOpen(clickedSwitch.isChecked());
                }
            }
        }
    }

    public class HintPatternClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks with no view model or no attached style are dropped; the highlight changes
            // later through the hint-pattern observer, not here.
            if (v instanceof HintPatternView) {
                if (settingDialogViewModel != null) {
                    final ColorStyle selectedPattern = ((HintPatternView) v).getHintPattern();
                    if (selectedPattern != null) {
                        settingDialogViewModel.getSettingsRepository().setHintPattern(selectedPattern.getName());
                    }
                }
            }
        }
    }

}
