/*
 * Dialog that shows the bundled privacy.html page in a WebView with accept and decline buttons,
 * and saves the choice. onCreateView reads the stored acceptance from DataUtil. If the policy was
 * already accepted, it sets clos, hides accept and leaves decline as the only way to close; onStop
 * then writes nothing. Otherwise onStop stores prvcy, which is true only after accept, so decline
 * or any other way of closing stores false. Accepting also sets user and location consent in
 * MobileAds and marks the user as age-restricted.
 */
package ru.calvofen.bynumber;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PrivacyPolicyFragment extends DialogFragment implements View.OnClickListener {

    private WebView webView;
    private View progressBar;
    private View btnDecide, btnAccept;
    private MainActivity mainActivity;
    public boolean prvcy;
    public boolean clos;


    @Override
    public void onClick(View v) {
        // Decline only clears the flag; onStop saves the value.
        if (v.equals(btnDecide)) {
            prvcy = false;
            dismissAllowingStateLoss();
        } else if (v.equals(btnAccept)) {
            prvcy = true;
            try {
                MobileAds.setUserConsent(true);
                MobileAds.setLocationConsent(true);
                MobileAds.setAgeRestrictedUser(true);
            } catch (Exception e) {
                // A consent failure is logged, and the dialog still closes with prvcy set to true.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            dismissAllowingStateLoss();
        }
    }

    public PrivacyPolicyFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        try {
            mainActivity = ((MainActivity) getActivity());
            DataUtil dtu = PhotoApp.Companion.getDataUtil();
            prvcy = dtu.isAcceptedPrivacyPolicy();

            btnAccept = view.findViewById(R.id.btn_accept);
            btnDecide = view.findViewById(R.id.btn_decide);
            if (prvcy) {
                clos = true;

                btnAccept.setVisibility(View.GONE);
            } else {
                btnAccept.setOnClickListener(this);
            }
            btnDecide.setOnClickListener(this);

            webView = view.findViewById(R.id.web_view);
            progressBar = view.findViewById(R.id.progress_bar);
        } catch (Exception e) {
            // When a lookup fails, an error whose message mentions webview shows a toast, and the
            // dialog is dismissed. webView may then stay null, which onViewCreated and onStop both
            // check.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                mainActivity.showToastError(R.string.no_webview_installed_you_must_install_system_webview_from_playstore_to_continue);
            }

            dismissAllowingStateLoss();

        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Dialog dialog = getDialog();
            Objects.requireNonNull(dialog);
            Window window = getDialog().getWindow();

            Point size = new Point();

            // Store dimensions of the screen in `size`
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            // The dialog takes 70% of the screen width, for example 756 px on a 1080 px screen,
            // and only the height its content needs.
            window.setLayout((int) (width * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // clos is true only when the policy was already accepted on open, so an accepted policy is
        // never overwritten here.
        if (!clos) {
            DataUtil dtu = PhotoApp.Companion.getDataUtil();
            dtu.setAcceptedPrivacyPolicy(prvcy);
        }

        try {
            // Leaving the screen closes the dialog instead of keeping it for a return, and the
            // WebView is then released.
            dismissAllowingStateLoss();
        } catch (Exception ignored) {

        }


        if (webView != null) webView.destroy();
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {

        if (webView != null) {
            // The progress indicator stays visible until the page has finished loading.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }


            });
            webView.loadUrl("file:///android_asset/privacy.html");
        }

    }
}
