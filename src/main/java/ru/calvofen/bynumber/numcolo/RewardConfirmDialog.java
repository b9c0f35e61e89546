/*
 * Dialog fragment that offers a reward and reports whether the user chose to play. The title and
 * "+N" label show the reward count from RemoteSettings. Any button press sets resultCode and
 * dismisses the dialog. onDismiss passes the result to the target fragment or, failing that, to an
 * activity that implements RewardListener, unless the activity is only being recreated. onPause
 * records that state before the dismissal happens.
 */
package ru.calvofen.bynumber.numcolo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.colornumber.RemoteSettings;

public class RewardConfirmDialog extends DialogFragment implements View.OnClickListener {

    public Dialog dialog;
    /**
     * Set in onPause from isChangingConfigurations; it stops the result from being delivered
     * during a configuration change.
     */
    public boolean configChanging = false;
    /**
     * 1 means play was chosen. It stays 0 for the ignore and close buttons, and for any other
     * dismissal.
     */
    public int resultCode = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playRewardContainer) {
            EventLogger.logEvent("share_continue_reward_dialog_play");
            resultCode = 1;
        } else {
            resultCode = 0;
        }
        try {
            // dismissAllowingStateLoss can run after the state is saved. Any exception is recorded
            // to Crashlytics rather than thrown.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogLayout = View.inflate(getActivity(), R.layout.fragment_share_continue_reward_confirm, null);

        RemoteSettings remoteConfig = RemoteSettings.getInstance();
        int rewardCount = remoteConfig.getRewardHintCount();

        TextView titleTv = dialogLayout.findViewById(R.id.titleTv);
        // The reward count fills the placeholder in the title string resource.
        titleTv.setText(String.format(getString(R.string.get_reward_dialog_title), rewardCount));
        TextView rewardCountTv = dialogLayout.findViewById(R.id.rewardCountTv);
        rewardCountTv.setText("+" + rewardCount);

        builder.setView(dialogLayout);

        bindButtons(dialogLayout);

        AlertDialog newDialog = builder.show();
        // Only the buttons close the dialog; a touch outside does not.
        newDialog.setCanceledOnTouchOutside(false);
        dialog = newDialog;
        return dialog;

    }

    public final void bindButtons(View dialogLayout) {
        dialogLayout.findViewById(R.id.playRewardContainer).setOnClickListener(this);
        dialogLayout.findViewById(R.id.ignoreRewardVideo).setOnClickListener(this);
        dialogLayout.findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // no result is delivered while the activity is being recreated
        if (!configChanging) {
            notifyResult();
        }
        // Clears the dialog's listeners and the references to the dialog and the target fragment,
        // so the dismissed dialog no longer points back to this fragment.
        this.dialog.setOnDismissListener(null);
        this.dialog.setOnCancelListener(null);
        this.dialog.setOnShowListener(null);
        this.dialog = null;
        setTargetFragment(null, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        configChanging = requireActivity().isChangingConfigurations();
    }

    public final void notifyResult() {
        // The target fragment takes priority. If there is none and the activity does not implement
        // RewardListener, nobody is told the result.
        Fragment targetFragment = getTargetFragment();
        FragmentActivity activity = getActivity();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), resultCode, null);
        } else if (activity != null && activity instanceof RewardListener) {
            ((RewardListener) activity).onRewardResult(resultCode);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The target is cleared before saving, so a restored dialog reports to the activity
        // instead.
        setTargetFragment(null, 0);
        super.onSaveInstanceState(outState);
    }

    public static RewardConfirmDialog newInstance() {
        return new RewardConfirmDialog();
    }

    public void showDialog(Activity activity, int requestCode, FragmentManager manager) {
        // Shows under a fixed tag and does nothing when the manager is null.
        if (manager != null) {
            this.show(manager, "DialogRewardConfirmFrag");
        }
    }

    /**
     * Implemented by a host activity to receive resultCode when no target fragment is set.
     */
    public interface RewardListener {
        void onRewardResult(int resultCode);
    }
}
