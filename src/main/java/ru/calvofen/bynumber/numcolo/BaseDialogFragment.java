/*
 * Wraps DialogFragment so that dismiss and show calls made at the wrong moment do nothing instead
 * of failing. The attached flag follows onAttach and onDetach and gates both dismiss methods, and
 * every show call goes through showSafely.
 */
package ru.calvofen.bynumber.numcolo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog that ignores dismiss calls while detached and shows itself only once per tag.
 */
public class BaseDialogFragment extends DialogFragment {

    public boolean attached = false;

    @Override
    public void dismiss() {
        if (attached) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (attached) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Shows only when this fragment is not added and no fragment already holds the tag, so a
     * repeat with the same tag is ignored. Any exception from the transaction is printed and
     * swallowed.
     */
    public void showSafely(FragmentManager manager, String tag, String from) {
        try {
            if (!isAdded() && manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        showSafely(manager, tag, null);
    }

}
