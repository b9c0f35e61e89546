/*
 * A dialog fragment that shows a header and a web page in a WebView, with a spinner that hides
 * once the page finishes loading. The caller sets the header and URL through the setters before
 * the view is created, because onCreateView reads both only once. onResume stretches the dialog
 * window to full width, and onStop dismisses the dialog and destroys the WebView, so the dialog
 * does not outlive the host being stopped.
 */
package ru.calvofen.bynumber.numbercolor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import ru.calvofen.bynumber.R;

public class ShowUrlActivity extends DialogFragment {


    private WebView mWebViewShowPage;
    /**
     * Read only in onCreateView; a null or empty value keeps the layout's own header text.
     */
    private String mNameHeader;
    private ProgressBar mProgressBar;
    /**
     * Passed to loadUrl in onCreateView, so it must be set before the dialog is shown.
     */
    private String mUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_show_url, container, false);
        ((Button) view.findViewById(R.id.button)).setOnClickListener(v -> {

            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {

            }

        });
        TextView textView2 = view.findViewById(R.id.textView2);
        mProgressBar = view.findViewById(R.id.progressBar1);
        mWebViewShowPage = (WebView) view.findViewById(R.id.webview);
        try {
            if (!TextUtils.isEmpty(mNameHeader)) {
                textView2.setText(mNameHeader);
            }
        } catch (Exception ignored) {

        }
        // The spinner stays visible until onPageFinished hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebViewShowPage.getSettings().setJavaScriptEnabled(true);
        mWebViewShowPage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs for each finished page, so the spinner is gone after the
                // first load and stays gone.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebViewShowPage.loadUrl(mUrl);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fails fast with a NullPointerException if the fragment has no dialog or window yet,
        // before setLayout is reached.
        Objects.requireNonNull(getDialog());
        Dialog dialogCopy = (Dialog) getDialog();
        Objects.requireNonNull(dialogCopy.getWindow());
        Window window = dialogCopy.getWindow();
        // Full width, height wrapping the content
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Closing the dialog on stop means it does not come back when the host returns; the
            // state-loss variant lets the dismissal go through after state is saved.
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }
        // The WebView is null if onCreateView never ran, so it is destroyed only when it exists.
        if (mWebViewShowPage != null) {
            mWebViewShowPage.destroy();
        }
    }

    public void setmNameHeader(String name) {
        this.mNameHeader = name;
    }

    public void setmUrl(String name) {
        this.mUrl = name;
    }
}
