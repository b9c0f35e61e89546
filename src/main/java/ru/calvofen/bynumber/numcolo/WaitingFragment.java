/*
 * Builds a wait alert whose only content is a positive button, labeled either for share
 * preparation or for saving depending on the waiting_type argument; touches outside the dialog
 * don't close it.
 */
package ru.calvofen.bynumber.numcolo;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ru.calvofen.bynumber.R;

public class WaitingFragment extends BaseDialogFragment {

    public static final String TAG = WaitingFragment.class.getSimpleName();

    /**
     * Set in onCreateDialog and null before that runs.
     */
    public AlertDialog dialog;
    // 1: preparing a share, 2: saving
    public int waitingType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is missing, the type stays 1.
            waitingType = getArguments().getInt("waiting_type", 1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Any type other than 1 or 2 yields a dialog with no button at all.
        if (waitingType == 1)
            builder.setPositiveButton(R.string.share_preparing, null);
        else if (waitingType == 2)
            builder.setPositiveButton(R.string.saving, null);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
