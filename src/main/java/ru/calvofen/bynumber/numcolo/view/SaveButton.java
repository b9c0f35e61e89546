/*
 * Holds a save target for one work. prepare resolves the work's PNG path and stores a callback,
 * and the save-outcome methods turn a result into that callback's onSuccess or onFail.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SaveButton extends AppCompatButton {
    public static final String TAG = SaveButton.class.getSimpleName();

    public SaveCallback callback;

    public String savePath;

    public SaveButton(Context context) {
        this(context, null);
    }

    public SaveButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public SaveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void prepare(String workId, SaveCallback callback) {
        savePath = PathUtils.getWorkPngPath(getContext(), workId);

        this.callback = callback;
    }

    public void onSaveStart() {

    }

    /**
     * True maps to onSuccess and false to onFail, and with no callback set nothing happens.
     */
    public void onSaveResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    public void onSaveError(Throwable throwable) throws Exception {
        // An error first shows a toast with the throwable's message, then reports onFail.
        ToastUtils.showToast(getContext(), "save img fail:" + throwable.getMessage());

        if (callback != null) {
            callback.onFail();
        }
    }


    public interface SaveCallback {

        void onStart();

        void onSuccess();

        void onFail();

        void onFinish();
    }
}
