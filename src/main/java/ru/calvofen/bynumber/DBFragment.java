package ru.calvofen.bynumber;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the screens MainActivity pushes into its container with goToFragment. The arguments
 * id_fragment and name_fragment name the fragment that was hidden when this one was added.
 */
public abstract class DBFragment extends Fragment implements IDBFragmentConstants {

    /**
     * Removes this screen and shows again the fragment it hid.
     */
    public void backToHome(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int idHideFragment = arguments.getInt(KEY_ID_FRAGMENT, 0);
            if (idHideFragment != 0) {
                Fragment hideFragment = fragmentManager.findFragmentById(idHideFragment);
                if (hideFragment != null) {
                    fragmentTransaction.show(hideFragment);
                }
            }
            String tagHideFragment = arguments.getString(KEY_NAME_FRAGMENT);
            if (!TextUtils.isEmpty(tagHideFragment)) {
                Fragment hideFragment = fragmentManager.findFragmentByTag(tagHideFragment);
                if (hideFragment != null) {
                    fragmentTransaction.show(hideFragment);
                }
            }
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * True when this screen handles back itself, so MainActivity pops nothing.
     */
    public boolean isCheckBack() {
        return false;
    }

    /**
     * Redraws the shown data without reloading it.
     */
    public void justNotifyData() {
    }

    /**
     * Reads the screen's arguments.
     */
    public void onExtractData() {
    }

    public abstract void findView();
}
