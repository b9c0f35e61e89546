/*
 * Image view with a checked state that flips on each click. The state is exposed as state_checked,
 * so a state-list drawable can show a different image when the view is checked.
 */
package ru.calvofen.bynumber.numbercolor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class ToggleImageView extends AppCompatImageView implements Checkable {
    private boolean checked;

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECKED_STATE);
        }
        return states;
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick so that click listeners see the new state.
        toggle();
        boolean handled = super.performClick();
        // View.performClick plays the click sound itself when a listener handles the click, so the
        // sound is played here only in the other case.
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

}
