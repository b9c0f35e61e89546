/*
 * Builds its layout in code, with a title, a NumberProgressBar and a cancel button stacked
 * vertically. updatePercent changes the view directly, so call it on the main thread.
 * onSaveComplete may be called from any thread, because it posts to the main looper before setting
 * 100% and closing.
 */
package ru.calvofen.bynumber.numbercolor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.view.NumberProgressBar;
import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;

/**
 * Shows the progress of the video export. Cancelling it (back key or the cancel button) reports
 * onSaveCancelled; a finished export reports onSaveFinished.
 */
public class VideoPercentDialog extends Dialog {
    public NumberProgressBar mPercentBar;
    public SaveListener saveListener;
    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread whichever
     * thread created the dialog.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SaveListener {
        void onSaveFinished();

        void onSaveCancelled();
    }

    public static VideoPercentDialog newInstance(Context context) {
        return new VideoPercentDialog(context);
    }

    public VideoPercentDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = BasicUtil.dpToPx(context, 16f);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.saving);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPercentBar = new NumberProgressBar(context);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding;
        barParams.bottomMargin = padding;
        root.addView(mPercentBar, barParams);

        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        // The button calls cancel() rather than dismiss(), so it goes through the cancel listener
        // below and reports the same way as the back key.
        cancelButton.setOnClickListener(v -> cancel());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        root.addView(cancelButton, buttonParams);

        setContentView(root);
        // Only cancelling fires this listener. finishSave uses dismiss, which does not fire it, so
        // a finished export is not reported as cancelled.
        setOnCancelListener(dialog -> {
            if (saveListener != null) {
                saveListener.onSaveCancelled();
            }
        });
    }

    public void updatePercent(int percent) {
        mPercentBar.setProgress(percent);
    }

    /**
     * Closes the dialog if it is open and reports the finished video.
     */
    public void finishSave() {
        // This check makes finishSave harmless when the dialog was never shown or is already
        // closed; the listener is still told that the save finished.
        if (isShowing()) {
            dismiss();
        }
        if (saveListener != null) {
            saveListener.onSaveFinished();
        }
    }

    /**
     * Called on the encoder thread once the video file is in place.
     */
    public void onSaveComplete() {
        mainHandler.post(() -> {
            // Setting 100% shows a full bar even if the last reported percent was lower.
            updatePercent(100);
            finishSave();
        });
    }
}
