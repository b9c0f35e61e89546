/*
 * Runs the paint-by-number screen. A background task loads a picture archive and decodes its color
 * data into an EditDataManager. The result then builds the stacked edit layers (master, temp,
 * color, number, line art, touch), a horizontal palette and a separate share layout. A tap enters
 * initTouchReplay, which walks a recursive chain of small methods that share activity fields
 * (candidate points, seed, matched color set, counters) to fill one area, record it, update
 * progress and palette state, and replay queued touch points. Zoom animations apply one scale and
 * translation to every layer per frame, progress is saved on each pause, and the share layout
 * exports a PNG, a video or an image for editing after a storage permission check.
 */
package ru.calvofen.bynumber.numbercolor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.Navigator;
import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.adapter.SelectColorAdapter;
import ru.calvofen.bynumber.numbercolor.bean.ColorArea;
import ru.calvofen.bynumber.numbercolor.bean.ColorAreaSet;
import ru.calvofen.bynumber.numbercolor.bean.ColorRecord;
import ru.calvofen.bynumber.numbercolor.bean.LineData;
import ru.calvofen.bynumber.numbercolor.bean.MsgBean;
import ru.calvofen.bynumber.numbercolor.bean.SelectColorData;
import ru.calvofen.bynumber.numbercolor.editorphoto.EditImageActivity;
import ru.calvofen.bynumber.numbercolor.view.NumberProgressBar;
import ru.calvofen.bynumber.numbercolor.view.decoration.SelectColorDecoration;
import ru.calvofen.bynumber.numbercolor.view.dialog.VideoPercentDialog;
import ru.calvofen.bynumber.numbercolor.view.paint.BasicUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.BitmapUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.ColorAreaHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.ColorPaint;
import ru.calvofen.bynumber.numbercolor.view.paint.DeviceAndStatusBarHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.EditColorView;
import ru.calvofen.bynumber.numbercolor.view.paint.EditDataManager;
import ru.calvofen.bynumber.numbercolor.view.paint.EditMasterView;
import ru.calvofen.bynumber.numbercolor.view.paint.EditNumView;
import ru.calvofen.bynumber.numbercolor.view.paint.EditSvgLineView;
import ru.calvofen.bynumber.numbercolor.view.paint.EditTempView;
import ru.calvofen.bynumber.numbercolor.view.paint.EditTouchView;
import ru.calvofen.bynumber.numbercolor.view.paint.Encrypt;
import ru.calvofen.bynumber.numbercolor.view.paint.FileUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.FrameAnimation;
import ru.calvofen.bynumber.numbercolor.view.paint.LinesFloodFiller;
import ru.calvofen.bynumber.numbercolor.view.paint.MyOkHttp;
import ru.calvofen.bynumber.numbercolor.view.paint.PaintHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;
import ru.calvofen.bynumber.numbercolor.view.paint.PermissionUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.PrefHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.SevenZipUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.ShareColorView;
import ru.calvofen.bynumber.numbercolor.view.paint.ShareHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.ShareMasterView;
import ru.calvofen.bynumber.numbercolor.view.paint.ShareSvgLineView;
import ru.calvofen.bynumber.numbercolor.view.paint.VideoSaveThread;

/**
 * Implements View.OnClickListener so onClick can serve every toolbar and share button registered
 * in onCreate, telling them apart by view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code shared by isNeedGrantPermissionNew, which asks for REQUEST_PERMISSIONS, and
     * onRequestPermissionsResult, which resumes the pending export when the first result is
     * granted.
     */
    public static final int REQUEST_PERMISSION_CODE = 1001;
    public static final String[] REQUEST_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    public AlphaAnimation alphaAnimation;
    public SelectColorAdapter colorAdapter;
    public EditDataManager editDataManager;
    /**
     * Holds the temp view's data manager for the current touch only; initTouchReplay resets it to
     * null and sets it again when the touch lies inside the bitmap.
     */
    public EditDataManager editDataManagerSav;
    public EditColorView mEditColorView;
    public EditMasterView mEditMasterView;
    public EditNumView mEditNumView;
    public EditSvgLineView mEditSvgLineView;
    public EditTempView mEditTempView;
    public EditTouchView mEditTouchView;
    public ImageView mIvEditBack;
    public NumberProgressBar mTvStep;
    public ImageView mIvHome;
    public ImageView mIvPlay;
    public SharedPreferences preferences;
    public AppBarLayout mAppBarLayout;
    public CollapsingToolbarLayout mCollapsingLayout;
    /**
     * Color value of the selected palette entry, written by selectColorAt; checkNeighborPoint
     * fills an area only when that area's color equals this value.
     */
    public int currentColor;
    public ImageView mIvZoom;
    public ImageView mIvShareFb;
    public ImageView mIvShareIns;
    public ImageView mIvShareBack;
    public ImageView mIvShareEdit;
    public ImageView mIvShareMore;
    public ImageView mIvRibbon;
    public ImageView mIvTips;
    public ImageView mIvTipsTime;
    public ImageView mIvTipsBg;
    public ImageView mIvTick;
    public RelativeLayout mLyShare;
    public RecyclerView mRvSelectColor;
    public ShareColorView mShareColorView;
    public ShareMasterView mShareMasterView;
    public ShareSvgLineView mShareSvgLineView;
    /**
     * Color set whose areas are counted after a fill; initTouchReplay clears it, and
     * prepareCandidateSets or findMatchingColorSet set it once a match is found.
     */
    public ColorAreaSet colorAreaSet;
    public ArrayList<ColorAreaSet> candidateSets;
    public ImageView mIvSave;
    public RelativeLayout mLyEdit;
    /**
     * Map of color sets taken from the touch's data manager and searched by
     * ColorAreaHelper.findAreaAt for the area under a candidate point.
     */
    public HashMap<Integer, ColorAreaSet> touchAreaSets;
    public String shortpathFile;
    /**
     * touchUp and longPressed come from the touch that started the chain, and continueAfterSeed
     * and drawNextTouchPoint use them to choose between replaying queued points and only
     * redrawing.
     */
    public boolean touchUp;
    public boolean longPressed;
    public VideoPercentDialog videoPercentDialog;
    public int candidateCount;
    public int touchX;
    public int candidateIndex;
    public int touchY;
    public int areaIndex;
    /**
     * Candidate points as {x, y} pairs built by initTouchReplay; candidateCount limits how many of
     * them checkNeighborPoint looks at, and candidateIndex is the one being tried.
     */
    public int[][] candidatePoints;
    /**
     * Seed point of the fill, copied from the candidate that passed the bounds check; it goes into
     * the ColorRecord and into the temp view's touch point list.
     */
    public int seedX;
    public int r7scount;
    public int seedY;
    /**
     * scanCount has two roles: an index into candidateSets during findMatchingColorSet, then a
     * count of drawn areas in drawNextArea; startAreaDrawing resets it between the two.
     */
    public int scanCount;
    /**
     * Arguments of the last export request, kept so onRequestPermissionsResult and
     * onActivityResult can call exportAndShare again; exportAndShare sets both back to 0.
     */
    private int savedX;
    private int savedY;
    /**
     * Handler created by startDownloadWithTimeout; message 1 is the download timeout and message 2
     * the completion, and several methods cancel pending message 1 through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler;
    /**
     * The last LoadPaintTask started; saveEdit checks whether it has FINISHED before saving and
     * cancels it when the screen is finishing.
     */
    private AsyncTask<Void, Void, Void> loadTask;
    private Dialog mprogressdialog;
    private int selectedColorIndex;
    /**
     * True while a download started by startDownloadWithTimeout is pending; saveEdit skips saving
     * and onBackPressed cancels the timeout while it is set.
     */
    private boolean loadingInProgress = false;
    /**
     * Same list object as editDataManager.colorFinished (assigned in addcolorlist), so
     * finishAreaSet's updates are seen by selectNextUnfilledColor; the adapter keeps its own copy
     * instead.
     */
    private ArrayList<Boolean> colorUsedFlags;
    private FrameAnimation ribbonAnimation;
    private ArrayList<SelectColorData> selectColorList = new ArrayList<>();
    private List<String> imagePaths;
    /**
     * In share mode the load skips the edit views and opens straight into the share layout, and
     * saveEdit never writes anything.
     */
    public boolean sharemode = false;
    private boolean restartmode = false;
    /**
     * Index into the temp view's touch point list during replay; initTouchReplay resets it to 0,
     * and several array reads in the chain depend on it being 0 there.
     */
    public int touchPointIndex = 0;

    /**
     * Part of the area counting recursion: each call moves to the next area of colorAreaSet and
     * re-enters drawNextArea, so nothing loops iteratively here.
     */
    private void advanceAreaIndex() {
        areaIndex++;
        drawNextArea();
    }

    /**
     * Recursive replay over touchPointList, advanced by touchPointIndex. In animation mode (longPressed) each
     * point is filled directly into the color view. Otherwise the temp view's startFill is used.
     * The list is cleared once every point has been handled.
     */
    private void drawNextTouchPoint() {
        // The end of the list, including an empty list, finishes the replay at once; the list is
        // cleared only at that point, after every point has been used.
        boolean isDrawComplete = touchPointIndex >= mEditTempView.getTouchPointList().size();
        if (isDrawComplete) {
            finishTouchDrawing();
            return;
        }
        // Only the animated branch uses these coordinates; drawTouchPointSimple reads the same
        // entry again itself.
        int drawX = mEditTempView.getTouchPointList().get(touchPointIndex).x;
        int drawY = mEditTempView.getTouchPointList().get(touchPointIndex).y;
        boolean isAnimation = longPressed;
        if (!isAnimation) {
            drawTouchPointSimple();
        } else {
            mEditColorView.fillAt(drawX, drawY);
            advancePointIndex();
        }
    }

    /**
     * Starts the temp view fill for the current point, then advances; advancePointIndex and
     * drawNextTouchPoint call each other, so stack depth grows with the number of queued points.
     */
    private void drawTouchPointSimple() {
        int drawX = mEditTempView.getTouchPointList().get(touchPointIndex).x;
        int drawY = mEditTempView.getTouchPointList().get(touchPointIndex).y;
        mEditTempView.startFill(drawX, drawY);
        advancePointIndex();
    }

    private void advancePointIndex() {
        touchPointIndex++;
        drawNextTouchPoint();
    }

    /**
     * Clearing the list keeps a later replay or flushTouchPoints from applying the same points
     * twice.
     */
    private void finishTouchDrawing() {
        mEditTempView.getTouchPointList().clear();
        redrawTempView();
    }

    /**
     * Shows the tick once anything is drawn and sets the progress bar to drawn / numbered areas as
     * a percent; for example 30 of 120 gives (int)(0.25 * 100) = 25. When every area is drawn the
     * zoom resets, and the share view opens only when issave is true, so reopening a finished
     * picture (issave false) does not jump to sharing.
     */
    private void chantecounttip(boolean issave) {
        int countreal = editDataManager.getDrawnCount();
        if (countreal > 0) {
            mIvTick.setVisibility(View.VISIBLE);
        } else {
            mIvTick.setVisibility(View.INVISIBLE);
        }
        mTvStep.setProgress((int) ((float) countreal / editDataManager.numberedAreaCount * 100));
        if (countreal == editDataManager.numberedAreaCount) {
            resetZoom();
            if (issave) {
                showshareview(true);
            }
        }
    }

    /**
     * Stores the arguments first so a permission grant can resume the export later; the export
     * runs now only when isNeedGrantPermissionNew reports that the permissions are already held.
     */
    private void cheakPermisionAndSare(int ellshare, int type) {
        this.savedX = ellshare;
        this.savedY = type;
        boolean need = isNeedGrantPermissionNew();
        if (need) {
            exportAndShare(ellshare, type);
        }
    }

    /**
     * Builds one untitled, non-cancelable dialog for the whole screen; showProgressDialog1 reuses
     * it and only swaps the message text.
     */
    private void createProgressDialog1() {
        mprogressdialog = new Dialog(this);
        mprogressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mprogressdialog.setContentView(R.layout.item_progress_bar);
        mprogressdialog.setCancelable(false);
    }

    /**
     * Animates every layer to a target scale and translation. Mode 1 zooms to a number: a text
     * size of 20 gives 80 / 20 = 4, then clamped so it is not above minNumTextSize and not below
     * the base scale, and the number's center is placed at half the screen width and 3/8 of the
     * touch view height minus 40. Mode 2 returns to the stored base offsets with the smaller of
     * scale and minNumTextSize; any other mode goes to identity.
     */
    private void animateZoomTo(int zoomMode, int centerX, int centerY, int textSize) {
        float startScale = mEditTouchView.getScale();
        float startTransX = mEditTouchView.getScaleMatrixTransX();
        float startTransY = mEditTouchView.getScaleMatrixTransY();
        float targetScale;
        float targetTransX;
        float targetTransY;
        switch (zoomMode) {
            case 1: // Zoom to specific number
                targetScale = 80f / textSize;
                if (targetScale > editDataManager.minNumTextSize) {
                    targetScale = editDataManager.minNumTextSize;
                } else if (targetScale < editDataManager.scale) {
                    targetScale = editDataManager.scale;
                }
                targetTransX = BasicUtil.getScreenWidth(EditActivity.this) / 2f - centerX * targetScale;
                targetTransY = mEditTouchView.getHeight() * 3f / 8 - centerY * targetScale - 40;
                break;

            case 2: // Zoom to initial state
                targetScale = editDataManager.scale > editDataManager.minNumTextSize ? editDataManager.minNumTextSize : editDataManager.scale;
                targetTransX = editDataManager.offsetX;
                targetTransY = editDataManager.offsetY;
                break;

            default:
                targetScale = 1f;
                targetTransX = 0f;
                targetTransY = 0f;
                break;
        }

        // Copied into a final local so the update lambda can capture it; targetScale itself is
        // reassigned in the switch.
        final float endScale = targetScale;
        ValueAnimator zoomAnimator = new ValueAnimator();
        // No animator runs when the views are already at the target, so setViewsOperating is not
        // toggled for a no-op zoom.
        if (startScale != targetScale || startTransX != targetTransX || startTransY != targetTransY) {
            // Start, end float values between 1 and 0
            zoomAnimator.setFloatValues(1f, 0f);
            zoomAnimator.addUpdateListener(animatedValue ->
                    applyZoomFrame(endScale, startScale, targetTransX, startTransX, targetTransY, startTransY, animatedValue));
            // The line art view is marked as operating only while the zoom runs, which brackets
            // the animation from start to end.
            zoomAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    setViewsOperating(true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    setViewsOperating(false);
                }
            });
            zoomAnimator.setDuration(400);
            zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            zoomAnimator.start();
        }
    }

    /**
     * Extra keys written here are the same keys onCreate reads back and onSaveInstanceState
     * stores, so a recreated screen reopens the same picture and mode.
     */
    public static void start2(Context context, String path, boolean isShareMode, boolean isRestartMode) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("PAINT_SHORT_PATH", path);
        intent.putExtra("IS_SHARE_MODE", isShareMode);
        intent.putExtra("IS_RESTART_MODE", isRestartMode);
        context.startActivity(intent);
    }

    /**
     * Closes this screen first; with index 0 it only closes, otherwise it opens the entry before
     * index in imagePaths in normal edit mode.
     */
    private void openPreviousImage(int index) {
        finish();
        if (index > 0) {
            start2(this, imagePaths.get(index - 1), false, false);
        }
    }

    /**
     * Maps a visible palette position to the raw list index and ignores positions that fall
     * outside the list, including negative ones. It tells the adapter to scale the old and new
     * items, switches the temp view's fill paint and updates currentColor and selectedColorIndex.
     * During a long press it also interrupts the touch view's color jump so that the new color
     * takes effect.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void selectColorAt(int visiblePosition) {
        int realPosition = colorAdapter.toRawPosition(visiblePosition);

        if (selectColorList == null || selectColorList.size() - 1 < realPosition || realPosition < 0) {
            return;
        }

        int finalColor = selectColorList.get(realPosition).getColorValue();
        colorAdapter.needScaleIn = true;
        colorAdapter.needScaleOut = true;
        colorAdapter.lastPosition = colorAdapter.currentPosition;
        colorAdapter.currentPosition = visiblePosition;
        colorAdapter.notifyDataSetChanged();
        mEditTempView.setFillColorPaint(new ColorPaint(finalColor));
        currentColor = finalColor;
        selectedColorIndex = realPosition;
        mEditTempView.invalidate();
        mEditColorView.invalidate();

        if (mEditTouchView.longPressed)
            mEditTouchView.setJumpColorInterrupt(true);
    }

    @SuppressLint("HandlerLeak")
    private void startDownloadWithTimeout() {
        // MSG_TIMEOUT is 1, the value that startLoadTask, onBackPressed and onDestroy remove to
        // cancel a pending timeout; MSG_COMPLETE is 2, the value onDownloadFinished sends.
        final int MSG_TIMEOUT = 1;
        final int MSG_COMPLETE = 2;
        final int TIMEOUT_MS = 25000;

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);

                // Handle timeout or completion
                if (message.what == MSG_TIMEOUT || message.what == MSG_COMPLETE) {
                    // Clean up pending messages
                    removeMessages(MSG_COMPLETE);
                    removeMessages(MSG_TIMEOUT);

                    // Cancel download and delete archive
                    MyOkHttp.Holder.INSTANCE.cancelAll2();
                    PaintHelper.deleteArchive(shortpathFile);

                    try {
                        dimissProgressDialog1();
                    } catch (Exception ignored) {
                    }
                }
            }
        };

        // Set before the download starts so saveEdit skips saving until startLoadTask clears the
        // flag again.
        loadingInProgress = true;
        String downloadUrl = PathInfo.getAssetArchiveUrl(shortpathFile);
        String saveFolder = PathInfo.getFolderPath(shortpathFile);

        MyOkHttp.Holder.INSTANCE.downloadResource(downloadUrl, saveFolder, this::onDownloadFinished);

        // Start timeout timer
        messageHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * Picks the next palette color that is not finished, searching forward from the color just
     * filled and then backward. With flags [T, F, T, F], filling index 2 selects 3, and filling
     * index 3 selects 1 through the backward pass. When every color is finished the selection
     * stays unchanged.
     */
    private void selectNextUnfilledColor(int justFilledColorIndex) {
        // Search for next unfilled color
        int nextUnfilledIndex = -1;
        for (int i = justFilledColorIndex + 1; i < colorUsedFlags.size(); i++) {
            if (!colorUsedFlags.get(i)) {
                nextUnfilledIndex = i;
                break;
            }
        }

        // If found, select it
        if (nextUnfilledIndex != -1) {
            int visiblePosition = colorAdapter.toVisibleIndex(nextUnfilledIndex);
            selectColorAt(visiblePosition);
            return;
        }

        // Otherwise search backward
        for (int i = justFilledColorIndex - 1; i >= 0; i--) {
            if (!colorUsedFlags.get(i)) {
                nextUnfilledIndex = i;
                break;
            }
        }

        // Select if found
        if (nextUnfilledIndex != -1) {
            int visiblePosition = colorAdapter.toVisibleIndex(nextUnfilledIndex);
            selectColorAt(visiblePosition);
            // Only the backward pass also refreshes the adapter's last item.
            colorAdapter.notifyItemChanged(colorAdapter.getItemCount() - 1);
        }
    }

    /**
     * Clears the download flag and cancels any pending timeout before loading, so a late timeout
     * cannot delete the archive the task is about to read.
     */
    private void startLoadTask() {
        loadingInProgress = false;
        if (messageHandler != null) {
            messageHandler.removeMessages(1);
        }
        loadTask = new LoadPaintTask().execute();
    }

    /**
     * saveraretype is 0 for the save button, 1 and 2 for the two app share buttons and 3 for the
     * more button; only 0 gets the save title. The dialog width is that fraction of the screen
     * width, so 1080 px gives 801 px. When building the dialog throws, the error is recorded and
     * the image export runs without any dialog.
     */
    private void showShareDialog(final int saveraretype) {
        try {
            View viewDialog = View.inflate(this, R.layout.dialog_share, null);
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setContentView(viewDialog);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (BasicUtil.getScreenWidth(this) * 0.7416667f);
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
            TextView tvMode = viewDialog.findViewById(R.id.tvMode);
            LinearLayout lyVideo = viewDialog.findViewById(R.id.lyVideo);
            ImageView ivVideo = viewDialog.findViewById(R.id.ivVideo);
            LinearLayout lyPhoto = viewDialog.findViewById(R.id.lyPhoto);
            ImageView ivPhoto = viewDialog.findViewById(R.id.ivPhoto);
            if (saveraretype == 0) {
                tvMode.setText(R.string.save);
            } else {
                tvMode.setText(R.string.share);
            }
            View.OnClickListener listener = view -> sharevideo(saveraretype, dialog);
            View.OnClickListener listener20 = view -> shareimage(saveraretype, dialog);
            lyVideo.setOnClickListener(listener);
            ivVideo.setOnClickListener(listener);
            lyPhoto.setOnClickListener(listener20);
            ivPhoto.setOnClickListener(listener20);
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            shareimage(saveraretype, null);
        }
    }

    /**
     * Composites master (if any), colored fills and line art at screen width, keeping the picture's
     * proportions; a 1080 px screen and a 2:1 picture give 1080x540. RGB_565 has no alpha, so transparent regions come out black.
     * Returns null until the color bitmap exists.
     */
    private Bitmap createEditBitmap() {
        if (mEditColorView != null && mEditColorView.getBmpColored() != null) {
            int screenWidth = BasicUtil.getScreenWidth(this);
            Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenWidth * editDataManager.heightPixel / editDataManager.withinPixel, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(resultBitmap);
            // Layer order matters: the master image goes at the bottom, the colored fills go over
            // it, and the line art is drawn last so outlines stay visible.
            if (editDataManager.isMasterEn)
                canvas.drawBitmap(editDataManager.bimapmaster, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), new Paint());
            canvas.drawBitmap(mEditColorView.getBmpColored(), new Rect(0, 0, mEditColorView.getBmpColored().getWidth(), mEditColorView.getBmpColored().getHeight()), new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
            canvas.drawPicture(editDataManager.picture, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()));
            return resultBitmap;
        }
        return null;
    }

    /**
     * Fills every queued touch point straight into the color view in one pass and clears the list,
     * so saveEdit captures fills that were queued but not yet replayed.
     */
    private void flushTouchPoints() {
        ArrayList<Point> pointList = mEditTempView.getTouchPointList();

        if (pointList == null || pointList.isEmpty()) {
            return;
        }

        for (int i = 0; i < pointList.size(); i++) {
            mEditColorView.fillAt(pointList.get(i).x, pointList.get(i).y);
        }

        pointList.clear();
    }

    /**
     * Reads the ribbon frames from an array resource; an entry that is not a resource becomes -1,
     * and the TypedArray is recycled after the ids are copied out.
     */
    private int[] getRibbonFrameIds() {
        TypedArray frameArray = getResources().obtainTypedArray(R.array.share_ribbon);
        int frameCount = frameArray.length();
        int[] frames = new int[frameCount];

        for (int i = 0; i < frameCount; i++) {
            frames[i] = frameArray.getResourceId(i, -1);
        }

        frameArray.recycle();
        return frames;
    }

    /**
     * Saves the colored picture and its history on every pause. Nothing is saved while a download
     * is pending or in share mode. Outside restart mode the save also needs a finished load and at
     * least one drawn area, and in every mode it needs the color bitmap.
     */
    private void saveEdit() {
        if (loadingInProgress)
            return;

        if (sharemode)
            return;

        // The matrix is constrained and queued fills are applied before the load status is
        // checked, so the saved bitmap includes every pending fill.
        mEditTempView.constrainMatrix();
        flushTouchPoints();

        // The status is read before the load may be cancelled below, so a task that already
        // finished still counts as finished.
        AsyncTask<Void, Void, Void> loadTaskSave = loadTask;
        boolean finihed = loadTaskSave != null && loadTaskSave.getStatus() == AsyncTask.Status.FINISHED;

        loadTaskSave = loadTask;
        // Only a closing screen drops its load; a pause mid-load lets it finish.
        if (loadTaskSave != null && isFinishing())
            loadTaskSave.cancel(true);
        // Restart mode skips the finished and drawn-count checks, so even an empty canvas is
        // written over the saved image.
        if (!restartmode) {
            if (!finihed)
                return;
            if (editDataManager == null || editDataManager.getDrawnCount() == 0) {
                return;
            }
        }
        if (mEditColorView == null || mEditColorView.getBmpColored() == null)
            return;
        Bitmap bitmap = createEditBitmap();
        // The composite goes to the picture's saved path, and Apps.update is raised only when a
        // bitmap was actually made.
        BitmapUtil.saveBitmap(PathInfo.getSavedPath(shortpathFile), bitmap);
        if (bitmap != null) {
            Apps.update = true;
            bitmap.recycle();
        }
        // The history is stored, and an event carrying the patch key tells subscribers that this
        // picture's data has changed.
        editDataManager.savehistory();
        EventBus.getDefault().post(new MsgBean("updatePaintData", editDataManager.patchkey));
    }

    /**
     * Loads a rewarded ad behind a progress dialog. startCallback runs on a reward, when the
     * loaded event arrives but the ad is not loaded, when showing throws, or when setting up
     * throws. A failed load only shows a toast and records the description, so no reward is given.
     */
    private void showAd(final StartCallback startCallback) {
        try {
            showProgressDialog1(R.string.showadafter);
            final RewardedAd rewardedAd = new RewardedAd(this);
            rewardedAd.setAdUnitId("R-M-XXXXXXX-X");
            rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    dimissProgressDialog1();
                    showToastError("Ad didn't load");
                    FirebaseCrashlytics.getInstance().setCustomKey("onAdFailedToLoad", adRequestError.getDescription());
                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onReturnedToApplication() {

                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }

                @Override
                public void onRewarded(@NonNull Reward reward) {
                    dimissProgressDialog1();
                    startCallback.start();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                    try {
                        dimissProgressDialog1();
                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            startCallback.start();
                        }
                    } catch (Exception e) {
                        startCallback.start();
                    }
                }
            });
            rewardedAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            dimissProgressDialog1();
            FirebaseCrashlytics.getInstance().recordException(e);
            startCallback.start();
        }
    }

    /**
     * The palette index is 0-based while a set's colorIndex starts at 1, hence the + 1. When no
     * set matches, key 1 is used as a fallback. The first undrawn area of that set gives the
     * number's center x, top y and text size.
     */
    private void showtipclick() {
        HashMap<Integer, ColorAreaSet> colorList = editDataManager.colorAreaSetHashMap;
        int colorIndex = 1;
        for (int color : colorList.keySet()) {
            if (selectedColorIndex + 1 == Objects.requireNonNull(colorList.get(color)).getColorIndex()) {
                colorIndex = color;
                break;
            }
        }

        ColorAreaSet colorAreaset = Objects.requireNonNull(colorList.get(colorIndex));
        int centerX = 0;
        int centerY = 0;
        int textSize = 0;

        ArrayList<ColorArea> arrayList = colorAreaset.getAreas();
        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).isDrawn()) {
                ColorArea colorArea = arrayList.get(i);
                centerX = colorArea.getNumData().getCenterX();
                centerY = colorArea.getNumData().getTopY();
                textSize = colorArea.getNumData().getSize();
                break;
            }
        }

        // A text size of 0 means no undrawn area was found, so neither the zoom nor the tip image
        // refresh happens.
        if (textSize != 0) {
            animateZoomTo(1, centerX, centerY, textSize);
            gettipforsave();
        }
    }

    /**
     * Starts the chain with only the first candidate, the exact touch point.
     */
    public void beginFloodFillSeed() {
        this.candidateCount = 1;
        this.beginNeighborCheck();
    }

    /**
     * Restarts the candidate scan from the first entry; checkNeighborPoint and nextNeighbor then
     * call each other until a fill or the end of the candidates.
     */
    public void beginNeighborCheck() {
        this.candidateIndex = 0;
        this.checkNeighborPoint();
    }

    /**
     * Tries candidate candidateIndex and moves to the next one through nextNeighbor. The step is
     * recursive, so the Java stack depth grows with candidateCount, which is at most 5. Only the first
     * in-bounds candidate whose area is undrawn and matches currentColor gets filled. If none
     * qualifies, continueAfterSeed runs without a seed point being recorded.
     */
    public void checkNeighborPoint() {
        if (this.candidateIndex >= this.candidateCount) {
            this.continueAfterSeed();
            return;
        }
        int[] candidate = this.candidatePoints[this.candidateIndex];
        // Within a chain started by initTouchReplay, touchPointIndex is still 0 at this point, so this
        // reads the x coordinate of the candidate.
        int pointX = candidate[this.touchPointIndex];
        if (pointX >= 0) {
            int pointY = candidate[1];
            // The bounds come from the temp view's offsetX and offsetY, which createviewedit sets
            // to the color bitmap's width and height.
            if (pointY >= 0 && pointX < this.mEditTempView.offsetX && pointY < this.mEditTempView.offsetY) {
                this.seedX = pointX;
                this.seedY = pointY;
                ColorArea area = ColorAreaHelper.findAreaAt(this.touchAreaSets, pointX, pointY);
                if (area != null && !area.isDrawn()) {
                    // A candidate on an undrawn area of another color is skipped, so a tap only
                    // fills areas of the selected color.
                    if (this.currentColor != area.getColor()) {
                        this.nextNeighbor();
                        return;
                    }

                    // The area is marked drawn before the history record is added, so the progress
                    // update in chantecounttip already counts it; that call may also reset the
                    // zoom and open the share view when this was the last area.
                    area.setIsDrawn(true);
                    Rect rect = area.getPaintArea().getRect();
                    ColorPaint fillPaint = this.mEditTempView.fillColorPaint;
                    ColorRecord record = new ColorRecord(fillPaint, this.seedX, this.seedY, rect);
                    this.editDataManager.drawHistory.records.add(record);
                    this.chantecounttip(true);
                    this.colorAdapter.add();
                    this.mEditNumView.invalidate();
                    // This gathers every ColorAreaSet that owns a line on row seedY covering column
                    // seedX. A set is added once per matching line, so the same set can appear more
                    // than once. prepareCandidateSets treats any size other than 1 as ambiguous.
                    this.candidateSets = new ArrayList<>();
                    if (!this.editDataManager.colorAreaSetHashMap.isEmpty()) {
                        for (ColorAreaSet areaSet : this.editDataManager.colorAreaSetHashMap.values()) {
                            if (areaSet.getAreas() == null || areaSet.getAreas().isEmpty()) {
                                continue;
                            }
                            for (ColorArea colorArea : areaSet.getAreas()) {
                                TreeMap<Integer, ArrayList<LineData>> linesByY = colorArea.getAllLinesByY();
                                if (linesByY != null && !linesByY.isEmpty() && linesByY.containsKey(this.seedY)) {
                                    ArrayList<LineData> lines = new ArrayList<>(Objects.requireNonNull(linesByY.get(this.seedY)));
                                    if (!lines.isEmpty()) {
                                        for (LineData line : lines) {
                                            if (line.isInRange(this.seedX)) {
                                                this.candidateSets.add(areaSet);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    this.prepareCandidateSets();
                    return;
                }
            }
        }
        this.nextNeighbor();
    }

    /**
     * With no candidate set, colorAreaSet is still null (initTouchReplay cleared it), so only the
     * seed point is recorded. With exactly one candidate it is used directly; touchPointIndex is 0 here,
     * so index 0 is taken. With several candidates, the one matching the selected palette number
     * is searched for.
     */
    public void prepareCandidateSets() {
        // Reset on every pass and set to areaIndex only on the single-candidate path.
        this.r7scount = 0;
        if (this.candidateSets == null || this.candidateSets.isEmpty()) {
            this.startAreaDrawing();
        } else if (this.candidateSets.size() != 1) {
            this.startColorSetSearch();
        } else {
            this.colorAreaSet = this.candidateSets.get(this.touchPointIndex);
            this.r7scount = this.areaIndex;
            this.startAreaDrawing();
        }
    }

    /**
     * Scans candidateSets from the first entry; scanCount is the scan index here.
     */
    public void startColorSetSearch() {
        this.scanCount = 0;
        this.findMatchingColorSet();
    }

    /**
     * Walks candidateSets through skipColorSet recursion until a set's colorIndex equals the
     * adapter's selected number. If none matches, colorAreaSet stays null, and startAreaDrawing
     * falls through to recordSeedPoint.
     */
    public void findMatchingColorSet() {
        if (this.scanCount >= this.candidateSets.size()) {
            this.startAreaDrawing();
        } else if (this.candidateSets.get(this.scanCount).getColorIndex() != this.colorAdapter.getSelectedNumber()) {
            this.skipColorSet();
        } else {
            this.colorAreaSet = this.candidateSets.get(this.scanCount);
            this.startAreaDrawing();
        }
    }

    public void skipColorSet() {
        ++this.scanCount;
        this.findMatchingColorSet();
    }

    /**
     * scanCount is reused here as a counter of drawn areas in colorAreaSet, so it must be reset
     * together with areaIndex.
     */
    public void startAreaDrawing() {
        if (this.colorAreaSet == null) {
            this.recordSeedPoint();
        } else {
            this.areaIndex = 0;
            this.scanCount = 0;
            this.drawNextArea();
        }
    }

    /**
     * Counts how many areas of the set are already drawn, one area per recursive step. The stack
     * depth therefore equals the number of areas in the set. For example, a set of 4 areas with 4
     * drawn ends with scanCount == 4 and triggers finishAreaSet's completion branch.
     */
    public void drawNextArea() {
        if (this.areaIndex >= this.colorAreaSet.getAreas().size()) {
            this.finishAreaSet();
        } else {
            if (this.colorAreaSet.getAreas().get(this.areaIndex).isDrawn()) {
                ++this.scanCount;
            }

            this.advanceAreaIndex();
        }
    }

    /**
     * When every area of the set is drawn, the color is marked finished in colorFinished at
     * colorIndex - 1 (colorIndex 3 marks slot 2). The next unfinished color is then selected and
     * the adapter updates that entry with the set's area count. The seed point is recorded in
     * either case.
     */
    public void finishAreaSet() {
        if (this.scanCount >= this.colorAreaSet.getAreas().size()) {
            int finishedIndex = this.colorAreaSet.getColorIndex() - 1;
            this.editDataManager.colorFinished.set(finishedIndex, true);
            selectNextUnfilledColor(finishedIndex);
            this.colorAdapter.updateColorAt(finishedIndex, this.colorAreaSet.getAreas().size());
        }

        this.recordSeedPoint();
    }

    /**
     * Queues the seed on the temp view's list, which the replay in drawNextTouchPoint or
     * flushTouchPoints applies later.
     */
    public void recordSeedPoint() {
        Point seedPoint = new Point(this.seedX, this.seedY);
        this.mEditTempView.touchPointList.add(seedPoint);
        this.continueAfterSeed();
    }

    /**
     * Moves on to the next candidate; when the last one fails, checkNeighborPoint goes to
     * continueAfterSeed.
     */
    public void nextNeighbor() {
        ++this.candidateIndex;
        this.checkNeighborPoint();
    }

    /**
     * The queued touch points are replayed when touchUp is set, or when a master image exists and
     * longPressed is set. In every other case the points stay queued, and only the temp view is
     * redrawn. flushTouchPoints or a later replay applies them.
     */
    public void continueAfterSeed() {
        if (this.touchUp) {
            this.drawNextTouchPoint();
        } else if (this.editDataManager.isMasterEn && this.longPressed) {
            this.drawNextTouchPoint();
        } else {
            this.redrawTempView();
        }
    }

    /**
     * Builds the palette from the manager's color data. The adapter gets its own copies of the
     * color list, the finished flags and colorsadd, so later changes reach it only through adapter
     * calls such as updateColorAt and add. The list scrolls horizontally, and the first entry is
     * selected at the end.
     */
    public void addcolorlist() {
        this.selectColorList = new ArrayList<>();
        List<SelectColorData> addcol = this.editDataManager.getSelectColorData();
        this.selectColorList.addAll(addcol);
        this.mRvSelectColor.addItemDecoration(new SelectColorDecoration(addcol.size()));
        this.colorUsedFlags = this.editDataManager.colorFinished;
        this.colorAdapter = new SelectColorAdapter(this, new ArrayList<>(this.selectColorList), new ArrayList<>(this.colorUsedFlags), new ArrayList<>(this.editDataManager.colorsadd));
        this.mRvSelectColor.setAdapter(colorAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mRvSelectColor.setLayoutManager(linearLayoutManager);
        this.colorAdapter.listener = this::onColorItemClick;
        this.selectColorAt(0);
    }

    /**
     * With no master image the master layer is removed from layout entirely, so only the color and
     * line layers show.
     */
    public void addmasterimageforspecial() {
        if (editDataManager.isMasterEn)
            mEditMasterView.setMasterBmp(editDataManager.bimapmaster);
        else
            mEditMasterView.setVisibility(View.GONE);
    }

    /**
     * Renders the line art once into a 1024 x 1024 alpha-only buffer for the share view, then
     * links the app bar's collapse offset to its elevation.
     */
    public void createshareview() {
        int maxPxl = 1024;
        this.mShareSvgLineView.buffer = Bitmap.createBitmap(maxPxl, maxPxl, Bitmap.Config.ALPHA_8);
        Canvas bufferCanvas = new Canvas(this.mShareSvgLineView.buffer);
        bufferCanvas.drawPicture(this.mShareSvgLineView.getDataManager().picture, this.mShareSvgLineView.bounds);
        this.mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> updateAppBarElevation(verticalOffset));
    }

    /**
     * Must run after LoadPaintTask has built editDataManager. It initialises the layers, caches
     * the line art in a 1024 x 1024 bitmap and restores the color bitmap from history. When there
     * is no history it uses a blank white bitmap at the picture's pixel size. The stored areas are
     * drawn on top, and the temp view's bounds are set to the bitmap size, which the touch chain
     * depends on.
     */
    public void createviewedit() {
        this.mEditMasterView.initView();
        this.mEditTempView.initView();
        this.mEditColorView.initView();
        this.mEditNumView.initView();
        this.mEditSvgLineView.initView();
        int maxPxl = 1024;
        this.mEditSvgLineView.cachedBitmap = Bitmap.createBitmap(maxPxl, maxPxl, Bitmap.Config.ARGB_4444);
        Canvas lineCanvas = new Canvas(this.mEditSvgLineView.cachedBitmap);
        lineCanvas.drawPicture(this.mEditSvgLineView.getDataManager().picture, this.mEditSvgLineView.srcRect);
        this.mEditSvgLineView.destRect = new Rect(0, 0, this.mEditSvgLineView.getDataManager().withinPixel, this.mEditSvgLineView.getDataManager().heightPixel);
        this.mEditTouchView.initView();
        this.mEditColorView.bitmap = this.mEditColorView.getDataManager().renderHistory();
        if (this.mEditColorView.bitmap != null) {
            this.mEditColorView.canvas = new Canvas(this.mEditColorView.bitmap);
        } else {
            // -1 is opaque white as an ARGB int, so an unstarted picture begins white.
            this.mEditColorView.bitmap = Bitmap.createBitmap(this.mEditColorView.getDataManager().withinPixel, this.mEditColorView.getDataManager().heightPixel, Bitmap.Config.ARGB_4444);
            this.mEditColorView.canvas = new Canvas(this.mEditColorView.bitmap);
            this.mEditColorView.canvas.drawColor(-1);
        }

        Canvas colorCanvas = this.mEditColorView.canvas;
        this.mEditColorView.getDataManager();
        LinesFloodFiller.drawAreas(this.mEditColorView.getDataManager().colorAreas, this.mEditColorView.getDataManager().integers, colorCanvas, this.mEditColorView.getDataManager().isMasterEn);
        this.mEditColorView.invalidate();
        this.mEditTempView.offsetX = this.mEditColorView.getBmpColored().getWidth();
        this.mEditTempView.offsetY = this.mEditColorView.getBmpColored().getHeight();
        // false keeps an already finished picture from opening the share view while the editor
        // loads.
        this.chantecounttip(false);
        this.gettipforsave();
    }

    public void dimissProgressDialog1() {
        if (mprogressdialog != null) {
            try {
                mprogressdialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * TIPS_COUNT of -1 means the count was never stored, so it is set to 10 and the 10 image is
     * shown. 0 shows the ad image, and any other value N shows edit_tips_N, for example 7 gives
     * edit_tips_7.
     */
    public final void gettipforsave() {
        int remainingTips = PrefHelper.getInt(this, "TIPS_COUNT", -1);
        int result;
        if (remainingTips == -1) {
            PrefHelper.putInt(this, "TIPS_COUNT", 10);
            result = BasicUtil.getDrawableId(this, "edit_tips_10");
        } else if (remainingTips == 0) {
            result = BasicUtil.getDrawableId(this, "edit_tips_ad");
        } else {
            result = BasicUtil.getDrawableId(this, "edit_tips_" + remainingTips);
        }
        mIvTipsTime.setImageResource(result);
    }

    /**
     * Returns true when export may go ahead: below Android M, when both storage permissions are
     * granted (0 is PERMISSION_GRANTED), or when the check throws. Otherwise it asks for both
     * permissions and returns false, and onRequestPermissionsResult continues from there.
     */
    public boolean isNeedGrantPermissionNew() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int storageCheck = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (storageCheck != 0 || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    ActivityCompat.requestPermissions(this, REQUEST_PERMISSIONS, REQUEST_PERMISSION_CODE);
                    return false;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    public void applyZoomFrame(float targetScale, float startScale, float targetX, float startX,
                               float targetY, float startY, ValueAnimator animator) {
        // Always from 1 to 0, starts scaling from start to target
        float progress = (float) animator.getAnimatedValue();

        // Linear interpolation driven by the reversed progress: with start scale 1, target 3 and
        // progress 0.5 the frame uses 3 + (1 - 3) * 0.5 = 2.
        float currentScale = targetScale + (startScale - targetScale) * progress;
        float currentX = targetX + (startX - targetX) * progress;
        float currentY = targetY + (startY - targetY) * progress;

        // Each layer's matrix is rebuilt from scratch every frame, with scale first and
        // translation second, so all six layers get the same transform and stay aligned.
        mEditMasterView.drawMatrix.reset();
        mEditMasterView.scale(currentScale, currentScale);
        mEditMasterView.translate(currentX, currentY);
        mEditMasterView.applyMatrix();
        mEditMasterView.invalidate();

        mEditTempView.drawMatrix.reset();
        mEditTempView.scale(currentScale, currentScale);
        mEditTempView.translate(currentX, currentY);
        mEditTempView.applyMatrix();
        mEditTempView.invalidate();

        mEditColorView.drawMatrix.reset();
        mEditColorView.scale(currentScale, currentScale);
        mEditColorView.translate(currentX, currentY);
        mEditColorView.applyMatrix();
        mEditColorView.invalidate();

        mEditNumView.drawMatrix.reset();
        mEditNumView.scale(currentScale, currentScale);
        mEditNumView.translate(currentX, currentY);
        mEditNumView.applyMatrix();
        mEditNumView.invalidate();

        mEditSvgLineView.drawMatrix.reset();
        mEditSvgLineView.scale(currentScale, currentScale);
        mEditSvgLineView.translate(currentX, currentY);
        mEditSvgLineView.applyMatrix();
        mEditSvgLineView.invalidate();

        mEditTouchView.drawMatrix.reset();
        mEditTouchView.scale(currentScale, currentScale);
        mEditTouchView.translate(currentX, currentY);
        mEditTouchView.applyMatrix();
        mEditTouchView.invalidate();
    }

    /**
     * Adds status bar padding to the edit top bar and the collapsing layout only when the helper
     * reports that the root view needs it.
     */
    public void applyStatusBarInset(View rootView) {
        if (DeviceAndStatusBarHelper.needsStatusBarPadding(rootView)) {
            DeviceAndStatusBarHelper.addStatusBarPadding(this, findViewById(R.id.lyEditTop));
            DeviceAndStatusBarHelper.addStatusBarPadding(this, findViewById(R.id.collapsingLayout));
        }
    }

    /**
     * Elevation follows how far the app bar has collapsed: with height 300, minimum height 150 and
     * offset -75 the ratio is 75 / 150 = 0.5, which gives half of 2.5 dp.
     */
    public void updateAppBarElevation(int verticalOffset) {
        float collapseRange = (float) -verticalOffset / (mAppBarLayout.getHeight() - mCollapsingLayout.getMinimumHeight());
        float shadowHeight = BasicUtil.dpToPx(this, 2.5f);
        mAppBarLayout.setElevation(shadowHeight * collapseRange);
    }

    /**
     * variable 3 writes a temporary PNG under Apps.path and opens EditImageActivity with it. 1
     * writes the PNG under the manager's base directory using the file name set by showshareview,
     * asks the media scanner to index it, shows the path and shares it. 2 saves a video through
     * the percent dialog and shares it when the save finishes.
     */
    public void exportAndShare(final int saveraretype, int variable) {
        savedX = 0;
        savedY = 0;
        Bitmap bitmap = null;
        File saveFile;

        if (variable == 3) {
            File baseDir = new File(Apps.path);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            saveFile = new File(baseDir, "Temp_9999.png");

            bitmap = createEditBitmap();
            if (bitmap != null)
                BitmapUtil.saveforshre(saveFile, bitmap);
            if (bitmap != null)
                bitmap.recycle();

            try {
                Intent intent = new Intent(this, EditImageActivity.class);
                intent.putExtra("imagepath", saveFile.getAbsolutePath());
                startActivity(intent);
            } catch (Exception e) {
                try {
                    showToastError(e.toString());
                } catch (Exception ignored) {
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (variable == 1) {
            File baseDir = editDataManager.getBaseDir(this);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            saveFile = new File(baseDir, editDataManager.fileName);
            bitmap = createEditBitmap();
            if (bitmap != null)
                BitmapUtil.saveforshre(saveFile, bitmap);
            if (bitmap != null)
                bitmap.recycle();
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(saveFile)));
            runOnUiThread(() -> showSaveSuccess(saveFile.getAbsolutePath()));
            ShareHelper.share(this, saveraretype, 1, saveFile.getAbsolutePath());
        } else if (variable == 2) {
            // The dialog is created once and reused by later video exports.
            if (videoPercentDialog == null) {
                videoPercentDialog = VideoPercentDialog.newInstance(this);
            }
            // Video generation starts only when no saved file exists yet; otherwise the existing
            // file is reused.
            if (!editDataManager.hasSavedFile(this)) {
                editDataManager.startVideoSave();
                videoPercentDialog.updatePercent(0);
            }
            videoPercentDialog.saveListener = new VideoPercentDialog.SaveListener() {
                @Override
                public final void onSaveFinished() {
                    File savedFile = editDataManager.getSaveDir(EditActivity.this);
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(savedFile)));
                    runOnUiThread(() -> notifySaved(savedFile));
                    ShareHelper.share(EditActivity.this, saveraretype, 2, savedFile.getAbsolutePath());
                }

                @Override
                public final void onSaveCancelled() {
                    // Cancelling stops the generator only while its thread is still unfinished.
                    VideoSaveThread videoSaveThread = editDataManager.videoSaveThread;
                    if (videoSaveThread != null && !videoSaveThread.finished) {
                        videoSaveThread.videoGenerator.stopped = true;
                    }
                }

                private void notifySaved(File savedFile) {
                    showSaveSuccess(savedFile.getAbsolutePath());
                }
            };

            // A dialog already at 100 percent skips showing and goes straight to finishSave, which
            // leads to the share callback.
            if (videoPercentDialog.mPercentBar.getProgress() < 100) {
                videoPercentDialog.show();
            } else {
                videoPercentDialog.finishSave();
            }
        }
    }

    /**
     * Taps are ignored while the adapter is animating a selection change.
     */
    public void onColorItemClick(int position) {
        if (!colorAdapter.animating) {
            selectColorAt(position);
        }
    }

    /**
     * Removes the play button and starts the share view's reveal, which is the common end of both
     * showshareview paths.
     */
    public void hidePlayShowColor() {
        mIvPlay.clearAnimation();
        mIvPlay.setVisibility(View.INVISIBLE);
        mShareColorView.startReveal();
    }

    public final void translateAllViews(float dx, float dy) {
        mEditMasterView.translate(dx, dy);
        mEditMasterView.invalidate();
        mEditTempView.translate(dx, dy);
        mEditTempView.invalidate();
        mEditColorView.translate(dx, dy);
        mEditColorView.invalidate();
        mEditNumView.translate(dx, dy);
        mEditNumView.invalidate();
        mEditSvgLineView.translate(dx, dy);
        mEditSvgLineView.invalidate();
    }

    private void redrawTempView() {
        mEditTempView.invalidate();
    }

    /**
     * Mode 2 returns to the base zoom; the -1 coordinates are ignored in that mode.
     */
    private void resetZoom() {
        animateZoomTo(2, -1, -1, -1);
    }

    public final void zoomvisibleornit(boolean isShow) {
        if (isShow) {
            mIvTipsBg.setVisibility(View.VISIBLE);
            mIvZoom.setVisibility(View.VISIBLE);
        } else {
            mIvTipsBg.setVisibility(View.INVISIBLE);
            mIvZoom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives imagePaths an empty list.
     */
    private void showanotherimage() {
        imagePaths = new ArrayList<>();
    }

    public void updateVideoProgress(int progress) {
        videoPercentDialog.updatePercent(progress);
    }

    public void showSaveSuccess(String savejtring) {
        Toast.makeText(this, getString(R.string.share_save_success, savejtring), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the completion message (2) to the handler that startDownloadWithTimeout created.
     */
    public void onDownloadFinished() {
        messageHandler.sendEmptyMessage(2);
    }

    public final void setViewsOperating(boolean isOperating) {
        mEditSvgLineView.setIsOperating(isOperating);
    }

    /**
     * Work run by showAd after a reward, or when the ad cannot be shown.
     */
    public interface StartCallback {
        void start();
    }

    /**
     * Restarts the fill chain for one touch at (x, y) in bitmap pixels. Every chain field is reset
     * first, so nothing left from an earlier touch can leak into this one. touchUp and longPressed are
     * kept for continueAfterSeed and drawNextTouchPoint.
     */
    public final void initTouchReplay(float x, float y, boolean touchUp, boolean longPressed) {
        this.touchUp = touchUp;
        this.longPressed = longPressed;
        this.editDataManagerSav = null;
        this.colorAreaSet = null;
        this.candidatePoints = new int[0][];
        this.candidateSets = new ArrayList<>();
        this.touchAreaSets = null;
        this.touchX = 0;
        this.touchY = 0;
        this.candidateCount = 0;
        this.candidateIndex = 0;
        this.areaIndex = 0;
        this.touchPointIndex = 0;
        this.seedX = 0;
        this.seedY = 0;
        // The touch must lie in [0, offsetX) by [0, offsetY) in bitmap pixels. Outside that range
        // no candidates are built and the chain goes straight to continueAfterSeed, so queued
        // points can still be replayed.
        if (!(x < 0.0F) && !(y < 0.0F) && !(x >= this.mEditTempView.offsetX) && y < this.mEditTempView.offsetY) {
            this.editDataManagerSav = this.mEditTempView.getDataManager();
            this.touchAreaSets = this.editDataManagerSav.colorAreaSetHashMap;
            this.touchX = (int) x;
            this.touchY = (int) y;
            // Candidate points are the touch itself, then 8 px left, right, below and above. For
            // example, a touch at (100, 200) gives (100,200), (92,200), (108,200), (100,208) and
            // (100,192). candidateCount = 5 limits the search to those first five entries.
            this.candidatePoints = new int[9][];
            int[] neighbor = new int[]{this.touchX, this.touchY};
            // touchPointIndex is 0 here, so slot 0 holds the touch point itself.
            this.candidatePoints[this.touchPointIndex] = neighbor;
            neighbor = new int[]{this.touchX - 8, this.touchY};
            this.candidatePoints[1] = neighbor;
            neighbor = new int[]{this.touchX + 8, this.touchY};
            this.candidatePoints[2] = neighbor;
            neighbor = new int[]{this.touchX, this.touchY + 8};
            this.candidatePoints[3] = neighbor;
            neighbor = new int[]{this.touchX, this.touchY - 8};
            this.candidatePoints[4] = neighbor;
            neighbor = new int[]{this.touchX - 8, this.touchY};
            this.candidateCount = 5;
            this.candidatePoints[5] = neighbor;
            neighbor = new int[]{this.touchX + 8, this.touchY};
            this.candidatePoints[6] = neighbor;
            neighbor = new int[]{this.touchX - 8, this.touchY + 8};
            this.candidatePoints[7] = neighbor;
            neighbor = new int[]{this.touchX - 8, this.touchY};
            this.candidatePoints[8] = neighbor;
            if (longPressed) {
                // With longPressed only the exact touch point is tried, because beginFloodFillSeed
                // sets candidateCount to 1. Otherwise all five candidates are tried in order.
                this.beginFloodFillSeed();
            } else {
                this.beginNeighborCheck();
            }

        } else {
            this.continueAfterSeed();
        }
    }

    /**
     * The percent text is updated through runOnUiThread; at 100 the dialog is dismissed, and below
     * that it does not cancel on outside touches.
     */
    public final void onVideoProgress(final int progress) {
        if (videoPercentDialog != null) {
            runOnUiThread(() -> updateVideoProgress(progress));

            if (progress >= 100) {
                videoPercentDialog.dismiss();
            } else {
                videoPercentDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Request code 1000 repeats the stored export once both storage permissions are held.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000) {
            if (PermissionUtil.hasPermissions(this,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                exportAndShare(savedX, savedY);
            }
        }
    }

    /**
     * While the progress dialog shows during a download, back cancels the timeout, dismisses the
     * dialog and closes the screen. With the share layout open in edit mode, back only returns to
     * the editor. In every other case the screen closes.
     */
    @Override
    public void onBackPressed() {
        boolean isProgressShowing = mprogressdialog != null && mprogressdialog.isShowing();

        if (isProgressShowing) {
            if (loadingInProgress) {
                if (messageHandler != null) {
                    messageHandler.removeMessages(1);
                }

                try {
                    dimissProgressDialog1();
                } catch (Exception ignored) {
                }
            }
        } else if (mLyShare.getVisibility() == View.VISIBLE && !sharemode) {
            visiblenleditandinvisshare();
            return;
        }

        finish();
    }

    /**
     * 点击事件
     *
     * @param v 试图
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivPlay) {
            hidePlayShowColor();
        } else if (id == R.id.ivZoom) {
            zoomvisibleornit(false);
            resetZoom();
        } else if (id == R.id.ivEditBack || id == R.id.ivShareBack) {
            onBackPressed();
        } else if (id == R.id.ivHome) {
            finish();
        } else if (id == R.id.ivSave) {
            showShareDialog(0);
        } else if (id == R.id.ivShareMore) {
            // The more button uses type 3 in showShareDialog.
            showShareDialog(3);
        } else if (id == R.id.ivShareFb) {
            // The share dialog opens only when a matching installed package is found; otherwise a
            // toast says that no app is installed.
            if (!TextUtils.isEmpty(ShareHelper.findSharePackage(this, "facebook.katana"))) {
                showShareDialog(1);
            } else {
                Toast.makeText(EditActivity.this, getString(R.string.share_no_app_installed), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ivShareIns) {
            if (!TextUtils.isEmpty(ShareHelper.findSharePackage(this, "instagram.android"))) {
                showShareDialog(2);
            } else {
                Toast.makeText(EditActivity.this, getString(R.string.share_no_app_installed), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ivShareEdit) {
            try {
                // Type 3 exports the image for editing; the first argument is not used by that
                // branch.
                cheakPermisionAndSare(0, 3);
            } catch (Exception e) {
                try {
                    showToastError(e.toString());
                } catch (Exception ignored) {
                }
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (id == R.id.ivTick) {
            // Saves first so the share view shows the current progress; false skips the ribbon
            // animation.
            saveEdit();
            showshareview(false);
        } else if (id == R.id.ivTips && !colorAdapter.animating && !editDataManager.colorFinished.get(selectedColorIndex)) {
            int remainingTips = PrefHelper.getInt(this, "TIPS_COUNT", 0);
            if (remainingTips > 0) {
                PrefHelper.putInt(this, "TIPS_COUNT", remainingTips - 1);
                zoomvisibleornit(true);
                showtipclick();
            } else {
                showAd(() -> {
                    PrefHelper.putInt(EditActivity.this, "TIPS_COUNT", 10);
                    gettipforsave();
                });
            }
        }
    }

    /**
     * Binds the views and listeners, sets up the status bar and shows the loading dialog. The
     * picture path and modes come from saved state when it exists, otherwise from the intent. The
     * load starts only with a non-empty path; without one the screen closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        this.mLyEdit = this.findViewById(R.id.layout_edit);
        this.createProgressDialog1();
        this.mLyShare = this.findViewById(R.id.layout_share);
        this.mEditMasterView = this.findViewById(R.id.editMasterView);
        this.mEditTempView = this.findViewById(R.id.editTempView);
        this.mEditColorView = this.findViewById(R.id.editColorView);
        this.mEditNumView = this.findViewById(R.id.editNumView);
        this.mEditSvgLineView = this.findViewById(R.id.editSvgLineView);
        this.mEditTouchView = this.findViewById(R.id.editTouchView);
        this.mRvSelectColor = this.findViewById(R.id.rvSelectColor);
        this.mIvEditBack = this.findViewById(R.id.ivEditBack);
        this.mIvEditBack.setOnClickListener(this);
        this.mTvStep = this.findViewById(R.id.tvStep);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.mIvTick = this.findViewById(R.id.ivTick);
        this.mIvTick.setOnClickListener(this);
        this.mIvTipsBg = this.findViewById(R.id.ivTipsBg);
        this.mIvTips = this.findViewById(R.id.ivTips);
        this.mIvTips.setOnClickListener(this);
        this.mIvTipsTime = this.findViewById(R.id.ivTipsTime);
        this.mIvZoom = this.findViewById(R.id.ivZoom);
        this.mIvZoom.setOnClickListener(this);
        this.mAppBarLayout = this.findViewById(R.id.appbar);
        this.mCollapsingLayout = this.findViewById(R.id.collapsingLayout);
        this.mShareMasterView = this.findViewById(R.id.shareMasterView);
        this.mShareColorView = this.findViewById(R.id.shareColorView);
        this.mShareSvgLineView = this.findViewById(R.id.shareSvgLineView);
        this.mIvShareBack = this.findViewById(R.id.ivShareBack);
        this.mIvShareBack.setOnClickListener(this);
        this.mIvHome = this.findViewById(R.id.ivHome);
        this.mIvHome.setOnClickListener(this);
        this.mIvPlay = this.findViewById(R.id.ivPlay);
        this.mIvPlay.setOnClickListener(this);
        this.mIvSave = this.findViewById(R.id.ivSave);
        this.mIvSave.setOnClickListener(this);
        this.mIvShareFb = this.findViewById(R.id.ivShareFb);
        this.mIvShareFb.setOnClickListener(this);
        this.mIvShareIns = this.findViewById(R.id.ivShareIns);
        this.mIvShareIns.setOnClickListener(this);
        this.mIvShareEdit = this.findViewById(R.id.ivShareEdit);
        this.mIvShareEdit.setOnClickListener(this);
        this.mIvShareMore = this.findViewById(R.id.ivShareMore);
        this.mIvShareMore.setOnClickListener(this);
        this.mIvRibbon = this.findViewById(R.id.ivRibbon);
        DeviceAndStatusBarHelper.setupWindowFlags(this);
        DeviceAndStatusBarHelper.setTransparentStatusBar(this);
        // The collapsed height is the status bar height plus 48 dp, so the toolbar stays below the
        // status bar.
        this.mCollapsingLayout.setMinimumHeight(DeviceAndStatusBarHelper.getStatusBarHeight(this) + BasicUtil.dpToPx(this, 48.0f));
        final View rootView = this.getWindow().getDecorView();
        // Posted so the padding check runs after the decor view has been laid out.
        rootView.post(() -> applyStatusBarInset(rootView));

        try {
            showProgressDialog1();
        } catch (Exception ignored) {
        }
        if (savedInstanceState != null) {
            this.shortpathFile = savedInstanceState.getString("PAINT_SHORT_PATH");
            this.sharemode = savedInstanceState.getBoolean("IS_SHARE_MODE", false);
            this.restartmode = savedInstanceState.getBoolean("IS_RESTART_MODE", false);
        } else {
            if (this.getIntent() != null) {
                this.shortpathFile = this.getIntent().getStringExtra("PAINT_SHORT_PATH");
                this.sharemode = this.getIntent().getBooleanExtra("IS_SHARE_MODE", false);
                this.restartmode = this.getIntent().getBooleanExtra("IS_RESTART_MODE", false);
            }
        }
        if (!TextUtils.isEmpty(this.shortpathFile)) {
            EventBus.getDefault().register(this);
            this.startLoadTask();
        } else {
            this.finish();
        }
    }

    /**
     * Cancels the timeout, stops the temp animation and recycles every layer bitmap, detaching
     * each canvas from its bitmap before recycling. It then clears the manager's area collections,
     * master image and picture before unregistering from EventBus.
     */
    @Override
    public void onDestroy() {
        if (messageHandler != null) {
            messageHandler.removeMessages(1);
        }
        if (mEditMasterView != null) {
            EditMasterView.recycleMasterBitmap();
        }

        // Stop the temp view animation
        if (mEditTempView != null) {
            ValueAnimator tempAnimator = mEditTempView.animator;
            if (tempAnimator != null && tempAnimator.isRunning()) {
                mEditTempView.animator.end();
                mEditTempView.animator = null;
            }
        }

        // Release color view bitmap
        if (mEditColorView != null) {
            Canvas colorCanvas = mEditColorView.canvas;
            if (colorCanvas != null) {
                colorCanvas.setBitmap(null);
            }
            Bitmap colorBitmap = mEditColorView.bitmap;
            if (colorBitmap != null) {
                colorBitmap.recycle();
                mEditColorView.bitmap = null;
            }
        }

        // Release SVG line view bitmap
        if (mEditSvgLineView != null) {
            Bitmap svgCachedBitmap = mEditSvgLineView.cachedBitmap;
            if (svgCachedBitmap != null) {
                svgCachedBitmap.recycle();
                mEditSvgLineView.cachedBitmap = null;
            }
        }

        // Release share master view bitmap
        if (mShareMasterView != null) {
            Bitmap masterBitmap = mShareMasterView.masterBitmap;
            if (masterBitmap != null) {
                masterBitmap.recycle();
                mShareMasterView.masterBitmap = null;
            }
        }

        // Release share color view bitmap
        if (mShareColorView != null) {
            Canvas shareColorCanvas = mShareColorView.canvas;
            if (shareColorCanvas != null) {
                shareColorCanvas.setBitmap(null);
            }
            Bitmap shareColorBitmap = mShareColorView.bitmap;
            if (shareColorBitmap != null) {
                shareColorBitmap.recycle();
                mShareColorView.bitmap = null;
            }
        }

        // Release share SVG line view bitmap
        if (mShareSvgLineView != null) {
            Bitmap shareSvgBuffer = mShareSvgLineView.buffer;
            if (shareSvgBuffer != null) {
                shareSvgBuffer.recycle();
                mShareSvgLineView.buffer = null;
            }
        }

        // Clear data manager resources
        if (editDataManager != null) {
            editDataManager.colorAreaSetHashMap.clear();
            editDataManager.colorAreas.clear();
            editDataManager.integers.clear();

            if (editDataManager.picture != null) {
                editDataManager.picture = null;
            }

            Bitmap masterBitmapData = editDataManager.bimapmaster;
            if (masterBitmapData != null) {
                masterBitmapData.recycle();
                editDataManager.bimapmaster = null;
            }
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
        System.gc();
    }

    /**
     * Saves on every pause, so progress is stored when the user leaves as well as when the screen
     * closes.
     */
    @Override
    public void onPause() {
        this.saveEdit();
        super.onPause();
    }

    /**
     * Only the first grant result is checked; when it is granted the stored export runs again,
     * otherwise a denial toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportAndShare(savedX, savedY);
            } else {
                showToastError(getString(R.string.info_permission_denied));
            }
        }
    }

    /**
     * Stores the same keys that start2 puts into the intent, so onCreate restores them after the
     * screen is recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PAINT_SHORT_PATH", shortpathFile);
        outState.putBoolean("IS_SHARE_MODE", sharemode);
        outState.putBoolean("IS_RESTART_MODE", restartmode);
    }

    /**
     * Type 1 exports a PNG; the dialog is null when showShareDialog falls back after an error.
     */
    public void shareimage(int saverartype, Dialog mDialog) {
        // 保存图片到外部路径，并弹出toast提示用户保存路径
        cheakPermisionAndSare(saverartype, 1);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Type 2 exports the video through the percent dialog.
     */
    public void sharevideo(int saverartype, Dialog mDialog) {
        // 保存视频到外部路径，并弹出toast提示用户保存路径
        cheakPermisionAndSare(saverartype, 2);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void showProgressDialog1() {
        showProgressDialog1(R.string.info_loading);
    }

    /**
     * Centers the toast and tries to show white text on a red background (-1 and -65536 as ARGB
     * ints). When the toast has no view, requireNonNull throws, the styling is skipped and the
     * plain toast still shows.
     */
    public void showToastError(String str) {
        Toast toast = Toast.makeText(EditActivity.this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        try {
            View view = toast.getView();
            Objects.requireNonNull(view);
            TextView messageTextView = view.findViewById(android.R.id.message);
            View toastView = toast.getView();
            if (messageTextView != null && toastView != null) {
                messageTextView.setTextColor(-1);
                try {
                    messageTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception ignore) {
                }
                toastView.setBackgroundColor(-65536);
            }
        } catch (Exception ignore) {
        }
        toast.show();
    }

    /**
     * Prepares export names from a yyyy_MM_dd_HH_mm_ss timestamp (photo PNG, video MP4 and a temp
     * video). It rebuilds the share color bitmap from stored areas on white and sets the reveal
     * step to the drawn count. With isFinish a ribbon animation, built only once, plays before the
     * reveal; otherwise the reveal starts at once. Finally the edit layout is hidden and the share
     * layout shown.
     */
    @SuppressLint("SetTextI18n")
    public void showshareview(boolean isFinish) {
        editDataManager.externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Number_Color/";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH);
        String fileName = dateFormat.format(new Date(System.currentTimeMillis()));
        editDataManager.fileName = fileName + "_photo.png";
        editDataManager.folderName = fileName + "_video.mp4";
        editDataManager.extraPath = "temp_" + fileName + "_video.mp4";

        try {
            File saveDir = Environment.getExternalStorageDirectory();
            File photoDir = new File(saveDir + "/Number_Color");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (editDataManager.isMasterEn)
            mShareMasterView.setMasterBmp(editDataManager.bimapmaster);
        else
            mShareMasterView.setVisibility(View.GONE);
        mShareColorView.bitmap = Bitmap.createBitmap(mShareColorView.getDataManager().withinPixel, mShareColorView.getDataManager().heightPixel, Bitmap.Config.ARGB_4444);
        mShareColorView.canvas = new Canvas(mShareColorView.bitmap);
        mShareColorView.canvas.drawColor(-1);
        Canvas canvas = mShareColorView.canvas;
        mShareColorView.getDataManager();
        LinesFloodFiller.drawAreas(mShareColorView.getDataManager().colorAreas, mShareColorView.getDataManager().integers, canvas, mShareColorView.getDataManager().isMasterEn);
        mShareColorView.invalidate();
        mShareColorView.stepIndex = mShareColorView.getDataManager().getDrawnCount();
        mShareColorView.invalidate();

        if (!isFinish) {
            hidePlayShowColor();
        } else {
            if (ribbonAnimation == null) {
                ribbonAnimation = new FrameAnimation(mIvRibbon, getRibbonFrameIds(), 24, false);
                ribbonAnimation.listener = new FrameAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                        mIvRibbon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd() {
                        mIvRibbon.setVisibility(View.GONE);
                        hidePlayShowColor();
                    }
                };
            }
            ribbonAnimation.resume();
        }
        mLyEdit.setVisibility(View.INVISIBLE);
        mLyShare.setVisibility(View.VISIBLE);
        mAppBarLayout.setExpanded(true, false);
    }

    /**
     * Reloads the picture once its archive download has completed.
     *
     * @param msgBean contains the event with a message 'COMPLETE_DOWNLOAD_ZIP'
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePaintData(MsgBean msgBean) {

        if (msgBean.msg.equals("COMPLETE_DOWNLOAD_ZIP"))
            if (PaintHelper.hasArchive(shortpathFile))
                startLoadTask();
    }

    /**
     * Shows the editor and hides the share layout; it is called after loading and on back from the
     * share view.
     */
    public void visiblenleditandinvisshare() {
        mLyEdit.setVisibility(View.VISIBLE);
        mLyShare.setVisibility(View.INVISIBLE);
    }

    public void showProgressDialog1(int str) {
        showProgressDialog1(getString(str));
    }

    /**
     * Does nothing when the dialog was not created; otherwise it swaps the message and shows the
     * dialog if it is hidden.
     */
    public void showProgressDialog1(String str) {
        if (mprogressdialog != null) {
            ((TextView) mprogressdialog.findViewById(R.id.tv_message)).setText(str);
            if (!mprogressdialog.isShowing()) {
                mprogressdialog.show();
            }
        }
    }

    /**
     * Loads the picture off the main thread and writes editDataManager, which onPostExecute then
     * checks; leaving it null makes the screen close.
     */
    public class LoadPaintTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in onPreExecute on the main thread before doInBackground uses it.
         */
        public Navigator navigator;

        @Override
        public Void doInBackground(Void... voids) {
            File path = getExternalFilesDir("Download");

            if (!path.exists()) {
                path.mkdirs();
            }

            // The archive name is the part of the path between "720_" and ".png", for example
            // "720_abc.png" gives "abc", stored as abc.7z in the app's Download directory.
            String namefilezip = shortpathFile.substring(shortpathFile.indexOf("720_") + 4, shortpathFile.indexOf(".png"));
            File copyFile = new File(path, namefilezip + ".7z");
            // The archive is fetched only when it is not cached, so later opens read it from disk.
            if (!copyFile.exists()) {
                InputStream inputStream = null;
                try {
                    inputStream = navigator.get2("https://storage.example/coloringnum/Oldnumber/" + namefilezip + ".7z");
                } catch (Exception e2) {
                    FirebaseCrashlytics.getInstance().recordException(e2);
                }
                // A failed fetch saves nothing, so no empty archive blocks later opens.
                if (inputStream != null)
                    FileUtil.newSave(inputStream, copyFile);
            }

            if (!copyFile.exists()) {
                return null;
            }

            EditActivity editActivity = EditActivity.this;
            // Extraction returns the encoded color data, a name used to derive the key, the SVG
            // line art and an optional master bitmap.
            SevenZipUtil.SvgResult result = SevenZipUtil.extractSvg(copyFile, editActivity, editActivity.shortpathFile);
            String svgString = result.rescolor;
            String keyString = Encrypt.md5(result.namefilesvgcolor);
            String messageString = "";
            if (svgString != null && !svgString.isEmpty() && !keyString.isEmpty()) {
                // Each character is XORed with the key character at j, and j wraps to 0 at the
                // key's end; with a key of length k, character k uses key index 0 again.
                char[] messageChars = svgString.toCharArray();
                char[] keyChars = keyString.toCharArray();

                for (int i = 0, j = 0; i < messageChars.length; i++) {
                    messageChars[i] = (char) (messageChars[i] ^ keyChars[j++]);
                    if (j == keyChars.length) {
                        j = 0;
                    }
                }
                messageString = String.valueOf(messageChars);
            }

            // Empty decoded data means the load failed, so an error toast is shown on the main
            // thread and the screen finishes.
            if (messageString.isEmpty()) {
                result.rescolor = null;
                // Toasts must be shown on the main thread
                editActivity.runOnUiThread(() -> editActivity.showToastError(editActivity.getString(R.string.loadpicturefailed)));
                EditActivity.this.finish();
                return null;
            }

            try {
                EditActivity.this.editDataManager = new EditDataManager(editActivity, editActivity.shortpathFile, messageString);
            } catch (Exception e) {
                // Malformed picture data fails the load like missing data does.
                FirebaseCrashlytics.getInstance().recordException(e);
                editActivity.runOnUiThread(() -> editActivity.showToastError(editActivity.getString(R.string.loadpicturefailed)));
                return null;
            }
            // Without line art the manager is dropped, so onPostExecute closes the screen.
            SVG svg = result.svg;
            if (svg != null) {
                // The SVG is rendered to a Picture at the manager's pixel size, which every layer
                // and export later draws from.
                Picture picture = svg.renderToPicture(EditActivity.this.editDataManager.withinPixel, EditActivity.this.editDataManager.heightPixel);
                EditActivity.this.editDataManager.picture = picture;
                if (result.masterbitmap != null) {
                    EditActivity.this.editDataManager.bimapmaster = result.masterbitmap;
                    EditActivity.this.editDataManager.isMasterEn = true;
                } else {
                    EditActivity.this.editDataManager.isMasterEn = false;
                }
            } else {
                EditActivity.this.editDataManager = null;
            }
            result.rescolor = null;
            return null;
        }

        /**
         * Builds the views only when a manager exists, the task was not cancelled and the screen
         * is still alive; otherwise it closes. Edit mode builds the edit layers before the share
         * view and palette, shows the editor and stores the path as lastloadpic. Share mode builds
         * only the share view and opens it without the ribbon.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (editDataManager != null && !this.isCancelled() && !EditActivity.this.isFinishing() && !EditActivity.this.isDestroyed()) {
                if (!EditActivity.this.sharemode) {
                    EditActivity.this.createviewedit();
                    EditActivity.this.createshareview();
                    EditActivity.this.addcolorlist();
                    EditActivity.this.gettipforsave();
                    EditActivity.this.zoomvisibleornit(false);
                    EditActivity.this.visiblenleditandinvisshare();
                    EditActivity.this.addmasterimageforspecial();

                    try {
                        if (EditActivity.this.preferences != null) {
                            EditActivity.this.preferences.edit().putString("lastloadpic", EditActivity.this.shortpathFile).apply();
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    EditActivity.this.createshareview();
                    EditActivity.this.showshareview(false);
                }

                try {
                    EditActivity.this.dimissProgressDialog1();
                } catch (Exception ignored) {
                }
            } else {
                EditActivity.this.finish();
            }
        }

        @Override
        public void onPreExecute() {
            this.navigator = Navigator.getInstance(EditActivity.this);
        }
    }
}
