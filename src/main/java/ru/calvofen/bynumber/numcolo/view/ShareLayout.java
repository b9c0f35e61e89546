/*
 * Inflates a save/share panel for one work, identified by workId, and routes taps on its two
 * items. Saving checks the storage permission where needed, copies the work's PNG into the gallery
 * under a timestamped name and reports through SaveImgCallback on the main thread. Sharing logs an
 * event and hands off to ImageShareHelper. After either action the hosting BoardController is made
 * interactive again, and setWorkId must be given a non-empty id first or taps only fire the
 * item-click callback.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.EventLogger;
import ru.calvofen.bynumber.numcolo.SchedulerProvider;

public class ShareLayout extends ConstraintLayout implements View.OnClickListener {

    public static final String TAG = ShareLayout.class.getSimpleName();

    public String workId;

    public ItemClickCallback itemClickCallback;

    public SaveImgCallback saveImgCallback;

    public ImageShareHelper.ShareListener shareImgCallback;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initViews();
    }


    public final void initViews() {

        // Inflated with this layout as parent, so the panel's items become children of this view.
        View v = View.inflate(getContext(), R.layout.include_shares_layout, this);
        v.findViewById(R.id.save_ll).setOnClickListener(this);
        v.findViewById(R.id.share_ll).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Fires for every tap, before the workId check.
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick();
        }

        // Returns before dismissParent, so without a work the board is not made interactive again.
        if (!hasWork()) {
            return;
        }

        final int id = v.getId();

        if (id == R.id.save_ll) {
            try {
                saveToAlbum();

            } catch (Exception e) {
                // An exception from the save is shown as a long toast and recorded in Crashlytics,
                // and the panel is still dismissed.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else if (id == R.id.share_ll) {
            shareWork();
        }

        dismissParent();
    }

    public final void shareWork() {
        EventLogger.logEventWithParam("share_category", "common_share_btn_click");
        ImageShareHelper.shareImage(getContext(), workId, shareImgCallback);
    }

    public final void saveToAlbum() {
        // From API 29 the gallery write goes ahead without a permission check. Below that, a
        // missing WRITE_EXTERNAL_STORAGE grant is reported through onPermissionDenied and nothing
        // is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImage();
        } else {
            if (PermissionUtils.hasPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage();
            } else {
                if (saveImgCallback != null) {
                    saveImgCallback.onPermissionDenied();
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void saveImage() {

        if (saveImgCallback != null) {
            saveImgCallback.onSaveStart();
        }


        DateFormat d = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timeString = d.format(new Date());


        final String savePath = PathUtils.getWorkPngPath(getContext(), workId);
        // The name is year_month_day_hour_minute_second followed by ".png".
        final String name = timeString + ".png";

        // This copy runs on the calling thread, before the Observable, which only checks the
        // result on the io scheduler and delivers it on the main thread.
        Uri uri = FileUtils.saveImageToGallery(getContext(), savePath, name, "NumberColoring");


        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            if (uri == null) {
                // An exception thrown inside create reaches onSaveError as an onError signal.
                throw new Exception("Fail save workBitmap to Album");
            }

            emitter.onNext(true);
        })
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(aBoolean -> onSaveResult(aBoolean, uri), this::onSaveError);

    }


    public void onSaveResult(Boolean aBoolean, Uri uri) throws Exception {
        if (aBoolean) {
            if (saveImgCallback != null) {
                saveImgCallback.onSaved(uri);
            }
        } else {
            if (saveImgCallback != null) {
                saveImgCallback.onSaveFailed();
            }
        }
    }

    public void onSaveError(Throwable throwable) throws Exception {
        ToastUtils.showToast(getContext(), "save img fail:" + throwable.getMessage());

        if (saveImgCallback != null) {
            saveImgCallback.onSaveFailed();
        }
    }

    public final void dismissParent() {
        Context context = getContext();

        // Only a BoardController host is affected, and other contexts are left as they are.
        if (context instanceof BoardController) {
            BoardController boardController = (BoardController) context;

            boardController.setInteractive(true);
        }
    }

    public boolean hasWork() {
        return !TextUtils.isEmpty(workId);
    }

    public void setOnItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setSaveImgCallback(SaveImgCallback saveImgCallback) {
        this.saveImgCallback = saveImgCallback;
    }

    public void setShareImgCallback(ImageShareHelper.ShareListener shareImgCallback) {
        this.shareImgCallback = shareImgCallback;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }


    public interface ItemClickCallback {

        void onItemClick();
    }

    public interface SaveImgCallback {

        void onSaveStart();

        void onSaved(Uri imgUri);

        void onSaveFailed();

        void onPermissionDenied();
    }

}
