/*
 * Runs a paint-by-number coloring screen as an activity, from loading the page through the
 * coloring board to the result screen. onCreate reads the launch extras, starts the
 * "filler-thread" HandlerThread and inflates three scenes, then either starts a download or calls
 * loadFiller. loadFiller moves to that thread, where loadWork checks the work directory, decodes
 * the bitmaps and builds a NumberFiller. The filler arrives through the filler LiveData;
 * onFillerLoaded puts it in the photo view and attaches FillerListener, whose state reports drive
 * the state LiveData and so the scene changes in onStateChanged. The inner NumberFiller holds the
 * area map, paints fills on the main thread and writes saves on the filler thread, through the
 * activity's two handlers.
 */
package ru.calvofen.bynumber.numcolo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;
import android.util.TimingLogger;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.vorlonsoft.android.rate.AppRate;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import io.reactivex.rxjava3.core.Completable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

import ru.calvofen.bynumber.AdLoading;
import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.AdBounceView;
import ru.calvofen.bynumber.numcolo.view.BadgeImageButton;
import ru.calvofen.bynumber.numcolo.view.BoardController;
import ru.calvofen.bynumber.numcolo.view.ColorStyle;
import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.PermissionUtils;
import ru.calvofen.bynumber.numcolo.view.ImageShareHelper;
import ru.calvofen.bynumber.numcolo.view.ToastUtils;
import ru.calvofen.bynumber.numcolo.view.FireworkAnimView;
import ru.calvofen.bynumber.numcolo.view.RewardView;
import ru.calvofen.bynumber.numcolo.view.ShareLayout;
import ru.calvofen.bynumber.numcolo.view.colornumber.RemoteSettings;
import ru.calvofen.bynumber.numcolo.view.colornumber.SectionProgress;
import ru.calvofen.bynumber.numcolo.view.colornumber.SoundManager;
import ru.calvofen.bynumber.numcolo.view.colornumber.RemindNumberStore;
import ru.calvofen.bynumber.numcolo.view.colornumber.DisplayUtils;
import ru.calvofen.bynumber.numcolo.view.colornumber.AppPrefs;
import ru.calvofen.bynumber.numcolo.view.colornumber.ColorNumberPanel;
import ru.calvofen.bynumber.numcolo.view.colornumber.HintToolButton;
import ru.calvofen.bynumber.numcolo.view.colornumber.PhotoView;
import ru.calvofen.bynumber.numcolo.view.explosion.ExplosionHelper;

/**
 * Activity started by launch, which packs the page id, source, position and interstitial flag into
 * extras that onCreate reads back. It is also the BoardController handed to
 * InterstitialDoneRunnable.
 */
public class NumberColoringFragment extends AppCompatActivity implements BoardController {
    /**
     * Counts onCreate calls across all instances in the process. maybeShowStartInterstitial and
     * maybeShowInterstitial compare it with thresholds from RemoteSettings, so with a threshold of
     * 3 the count passes from the third launch on.
     */
    public static int launchCount;

    public AppManager dataRepository;
    public FireworkAnimView fireworkView;
    public AdBounceView adBounceView;
    public RewardView rewardView;
    public FrameLayout bannerContainer;
    public WaitingFragment waitingFragment;
    /**
     * Set by onHintNumberChanged when the hint count rose while the activity was not resumed;
     * onResume then plays the reward animation once and clears the flag.
     */
    public boolean pendingRewardRefresh;
    /**
     * Filler shown on the board. onFillerLoaded sets it only while it is still null, so later
     * posts of the filler LiveData do not replace it; onDestroy clears it.
     */
    public NumberFiller numberFiller;
    public PhotoView photoView;

    public ViewGroup sceneRoot;
    public ViewGroup shareSceneLayout;
    public ViewGroup colorSceneLayout;
    public ViewGroup downloadSceneLayout;
    public ProgressBar downloadProgress;
    public Scene colorScene;
    public Scene shareScene;
    public Scene downloadScene;

    public View goBackButton;

    public ProgressBar fillProgressBar;

    public TextView fillProgressText;

    public View settingButton;
    public View scaleButton;
    public HintToolButton hintButton;

    public View continueButton;

    public TextView continueText;
    public ImageView continueVideoIcon;

    public View replayButton;
    public View sharePageTopBg;
    public View photoFrame;
    public ShareLayout shareLayout;
    public View shareContainer;
    public ColorNumberPanel colorNumberPanel;
    /**
     * Built by createProgressDialog1 in onCreate; showProgressDialog1 and dimissProgressDialog1 do
     * nothing while it is null.
     */
    private Dialog mprogressdialog;
    /**
     * Page id given to loadFiller; updateWork sends saved progress under this id.
     */
    public String pageId;
    public SharedPreferences preferences;

    // State of the page loading that runs on the filler thread
    public Throwable loadError;
    public String workId;
    public LoadListener loadCallback;
    public int loadStage;
    public int loadAttempt;
    /**
     * Decoded by loadWork on the filler thread and handed to the NumberFiller constructor; the
     * failure paths null them or pass them to recycleBitmap before reporting.
     */
    public Bitmap pageBitmap;
    public Bitmap outputBitmap;
    /**
     * Filler being built by loadFromFiles; the report methods destroy it when it is set and
     * otherwise release the raw bitmaps.
     */
    public NumberFiller loadedFiller;
    public File outputFile;
    public File mapFile;
    public File configFile;
    /**
     * Created in onCreate before any observer reads the hint pattern, sound, vibrate, auto switch
     * or hint blink settings from it.
     */
    public SettingsStore settingsRepository;

    /**
     * Holds the source string of the last reward that tryShowReward accepted, stored through
     * setMessage and setFillerTag.
     */
    public String currentFragmentTag = RewardSources.rewardFromHint;

    /**
     * -1 means no hint count has been seen yet; onHintNumberChanged stores each new value here to
     * decide whether the next one is a rise.
     */
    public int lastHintNumber = -1;
    /**
     * Replaced by the "id" extra in onCreate when the intent has extras; it then names the page to
     * download or load and is the key for statistics, ad revenue and the last loaded picture.
     */
    public String workIdDefault = "5ff55a4eb2869e1841151763";
    public int position = 1;
    public String fromSource = "pages_latest";
    /**
     * Read from the "position" extra; passed with fromSource to the ad revenue and remote log
     * calls.
     */
    public int sourcePosition = -1;
    /**
     * Read from the "show_interstitial_on_start" extra, true when absent; onCreate calls
     * maybeShowStartInterstitial only while it is set.
     */
    public boolean showInterstitialOnStart = true;
    /**
     * Target frame for the picture on the result screen: onTopBgLayoutChange sets its top,
     * showDownloadScene derives the rest, and applyPhotoScale zooms the photo view into it.
     */
    public Rect photoFrameRect = new Rect();
    /**
     * Mirrors the vibrate setting; FillerListener.onPartProgress gives haptic feedback only while
     * it is true.
     */
    public boolean hapticEnabled = true;
    /**
     * Set by markBounceHidden in onCreate; while true, onResume and EnterActionRunnable do not
     * schedule the bounce ad view.
     */
    public boolean bounceHidden = false;
    /**
     * Set when the first filler is shown and cleared by download failure, error messages, the rate
     * dialog and the continue result; maybeShowInterstitial needs it set.
     */
    public boolean rewardPending = false;

    public AdBounceView.AdCallback bounceListener = new BounceCallback();

    public PhotoView.DisplayUpdateListener displayListener = new PhotoDisplayListener();

    public ColorNumberPanel.OnColorClickListener panelListener = new PanelClickListener();

    public EmptyGestureListener gestureListener = new PhotoGestureListener();

    public ColoringListener fillerListener = new FillerListener();

    /**
     * Set by showDownloadScene when a reward is offered on the result screen; onContinueClicked
     * then takes the reward path without the confirm dialog.
     */
    public boolean rewardShowing = false;

    public View.OnClickListener clickListener = new ToolbarClickListener();

    /**
     * Stays false until RateHelper.showIfNeeded returns true, so showShareScene asks again on each
     * call until then.
     */
    public boolean rateHandled = false;
    public boolean shareReady = false;

    /**
     * Number selected on the board; -1 until the filler picks one, and onCurrentNumberChanged
     * ignores values below 1.
     */
    public MutableLiveData<Integer> currentNumber = new MutableLiveData<>(-1);
    /**
     * Load failure text posted from the filler thread; onErrorMessage skips the null starting
     * value.
     */
    public MutableLiveData<String> errorMessage = new MutableLiveData<>(null);
    /**
     * Carries the loaded filler from the filler thread to the main thread through postValue;
     * onDestroy posts null after destroying it.
     */
    public MutableLiveData<NumberFiller> filler = new MutableLiveData<>(null);

    /**
     * Created in onCreate from RemindNumberStore, so tryShowAdForHint and decrementHintNumber must
     * not run before onCreate.
     */
    public MutableLiveData<Integer> hintNumber = null;
    public boolean isAnyRewardShowed = false;
    public boolean isContinueClicked = false;
    /**
     * Blocks a second loadFiller while one runs; both load callbacks clear it.
     */
    public boolean isFillerLoading = false;
    /**
     * Set from DisplayUtils.isLowDevice in onCreate; a loaded filler gets fill animation only
     * while this is false.
     */
    public boolean isLowDevice = false;
    public boolean isRateShowed = false;
    /**
     * Tasks drawn per replay tick; forwarded to NumberFiller.setPlaySpeed, which stores it as
     * shareBatch.
     */
    public MutableLiveData<Integer> playSpeed = new MutableLiveData<>(4);

    /**
     * Creation time, read by getEntryTimeInSecond.
     */
    public long startTime = System.currentTimeMillis();

    /**
     * Screen state; onStateChanged switches scenes on each change, starting with the loading
     * scene.
     */
    public MutableLiveData<State> state = new MutableLiveData<>(State.LOADING);

    /**
     * Both are created in onCreate; isOnFillerThread and both runOnFillerThread methods
     * dereference fillerThread, so they need onCreate to have run.
     */
    public HandlerThread fillerThread = null;
    public Handler fillerHandler = null;
    /**
     * Also used by NumberFiller for its main-thread posts and delayed steps; NumberFiller.destroy
     * removes every message queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the filler and hands it to the load callback before initFiller runs, so onLoadSuccess
     * posts it while it is still in its INIT state. The animation flag set in that callback is
     * therefore in place when initFiller decides whether to create the animation mask.
     */
    private void loadFromFiles() {
        try {
            NumberFiller created = loadedFiller = new NumberFiller(this, workId, pageBitmap, outputBitmap);
            try {
                loadCallback.onLoadSuccess(created);
                loadedFiller.initFiller();
                noopAfterLoad();
            } catch (Exception | FillerException e) {
                loadError = e;
                reportExceptionLoad();
            } catch (OutOfMemoryError e) {
                loadError = e;
                reportOomLoad();
            }
        } catch (Exception e) {
            loadError = e;
            onLoadExceptionCatch();
        } catch (OutOfMemoryError e) {
            loadError = e;
            onLoadOomCatch();
        }
    }

    /**
     * OutOfMemoryError from the constructor, reported through reportLoadFail.
     */
    private void onLoadOomCatch() {
        loadedFiller = null;
        reportLoadFail();
    }

    /**
     * Exception from the constructor, reported through reportLoadError.
     */
    private void onLoadExceptionCatch() {
        loadedFiller = null;
        reportLoadError();
    }

    /**
     * The output decode ran out of memory: the output is dropped but the decoded page is kept for
     * the release step.
     */
    private void clearOutputAndReportFail() {
        outputBitmap = null;
        clearLoadedAndReportFail();
    }

    private void clearOutputAndReset() {
        outputBitmap = null;
        clearLoadedAndReport();
    }

    /**
     * Reached when the application context is an Activity; both bitmaps are cleared before
     * reporting, so the release step only requests a GC.
     */
    private void setLoadFillerError() {
        loadError = new FillerException("Please provide application context instead.");
        clearBitmapsAndReportError();
    }

    /**
     * OutOfMemoryError anywhere else in loadWork: both bitmaps are cleared, leaving only the GC
     * request for the release step.
     */
    private void clearBitmapsAndReportFail() {
        pageBitmap = null;
        outputBitmap = null;
        clearLoadedAndReportFail();
    }

    private void clearLoadedAndReportFail() {
        loadedFiller = null;
        reportLoadFail();
    }

    /**
     * Reached on the OutOfMemoryError paths; reportLoadError does the same for exceptions. The
     * load error is wrapped twice, so loadFiller's callback posts two messages from the same
     * cause. After recording, it destroys the built filler if there is one, else releases the page
     * bitmap or, without one, the output bitmap.
     */
    private void reportLoadFail() {
        loadCallback.onLoadFail(new Error(loadError), new Exception(loadError));
        FirebaseCrashlytics.getInstance().recordException(loadError);
        if (loadedFiller == null) {
            releasePageBitmap();
        } else {
            destroyLoadedAndGc();
        }
    }

    /**
     * A set page bitmap is the only thing handed to recycleBitmap here; the output bitmap and the
     * GC request are reached only when there is no page bitmap.
     */
    private void releasePageBitmap() {
        Bitmap bitmap = pageBitmap;
        if (bitmap == null) {
            releaseOutputBitmap();
        } else {
            recycleBitmap(bitmap);
        }
    }

    /**
     * With no output bitmap only the GC request runs; otherwise the output goes to recycleBitmap
     * first.
     */
    private void releaseOutputBitmap() {
        if (outputBitmap == null) {
            runGcAfterLoad();
        } else {
            recycleOutputThenGc();
        }
    }

    /**
     * Exception paths with nothing decoded worth keeping: both bitmaps are cleared before
     * reporting.
     */
    private void clearBitmapsAndReportError() {
        pageBitmap = null;
        outputBitmap = null;
        clearLoadedAndReport();
    }

    private void clearLoadedAndReport() {
        loadedFiller = null;
        reportLoadError();
    }

    /**
     * Exception counterpart of reportLoadFail in the same order: callback, record, then release
     * through the quiet variants.
     */
    private void reportLoadError() {
        loadCallback.onLoadFail(new Error(loadError), new Exception(loadError));
        FirebaseCrashlytics.getInstance().recordException(loadError);
        if (loadedFiller == null) {
            releasePageBitmapQuiet();
        } else {
            destroyLoadedAndGc();
        }
    }

    /**
     * destroy moves itself to the filler thread when needed; here it is already there, so it runs
     * at once before the GC request.
     */
    private void destroyLoadedAndGc() {
        loadedFiller.destroy();
        runGcAfterLoad();
    }

    /**
     * Same release order as releasePageBitmap, on the exception path.
     */
    private void releasePageBitmapQuiet() {
        Bitmap bitmap = pageBitmap;
        if (bitmap == null) {
            releaseOutputBitmapQuiet();
        } else {
            recycleBitmap(bitmap);
        }
    }

    private void releaseOutputBitmapQuiet() {
        if (outputBitmap == null) {
            runGcAfterLoad();
        } else {
            recycleOutputThenGc();
        }
    }

    /**
     * Shared tail of both output release paths.
     */
    private void recycleOutputThenGc() {
        recycleBitmap(outputBitmap);
        runGcAfterLoad();
    }

    // Checks the work files and builds the filler; runs on the filler thread
    private void loadWork() {
        loadStage = 5;
        loadAttempt = 0;
        try {
            // An Activity as application context aborts the load with a FillerException before any
            // file is touched.
            if (getApplicationContext() instanceof Activity) {
                setLoadFillerError();
            } else {
                // The work directory is works/<workId> under the app's external "Documents" files
                // dir, the same path the NumberFiller constructor derives; it must hold map.png,
                // page.png and color_number_conf.json, while output is optional.
                File documentsDir = getExternalFilesDir("Documents");
                File workDir = new File(documentsDir, "works/" + workId);
                // Each missing piece is reported with both bitmaps cleared, checked in the order
                // directory, map, page, config.
                if (!workDir.exists()) {
                    failWorkDirMissing();
                } else {
                    File pageFile = new File(workDir, "page.png");
                    outputFile = new File(workDir, "output");
                    mapFile = new File(workDir, "map.png");
                    configFile = new File(workDir, "color_number_conf.json");
                    if (!mapFile.exists()) {
                        failMapMissing();
                    } else if (!pageFile.exists()) {
                        failPageMissing();
                    } else if (!configFile.exists()) {
                        failConfigMissing();
                    } else if ((pageBitmap = decodeBitmap(pageFile.toString())) == null) {
                        failPageLoad();
                    } else if (!outputFile.exists()) {
                        clearOutputAndLoadFromFiles();
                    } else {
                        // A saved output exists; decode failures are caught here so the report
                        // keeps the page bitmap for release.
                        try {
                            outputBitmap = decodeBitmap(outputFile.toString());
                        } catch (Exception e) {
                            loadError = e;
                            clearOutputAndReset();
                            return;
                        } catch (OutOfMemoryError e) {
                            loadError = e;
                            clearOutputAndReportFail();
                            return;
                        }
                        // A null decode is not an error: the filler is built without output and
                        // starts blank with no saved tasks, as with a missing file.
                        if (outputBitmap != null) {
                            loadFromFilesAgain();
                        } else {
                            loadFromFiles();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Anything else thrown in loadWork ends here; both bitmaps are cleared first.
            loadError = e;
            clearBitmapsAndReportError();
        } catch (OutOfMemoryError e) {
            loadError = e;
            clearBitmapsAndReportFail();
        }
    }

    /**
     * Clears any output left from an earlier load before building the filler.
     */
    private void clearOutputAndLoadFromFiles() {
        outputBitmap = null;
        loadFromFiles();
    }

    /**
     * The page file exists but decoded to null, so pageBitmap is already null when this reports.
     */
    private void failPageLoad() {
        loadError = new FillerException(" page load failed");
        clearOutputAndReset();
    }

    /**
     * Each fail method sets its own FillerException message and clears both bitmaps before
     * reporting.
     */
    private void failConfigMissing() {
        loadError = new FillerException("color_number_conf.json\u4e0d\u5b58\u5728");
        clearBitmapsAndReportError();
    }

    private void failPageMissing() {
        loadError = new FillerException("page not exists");
        clearBitmapsAndReportError();
    }

    private void failMapMissing() {
        loadError = new FillerException("map not exists");
        clearBitmapsAndReportError();
    }

    private void failWorkDirMissing() {
        loadError = new FillerException("work directory not exists");
        clearBitmapsAndReportError();
    }

    /**
     * Builds the untitled, non-cancelable progress dialog; showProgressDialog1 writes its text
     * into tv_message, so the item_progress_bar layout must contain that view.
     */
    private void createProgressDialog1() {
        (mprogressdialog = new Dialog(this)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        mprogressdialog.setContentView(R.layout.item_progress_bar);
        mprogressdialog.setCancelable(false);
    }

    /**
     * Extras are written under the keys onCreate reads; a key missing from the intent leaves that
     * field's default.
     */
    public static void launch(Context context, String entryId, String entrySource, int entryPosition, boolean showInterstitialOnStart) {
        Intent intent = new Intent(context, NumberColoringFragment.class);
        intent.putExtra("id", entryId);
        intent.putExtra("from", entrySource);
        intent.putExtra("position", entryPosition);
        intent.putExtra("show_interstitial_on_start", showInterstitialOnStart);
        context.startActivity(intent);
    }

    /**
     * Loads a rewarded ad behind the progress dialog and runs adCallback.start as the grant. The
     * grant runs on onRewarded, when the ad reports loaded but not ready, or when setup or show
     * throws; a load failure only shows a red toast, and closing the ad without reward runs
     * nothing.
     */
    private void showAd(AdCallback adCallback) {
        try {
            showProgressDialog1(R.string.showadafter);

            // A new ad object for each call; only the listener below refers back to it.
            final RewardedAd rewardedAd = new RewardedAd(this);
            rewardedAd.setAdUnitId("YOUR_REWARDED_AD_UNIT_ID");

            rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    dimissProgressDialog1();
                    FirebaseCrashlytics.getInstance().setCustomKey("onAdFailedToLoad", adRequestError.getDescription());
                    showToastError("Ad didn't load");
                }

                @Override
                public void onAdLoaded() {
                    // The dialog is dismissed before show so it is not left above the ad.
                    try {
                        dimissProgressDialog1();
                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            adCallback.start();
                        }
                    } catch (Exception e) {
                        adCallback.start();
                    }
                }

                @Override
                public void onRewarded(@NonNull Reward reward) {
                    dimissProgressDialog1();
                    adCallback.start();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }
            });

            rewardedAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // Setup threw, so the error is recorded and the grant runs anyway.
            dimissProgressDialog1();
            FirebaseCrashlytics.getInstance().recordException(e);
            adCallback.start();
        }
    }

    /**
     * Dismissal errors, for example when the window is already gone, are swallowed.
     */
    public void dimissProgressDialog1() {
        Dialog dialog = this.mprogressdialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts loading the page on the filler thread and turns the outcome into LiveData posts. The
     * callbacks run on the filler thread, so they use postValue rather than setValue.
     */
    public void loadFiller(String id) {
        if (this.isFillerLoading) {
            return;
        }
        this.pageId = id;
        this.isFillerLoading = true;
        try {
            this.loadFiller2(id, new LoadListener() {
                @Override
                public void onLoadFail(Error error, Exception exc) {
                    // Both wrappers carry loadError as cause, so each message is the cause's
                    // toString rather than its bare message; onErrorMessage toasts it and closes
                    // the screen.
                    isFillerLoading = false;
                    if (error != null) {
                        errorMessage.postValue(error.getMessage());
                    }
                    if (exc != null) {
                        errorMessage.postValue(exc.getMessage());
                    }
                }

                @Override
                public void onLoadSuccess(NumberFiller loaded) {
                    // Runs before initFiller, so turning animation off here on low devices keeps
                    // initFiller from allocating the animation mask.
                    if (loaded != null) {
                        loaded.setAnimEnabled(!isLowDevice);
                    }
                    filler.postValue(loaded);
                    isFillerLoading = false;
                }
            });
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Decodes a mutable bitmap so canvases can draw into it; BitmapFactory returns null when the
     * file cannot be decoded.
     */
    public Bitmap decodeBitmap(String bitmapPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(bitmapPath, options);
    }

    /**
     * workId and loadCallback are written only on the filler thread; from any other thread the
     * call reposts itself with the same arguments.
     */
    public void loadFiller2(String id, LoadListener callback) {
        if (isOnFillerThread()) {
            this.workId = id;
            this.loadCallback = callback;
            loadWork();
        } else {
            runOnFillerThread(() -> loadFiller2(id, callback));
        }
    }

    /**
     * Runs the task inline when already on the filler thread, else queues it there, where queued
     * tasks run in posting order.
     */
    public void runOnFillerThread(Runnable task) {
        if (Looper.myLooper() != fillerThread.getLooper()) {
            fillerHandler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Sends a remote log only when isFavorite is false, then toggles the favorite flag with event
     * as the id.
     */
    @Override
    public void logEventWithParam(String event, boolean isFavorite, String entryId, int entryTime) {
        if (!isFavorite) {
            RemoteLogHelper.attachUid(new BaseRemoteLog("favorite", event, entryId, entryTime));
        }
        toggleFavorite(event);
    }

    /**
     * Top is the status bar height on API 22 and above, bottom is the app's bottom navigation
     * dimension; left and right stay 0.
     */
    @Override
    public Rect getViewRect() {
        Rect rect = new Rect();
        rect.top = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? getStatusBarHeight() : 0;
        rect.bottom = getBottomNavHeight();
        return rect;
    }

    /**
     * Only the top is set, to the status bar height from API 22; applyTopMargins and
     * computeInsetRect add it to their top offsets.
     */
    @Override
    public Rect getTargetRect() {
        Rect scaleRect = new Rect(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            scaleRect.top = getStatusBarHeight();
        }
        return scaleRect;
    }

    /**
     * Works only on the coloring scene and returns true once the ad is requested, whatever its
     * outcome. On a grant the remote reward count is added, so 2 hints plus a reward of 3 posts 5,
     * which onHintNumberChanged treats as a rise and answers with the reward animation.
     */
    public boolean tryShowAdForHint() {
        if (state.getValue() != State.COLORING) {
            return false;
        }

        showAd(new AdCallback() {
            @Override
            public void start() {
                int rewardCount = RemoteSettings.getInstance().getRewardHintCount();
                MutableLiveData<Integer> hints = hintNumber;
                hints.postValue(hints.getValue() + rewardCount);
                clearSelection();
            }
        });
        return true;
    }

    /**
     * Looks the dimension up by name in the app package; 0 when no such resource exists.
     */
    public int getBottomNavHeight() {
        int identifier = getResources().getIdentifier("design_bottom_navigation_height", "dimen", getPackageName());
        if (identifier > 0) {
            return getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Reads the platform's status bar dimension by name; 0 when the platform has none.
     */
    @SuppressLint("InternalInsetResource")
    public int getStatusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Enter action of the share scene, given the frame border width. After 200 ms the photo zooms
     * into photoFrameRect; a completed picture also gets 3 s of fireworks and a sound event, and
     * the rate dialog check follows at 500 ms.
     */
    public void onShareSceneEnter(float borderWidth) {
        photoView.postDelayed(() -> applyPhotoScale(borderWidth), 200L);
        NumberFiller current = this.numberFiller;
        if (current != null && current.isCompleted()) {
            View fireworks = this.fireworkView;
            if (fireworks != null) {
                fireworks.setVisibility(View.VISIBLE);
                this.fireworkView.startFireworks(3000L);
            }
            SoundManager.getInstance(this).logEvent("color_done");
        }
        photoView.postDelayed(this::checkRateShown, 500L);
    }

    /**
     * Result code 1 continues from the result screen: it clears rewardPending, runs showShareScene
     * and offers the continue reward after 400 ms; any other code leaves the screen. Reached from
     * onActivityResult with request code 200 and from onContinueClicked.
     */
    public final void handleActivityResultCode(int resultCode, Intent data) {
        if (resultCode == 1) {
            rewardPending = false;
            showShareScene(false);
            photoView.postDelayed(new ContinueRewardRunnable(this), 400L);
            return;
        }
        onBackPressed();
    }

    /**
     * Type 2 is the save-image wait, whose dismissal and result toast come after 800 ms; other
     * types are dismissed after 500 ms. Nothing happens when no waiting fragment was ever set.
     */
    public void onWaitingDone(int type, boolean success, Uri uri) {
        if (waitingFragment != null) {
            if (type == 2) {
                photoView.postDelayed(() -> onImageSaved(success, uri), 800L);
            } else {
                photoView.postDelayed(this::dismissWaiting, 500L);
            }
        }
    }

    /**
     * Needs launchCount at or above the remote interval, rewardPending still set and isLoading
     * true; then InterstitialDoneRunnable runs 400 ms later.
     */
    public final void maybeShowInterstitial() {
        long interval = RemoteSettings.getInstance().getInterstitialLaunchInterval();
        if (launchCount >= interval && rewardPending && isLoading()) {
            sceneRoot.postDelayed(new InterstitialDoneRunnable(this), 400L);
        }
    }

    /**
     * Acts fully only on the first tap; a second tap leaves directly. With a reward already
     * offered on the result screen the result-code-1 path runs; otherwise, when rewards are
     * allowed both here and remotely, RewardConfirmDialog opens with request code 200, whose
     * result returns through onActivityResult.
     */
    public final void onContinueClicked(View view) {
        if (isContinueClicked) {
            onBackPressed();
            return;
        }
        isContinueClicked = true;
        boolean canShowReward = canShowReward();
        boolean isRewardEnabled = RemoteSettings.getInstance().isContinueRewardEnabled();
        if (rewardShowing) {
            handleActivityResultCode(1, null);
            return;
        }
        if (canShowReward && isRewardEnabled) {
            try {
                RewardConfirmDialog.newInstance().showDialog(this, 200, getSupportFragmentManager());
                return;
            } catch (Exception e) {
                onBackPressed();
            }
        }
        onBackPressed();
    }

    /**
     * Accepts only the first non-null filler, which also ignores the null posted by onDestroy. The
     * pattern is applied before the drawable is set, and setListener makes the filler report its
     * current state, so FillerListener switches scenes even if the filler reached COLORING before
     * the listener was attached.
     */
    public void onFillerLoaded(NumberFiller loaded) {
        if (loaded != null && numberFiller == null) {
            rewardPending = true;
            numberFiller = loaded;
            ColorStyle style = ColorStyle.findByName(getHintPatternSettingLiveData().getValue());
            if (style != null) {
                loaded.setPattern(style.getPreview());
            }
            photoView.setImageDrawable(loaded);
            numberFiller.setListener(fillerListener);
            // Auto switch drives auto play and hint blink the automatic hints, the same mapping as
            // the observers in onCreate.
            loaded.setAutoPlay(Boolean.TRUE.equals(getSettingsRepository().getAutoSwitch().getValue()));
            loaded.setAutoHint(Boolean.TRUE.equals(getSettingsRepository().getHintBlink().getValue()));
            loaded.setPlaySpeed(playSpeed.getValue());
        }
    }

    /**
     * Used only while loading. RUNNING shows at least 10 percent, so a reported 3 shows 10 and 42
     * shows 42; COMPLETE loads the page unless a filler was already posted; FAIL toasts and closes
     * the screen after 200 ms.
     */
    public void onDownloadStatus(PageDownloader.PageDownloadState downloadState) {
        if (state.getValue() == State.LOADING && downloadState != null) {
            if (downloadState.getState() == PageDownloader.DownloadState.RUNNING) {
                int progress = (int) downloadState.getProgress();
                if (progress < 10) {
                    progress = 10;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    downloadProgress.setProgress(progress, true);
                } else {
                    downloadProgress.setProgress(progress);
                }
            } else if (downloadState.getState() == PageDownloader.DownloadState.COMPLETE) {
                if (filler.getValue() == null) {
                    loadFiller(workIdDefault);
                }
            } else if (downloadState.getState() == PageDownloader.DownloadState.FAIL) {
                rewardPending = false;
                Toast.makeText(this, R.string.downloadFail, Toast.LENGTH_SHORT).show();
                photoView.postDelayed(this::showShareSceneDelayed, 200L);
            }
        }
    }

    /**
     * LOADING shows the download scene, COLORING the color scene, and SHARING the result screen
     * through showDownloadScene; PENDING_EXIT changes no scene.
     */
    public void onStateChanged(State newState) {
        if (State.LOADING == newState) {
            showLoadingScene();
        } else if (State.COLORING == newState) {
            showColorScene();
        } else if (State.SHARING == newState) {
            showDownloadScene();
        }
    }

    /**
     * Ignores the -1 starting value and any number below 1.
     */
    public void onCurrentNumberChanged(Integer currentNum) {
        if (currentNum > 0) {
            ColorNumberPanel panel = this.colorNumberPanel;
            if (panel != null) {
                panel.selectNumber(currentNum);
            }
        }
    }

    /**
     * The null starting value is skipped; a message is toasted and the screen closes after 200 ms
     * through showShareSceneDelayed.
     */
    public void onErrorMessage(String msg) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            rewardPending = false;
            photoView.postDelayed(this::showShareSceneDelayed, 200L);
        }
    }

    /**
     * Shows the saved path when there is a uri; a null uri means the save failed.
     */
    public void onImageSaved(boolean success, Uri uri) {
        waitingFragment.dismissAllowingStateLoss();
        if (uri != null) {
            ToastUtils.showToastWithDuration(this, "Save to " + uri.getPath(), Toast.LENGTH_LONG);
        } else {
            ToastUtils.showToastResId(this, R.string.save_img_failed);
        }
    }

    /**
     * Returns false and records nothing while isVisibleToUser is false; otherwise counts a reward
     * impression and stores the source.
     */
    public final boolean tryShowReward(String source) {
        if (!isVisibleToUser()) {
            return false;
        }
        isAnyRewardShowed = true;
        StatsTracker.getInstance().addAdRevenue(workIdDefault, fromSource, sourcePosition, "reward", source);
        setMessage(source);
        return true;
    }

    /**
     * Adds the status bar height to the back and hint buttons' top margins; each call adds it
     * again. A layout params type without margins throws ClassCastException, which is printed.
     */
    public final void applyTopMargins() {
        Rect rect = getTargetRect();

        try {
            if (goBackButton != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) goBackButton.getLayoutParams();
                marginParams.topMargin += rect.top;
                goBackButton.setLayoutParams(marginParams);
            }

            if (hintButton != null) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) hintButton.getLayoutParams();
                marginParams.topMargin += rect.top;
                hintButton.setLayoutParams(marginParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates the photo view's matrix so the drawable fills photoFrameRect; ZoomLayoutListener
     * receives the value that onShareSceneEnter passes, the frame border width.
     */
    public void applyPhotoScale(final float scale) {
        if (photoView != null) {
            photoView.animateToMatrix(photoView.getDrawableToRectMatrix(new RectF(photoFrameRect.left, photoFrameRect.top, photoFrameRect.right, photoFrameRect.bottom)),
                    new ZoomLayoutListener(this, scale));
        }
    }

    /**
     * Stores every count, then decides: the first value seen, or any value not above the last,
     * only refreshes the button. A rise, for example 3 to 6 after an ad, plays the reward
     * animation unless the result screen is up, and is put off until onResume when not resumed.
     */
    public void onHintNumberChanged(Integer number) {
        RemindNumberStore.setRemindNumber(getApplicationContext(), number);

        if (lastHintNumber == -1) {
            refreshHintCount();
            lastHintNumber = number;
            return;
        }
        boolean shouldShowReward = (number > lastHintNumber);
        lastHintNumber = number;
        if (!shouldShowReward) {
            refreshHintCount();
        } else if (State.SHARING != state.getValue()) {
            if (Lifecycle.State.RESUMED == this.getLifecycle().getCurrentState()) {
                rewardView.showReward();
            } else {
                pendingRewardRefresh = true;
            }
        }
    }

    /**
     * Unknown names leave the pattern unchanged; setPattern repaints the hint layer for the
     * current number.
     */
    public void onHintPatternChanged(String name) {
        ColorStyle style = ColorStyle.findByName(name);
        if (style != null && numberFiller != null) {
            numberFiller.setPattern(style.getPreview());
        }
    }

    /**
     * Asks RateHelper only while rateHandled is false, and each such attempt also runs
     * maybeShowInterstitial.
     */
    public final void showShareScene(boolean showAd) {
        if (!rateHandled) {
            rateHandled = RateHelper.showIfNeeded(this);
            maybeShowInterstitial();
        }
    }

    /**
     * The enter action reattaches the bounce ad callback. After the transition the panel gets the
     * per-number progress and the explosion effect the map build time; both need the filler, so
     * entering before it loads skips them.
     */
    public final void showColorScene() {
        colorScene.setEnterAction(new EnterActionRunnable());
        if (photoView != null) {
            photoView.setInteraction(true);
        }
        // A cached page can load before the loading scene's first frame; its fade still pending
        // would make go() drop the colour scene, so it is ended first.
        TransitionManager.endTransitions(sceneRoot);
        TransitionManager.go(colorScene, new Fade());
        if (colorNumberPanel != null && numberFiller != null) {
            colorNumberPanel.setProgressList(numberFiller.getAllProgress());
            ExplosionHelper.start(numberFiller.getMapBuildTime());
        }
        if (fillProgressBar != null && fillProgressText != null
                && numberFiller != null) {
            updateProgressView();
        }
    }

    public void showWaitingDialog(int type) {
        // Reuses a waiting fragment already registered under its tag, gives it the type argument
        // and shows it 100 ms later.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WaitingFragment.TAG);
        if (fragment == null) {
            waitingFragment = new WaitingFragment();
        } else {
            waitingFragment = (WaitingFragment) fragment;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("waiting_type", type);
        waitingFragment.setArguments(bundle);
        photoView.postDelayed(new ShowWaitingRunnable(), 100L);
    }

    /**
     * Reads the stored hint count, not the LiveData. With at least one hint it centres the view on
     * the next open area of the current number and spends one; when that number has none left it
     * only toasts and keeps the hint. Without hints it tries a rewarded ad.
     */
    public final void onHintClicked(View view) {
        if (RemindNumberStore.getRemindNumber(this) >= 1) {
            if (numberFiller != null && photoView != null) {
                PointF hintPoint = numberFiller.getNextHintPoint();
                if (hintPoint == null) {
                    ToastUtils.showToastResId(this, R.string.tip_number_has_colored);
                    return;
                }
                photoView.animateToCenter(hintPoint.x, hintPoint.y);
                SoundManager.getInstance(this).logEvent("color_hint");
                hintButton.restartPulse();
                decrementHintNumber();
            }
        } else {
            tryShowAdForHint();
        }
    }

    public void onAutoPlayChanged(Boolean autoPlay) {
        if (numberFiller != null) {
            numberFiller.setAutoPlay(autoPlay);
        }
    }

    public final void onReplayClicked(View view) {
        if (numberFiller != null) {
            numberFiller.startReplay();
        }
    }

    public void onAutoHintChanged(Boolean autoHint) {
        if (numberFiller != null) {
            numberFiller.setAutoHint(autoHint);
        }
    }

    public final void onScaleClicked(View view) {
        if (photoView != null) {
            photoView.animateToBaseMatrix(null);
        }
    }

    /**
     * Lays out the result screen. bitmapRatio is height over width; tall pictures use the small
     * top margin and 60 percent of the screen height, others the large margin and 55 percent. The
     * height limit is the smaller of that share and the room under the top and above the share
     * section; the width shrinks only when the full-width picture would be taller.
     */
    public final void showDownloadScene() {
        StatsTracker.getInstance().accumulateColorTime(workIdDefault);
        if (adBounceView != null) {
            adBounceView.cancelSchedule();
        }
        if (photoView != null) {
            photoView.setInteraction(false);
        }
        Objects.requireNonNull(photoView);
        float bitmapRatio = photoView.getDrawable().getIntrinsicHeight() / (float) photoView.getDrawable().getIntrinsicWidth();
        // top already holds the bottom of the top background view from onTopBgLayoutChange; the
        // margin is added to it.
        photoFrameRect.top += bitmapRatio > 1
                ? getResources().getDimension(R.dimen.share_image_margin_top_small)
                : getResources().getDimension(R.dimen.share_image_margin_top_large);
        float maxWidth = getResources().getDimension(R.dimen.share_image_width);
        // Height of the picture at full frame width, compared with the height limit below.
        float tempMaxWidth = maxWidth * bitmapRatio;

        float tempMaxHeight = DisplayUtils.getScreenHeight(this)
                - photoFrameRect.top
                - getResources().getDimension(R.dimen.color_result_page_share_section_height);
        float newMaxHeight = DisplayUtils.getScreenHeight(this) * (bitmapRatio > 1 ? 0.6f : 0.55f);
        // Keeps the smaller of the two height limits.
        if (!(newMaxHeight > tempMaxHeight)) {
            tempMaxHeight = newMaxHeight;
        }
        // Example: screen 1080 x 2000, frame width 900, ratio 1.5, top 300, share section 500. The
        // limit is 1200 and the full-width height 1350, so the width becomes 800, giving left 140,
        // right 940 and bottom 1500.
        if (tempMaxWidth > tempMaxHeight) {
            maxWidth = tempMaxHeight / bitmapRatio;
        }

        // The frame always takes the full height limit; only the width adapts to the ratio.
        photoFrameRect.bottom = (int) (photoFrameRect.top + tempMaxHeight);
        photoFrameRect.left = (int) ((DisplayUtils.getScreenWidth(this) - maxWidth) / 2);
        photoFrameRect.right = (int) (photoFrameRect.left + maxWidth);

        // onShareSceneEnter runs with the border width when the share scene is entered.
        shareScene.setEnterAction(() -> onShareSceneEnter(getResources().getDimension(R.dimen.photo_frame_border_width)));
        TransitionManager.go(shareScene, new Slide().setDuration(500));

        // With a reward offered, the continue text shows the remote hint count and rewardShowing
        // routes the continue tap; otherwise the video icon is hidden.
        if (RemoteSettings.getInstance().isRewardEnabled() && hasRewardOffer()) {
            rewardShowing = true;
            int rewardNum = RemoteSettings.getInstance().getRewardHintCount();

            continueText.setText(String.format(getString(R.string.get_reward_dialog_title), rewardNum));
            return;
        }
        continueVideoIcon.setVisibility(View.GONE);
        rewardShowing = false;
    }

    /**
     * Clears the setting badge and stores that it was seen before opening the settings dialog.
     */
    public final void onSettingClicked(View view) {
        if (view instanceof BadgeImageButton) {
            BadgePreferences.putBoolean(this, "should_show_setting_badge_v3", false);
            ((BadgeImageButton) view).setBadge(false);
        }
        SettingDialog.newInstance().show(getSupportFragmentManager(), "dialog_setting");
    }

    /**
     * Insets for the photo view: 16 dp at each side, 60 dp plus the status bar on top and 128 dp
     * at the bottom; at 2x density with a 50 px status bar that is 32, 170, 32 and 256.
     */
    public final Rect computeInsetRect() {
        Boolean.TRUE.equals(RemoteSettings.getInstance().getRewardFlagLiveData().getValue());
        int bottom = (int) DisplayUtils.dpToPx(this, 128);
        int baseTop = (int) DisplayUtils.dpToPx(this, 60);
        int top = getTargetRect() != null ? baseTop + getTargetRect().top : baseTop;
        int sid = (int) DisplayUtils.dpToPx(this, 16);
        return new Rect(sid, top, sid, bottom);
    }

    public final void setupShareLayout() {
        shareLayout.setWorkId(workIdDefault);
        shareLayout.setSaveImgCallback(new ShareLayoutCallback());
        shareLayout.setShareImgCallback(new ShareCallbackEmpty());
    }

    /**
     * isRateShowed is updated only when the picture is complete; a rate dialog showing then clears
     * rewardPending.
     */
    public final boolean checkRateShown() {
        NumberFiller current = this.numberFiller;
        if (current != null && current.isCompleted() && (isRateShowed = AppRate.with(this).isShowingRateDialog())) {
            rewardPending = false;
            return true;
        }
        return false;
    }

    /**
     * Needs the remote flag, launchCount at or above the remote threshold and isLoading true.
     */
    public final void maybeShowStartInterstitial() {
        boolean interstitialEnabled = RemoteSettings.getInstance().isInterstitialEnabled();
        long threshold = RemoteSettings.getInstance().getInterstitialLaunchThreshold();
        if (interstitialEnabled && launchCount >= threshold && isLoading()) {
            finishEdit();
            StatsTracker.getInstance().addAdRevenue(workIdDefault, fromSource, sourcePosition, "interstitial", "color_start");
        }
    }

    /**
     * Shows the same integer as bar value and text, so 37 gives "37%".
     */
    @SuppressLint("DefaultLocale")
    public final void updateProgressView() {
        NumberFiller current = this.numberFiller;
        if (current != null) {
            fillProgressBar.setProgress(current.getProgress());
            fillProgressText.setText(String.format("%d%%", this.numberFiller.getProgress()));
        }
    }

    /**
     * Request code 100 is consumed with no effect, 200 comes from RewardConfirmDialog, and any
     * other goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 100) {
            if (requestCode == 200) {
                handleActivityResultCode(resultCode, data);
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * PENDING_EXIT is set first, so FillerListener.onWorkUpdated, reached after the save below
     * finishes, runs showShareScene. With no filler or nothing unsaved the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        state.setValue(State.PENDING_EXIT);

        if (numberFiller == null || numberFiller.isSaved()) {
            showShareScene(true);
            super.onBackPressed();
            return;
        }

        // Writes work.png on the main thread: white, the output stretched into the map rectangle,
        // then the page scaled down over it, so with sampleSize 2 a 2048 px page lands in a 1024
        // px image. Failures are only recorded.
        try {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap tempBmp = numberFiller.createBitmap(numberFiller.mapWidth, numberFiller.mapHeight, Bitmap.Config.ARGB_8888);
            Rect bmpRect = new Rect(0, 0, numberFiller.mapWidth, numberFiller.mapHeight);
            Canvas canvas = new Canvas(tempBmp);
            canvas.drawColor(Color.WHITE);
            // The output bitmap is also the lock saveWork holds while reading it.
            synchronized (numberFiller.outputBitmap) {
                canvas.drawBitmap(numberFiller.outputBitmap, numberFiller.outputSrcRect, bmpRect, borderPaint);
            }
            canvas.drawBitmap(numberFiller.pageBitmap, numberFiller.dstRect, bmpRect, borderPaint);

            numberFiller.saveBitmap(new File(numberFiller.workDir, "work.png"), tempBmp);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            if (preferences != null) {
                preferences.edit().putString("lastloadpic", workIdDefault).apply();
            }
        } catch (Exception e) {
        }
        // Skips work.png since it was just written; saveWork moves to the filler thread and
        // returns at once when nothing is unsaved.
        numberFiller.saveWork(null, true);
        super.onBackPressed();
    }

    @SuppressLint({"InflateParams"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Counted first, so the interstitial checks at the end of onCreate already see this
        // launch.
        launchCount++;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_number_coloring);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        createProgressDialog1();

        // Extras override the field defaults; without extras the defaults stay.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            workIdDefault = args.getString("id");
            fromSource = args.getString("from");
            sourcePosition = args.getInt("position");
            showInterstitialOnStart = args.getBoolean("show_interstitial_on_start", true);
        }

        // Must exist before the hint observer below and before any hint is spent or rewarded.
        hintNumber = new MutableLiveData<Integer>(RemindNumberStore.getRemindNumber(this));

        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        HandlerThread thread = fillerThread = new HandlerThread("filler-thread");
        try {
            thread.start();
        } catch (Exception e) {
        }
        fillerHandler = new Handler(fillerThread.getLooper());
        try {
            // Clears Glide's in-memory image cache before the page bitmaps are decoded; failures
            // are recorded and ignored.
            Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The scene layouts are inflated detached; their child views are looked up here, before
        // any scene is entered, and keep their references as scenes are swapped into sceneRoot.
        shareSceneLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.scene_coloring_share, null, false);
        colorSceneLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.scene_coloring_color, null, false);
        downloadSceneLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.scene_coloring_download, null, false);

        settingsRepository = SettingsStore.getInstance(getApplicationContext());
        dataRepository = AppManager.getInstance(getApplication().getApplicationContext());
        // Must be set before loadFiller below, whose success callback reads it.
        setLowDevice(DisplayUtils.isLowDevice(this));

        try {
            clearSelection();
        } catch (Exception e) {
        }
        sceneRoot = findViewById(R.id.coloring_scene_root);
        photoView = findViewById(R.id.coloring_photo_view);

        photoFrame = findViewById(R.id.photo_frame);
        sharePageTopBg = findViewById(R.id.share_page_top_bg);

        photoView.setPhotoViewGestureListener(gestureListener);
        photoView.setDisplayUpdateListener(displayListener);
        photoView.setInteraction(false);
        photoView.setInset(computeInsetRect());

        shareScene = new Scene(sceneRoot, shareSceneLayout);
        colorScene = new Scene(sceneRoot, colorSceneLayout);
        downloadScene = new Scene(sceneRoot, downloadSceneLayout);

        downloadProgress = downloadSceneLayout.findViewById(R.id.coloring_download_progress);

        goBackButton = findViewById(R.id.coloring_btn_go_back);
        fillProgressBar = colorSceneLayout.findViewById(R.id.progress_pb);
        fillProgressText = colorSceneLayout.findViewById(R.id.progress_tv);

        scaleButton = colorSceneLayout.findViewById(R.id.coloring_btn_scale);
        scaleButton.setVisibility(View.GONE); // 去掉缩小

        hintButton = colorSceneLayout.findViewById(R.id.coloring_btn_hint);
        hintButton.setOnRewardAnimDoneListener(new HintButtonListener(this));

        settingButton = findViewById(R.id.coloring_btn_setting);
        adBounceView = colorSceneLayout.findViewById(R.id.ad_bounce_view);
        adBounceView.setCallback(bounceListener);

        rewardView = colorSceneLayout.findViewById(R.id.reward_view);
        // The reward animation flies to the hint button and reports its end to it.
        rewardView.setDestView(hintButton);
        rewardView.setOnAnimEndCallback(hintButton);
        bannerContainer = colorSceneLayout.findViewById(R.id.banner_container);
        markBounceHidden();
        setupPanels();

        continueButton = shareSceneLayout.findViewById(R.id.coloring_btn_continue);
        continueText = shareSceneLayout.findViewById(R.id.continue_tv);
        continueVideoIcon = shareSceneLayout.findViewById(R.id.continue_video_iv);
        shareContainer = shareSceneLayout.findViewById(R.id.share_container);
        shareLayout = shareSceneLayout.findViewById(R.id.coloring_share_container);
        replayButton = shareLayout.findViewById(R.id.replay_ll);
        setupShareLayout();

        fireworkView = shareSceneLayout.findViewById(R.id.coloring_fireworks);

        goBackButton.setOnClickListener(clickListener);
        replayButton.setOnClickListener(clickListener);
        hintButton.setOnClickListener(clickListener);
        scaleButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        colorNumberPanel = colorSceneLayout.findViewById(R.id.coloring_color_number_panel);
        colorNumberPanel.setClickListener(panelListener);
        colorNumberPanel.setExplosionFieldMarginBottom(getExplosionMarginBottom());

        initOverlay();

        // A cached page loads at once; otherwise the download starts, the download card appears
        // and onDownloadStatus follows it until COMPLETE starts the load.
        if (!checkColorResource(workIdDefault)) {
            download(workIdDefault);
            downloadSceneLayout.findViewById(R.id.download_card).setVisibility(View.VISIBLE);
            if (getDownloadStatusLiveData(workIdDefault) != null) {
                getDownloadStatusLiveData(workIdDefault).observe(this, this::onDownloadStatus);
            }
        } else {
            loadFiller(workIdDefault);
        }

        // Observers are attached after the load starts; LiveData hands each new active observer
        // its latest value, so a filler or error posted earlier still arrives.
        errorMessage.observe(this, this::onErrorMessage); // 监听错误消息,供进一步失败处理
        filler.observe(this, this::onFillerLoaded); // 监听filler,
        state.observe(this, this::onStateChanged);
        currentNumber.observe(this, this::onCurrentNumberChanged);
        hintNumber.observe(this, this::onHintNumberChanged);
        playSpeed.observe(this, integer -> {
            if (numberFiller != null) {
                numberFiller.setPlaySpeed(integer);
            }
        });
        getHintPatternSettingLiveData().observe(this, this::onHintPatternChanged);
        getSettingsRepository().getSoundsOpen().observe(this, this::onSoundsOpenChanged);
        getSettingsRepository().getVibrateOpen().observe(this, this::onVibrateOpenChanged);
        getSettingsRepository().getAutoSwitch().observe(this, this::onAutoPlayChanged);
        getSettingsRepository().getHintBlink().observe(this, this::onAutoHintChanged);

        // Runs last, after all views and observers exist.
        if (showInterstitialOnStart) {
            maybeShowStartInterstitial();
        }
    }

    /**
     * The filler's destroy is queued on the filler thread before quitSafely, which still runs
     * messages already due, so the destroy completes before the thread ends.
     */
    @Override
    public void onDestroy() {
        // Progress is stored before the filler is destroyed.
        if (numberFiller != null) {
            StatsTracker.getInstance().setColorProgress(numberFiller.getProgress(), workIdDefault);
        }

        NumberFiller value = this.filler.getValue();
        if (value != null) {
            value.destroy();
            this.filler.postValue(null);
        }
        if (fillerThread != null) {
            fillerThread.quitSafely();
        }

        StatsTracker.getInstance().endColorSession(workIdDefault);
        StatsTracker.getInstance().flushAdRevenue("banner");
        DownloadManager.cancel(this, workIdDefault);
        dimissProgressDialog1();
        super.onDestroy();
        // After super.onDestroy the overlay is released and the photo view gets an empty drawable,
        // so it no longer refers to the destroyed filler.
        releaseResources();
        this.numberFiller = null;
        if (photoView != null) {
            photoView.setImageDrawable(new BitmapDrawable(getResources()));
        }

        if (colorNumberPanel != null) {
            colorNumberPanel.setClickListener(null);
        }
        if (adBounceView != null) {
            adBounceView.setCallback(null);
        }
    }

    /**
     * Saves on each pause while coloring, including work.png; saveWork returns early when nothing
     * new was filled.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.getInstance().accumulateColorTime(workIdDefault);
        if (adBounceView != null) {
            adBounceView.cancelSchedule();
        }
        if (this.numberFiller != null && this.numberFiller.isColoring()) {
            numberFiller.saveWork(null, false);
        }
    }

    /**
     * Plays a reward animation put off by onHintNumberChanged and reschedules the bounce view
     * stopped in onPause, the latter only on the coloring scene.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatsTracker.getInstance().resumeColorSession(workIdDefault);
        if (pendingRewardRefresh) {
            rewardView.showReward();
            pendingRewardRefresh = false;
        }
        if (adBounceView != null && !bounceHidden && state.getValue() == State.COLORING) {
            adBounceView.scheduleShow();
        }
        setInteractive(false);
    }

    public void showProgressDialog1() {
        showProgressDialog1(R.string.info_loading);
    }

    /**
     * Centered long toast restyled white on red; when the toast has no view, requireNonNull throws
     * into the catch and the toast is shown unstyled.
     */
    public void showToastError(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        try {
            View v = toast.getView();
            Objects.requireNonNull(v);
            TextView textView = (TextView) v.findViewById(android.R.id.message);
            View toastView = toast.getView();
            if (textView != null && toastView != null) {
                textView.setTextColor(Color.WHITE);
                try {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception e) {
                }
                toastView.setBackgroundColor(Color.RED);
            }
        } catch (Exception e) {
        }

        toast.show();
    }

    public void showProgressDialog1(@StringRes int s) {
        showProgressDialog1(getString(s));
    }

    /**
     * Updates the text even while the dialog is showing and calls show only when it is not.
     */
    public void showProgressDialog1(String message) {
        Dialog dialog = this.mprogressdialog;
        if (dialog != null) {
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            if (!this.mprogressdialog.isShowing()) {
                this.mprogressdialog.show();
            }
        }
    }

    /**
     * Reached when a saved output decoded; builds the filler with it.
     */
    private void loadFromFilesAgain() {
        loadFromFiles();
    }

    /**
     * OutOfMemoryError after the filler was built; reportLoadFail destroys it.
     */
    private void reportOomLoad() {
        reportLoadFail();
    }

    /**
     * Exception after the filler was built; reportLoadError destroys it.
     */
    private void reportExceptionLoad() {
        reportLoadError();
    }

    /**
     * Only a request; the runtime may ignore it.
     */
    private void runGcAfterLoad() {
        System.gc();
    }

    private void noopAfterLoad() {
    }

    /**
     * True when the data repository already holds this page's files.
     */
    public boolean checkColorResource(String id) {
        return dataRepository.hasCachedFiles(id);
    }

    /**
     * Starts a download whose status getDownloadStatusLiveData reports.
     */
    public void download(String id) {
        dataRepository.reloadPage(id);
    }

    /**
     * onCreate checks the result for null before observing.
     */
    public LiveData<PageDownloader.PageDownloadState> getDownloadStatusLiveData(String id) {
        return dataRepository.observePage(id);
    }

    /**
     * Whole seconds since creation, truncated, so 95,400 ms gives 95.
     */
    public long getEntryTimeInSecond() {
        return (System.currentTimeMillis() - startTime) / 1000L;
    }

    public LiveData<String> getHintPatternSettingLiveData() {
        return settingsRepository.getHintPattern();
    }

    public SettingsStore getSettingsRepository() {
        return settingsRepository;
    }

    /**
     * Compares loopers, so it is false on every thread but the filler thread.
     */
    public boolean isOnFillerThread() {
        return Looper.myLooper() == fillerThread.getLooper();
    }

    public void recycleBitmap(Bitmap bitmap) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void openColoring(Activity activity, String entryId, String entrySource, int entryPosition, boolean showInterstitialOnStart) {
    }

    /**
     * Stores the reward source through setFillerTag.
     */
    @Override
    public void setMessage(String msg) {
        setFillerTag(msg);
    }

    @Override
    public void setInteractive(boolean interactive) {
    }

    @Override
    public void releaseOverlay() {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void finishEdit() {
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public void pauseTimer() {
    }

    @Override
    public void resumeTimer() {
    }

    @Override
    public void hideOverlay() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    public final void setFillerTag(String tag) {
        this.currentFragmentTag = tag;
    }

    // The fifth argument is the bottom edge of the laid out view
    public void onTopBgLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        photoFrameRect.top = bottom;
    }

    public void onSoundsOpenChanged(Boolean isOn) {
    }

    public final void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Called with each vibrate setting value, including the current one when the observer starts.
     */
    public void onVibrateOpenChanged(Boolean isOn) {
        hapticEnabled = isOn;
    }

    public final void initOverlay() {
        hideOverlay();
    }

    /**
     * The loading scene is the download scene with its progress bar.
     */
    public final void showLoadingScene() {
        TransitionManager.go(downloadScene, new Fade());
    }

    public final void releaseResources() {
        releaseOverlay();
    }

    public final int getExplosionMarginBottom() {
        return 0;
    }

    public final void setupPanels() {
    }

    public final void markBounceHidden() {
        bounceHidden = true;
    }

    public final boolean canShowReward() {
        return isVisibleToUser();
    }

    public final boolean hasRewardOffer() {
        return isVisibleToUser();
    }

    public void dismissWaiting() {
        waitingFragment.dismissAllowingStateLoss();
    }

    public void showShareSceneDelayed() {
        showShareScene(false);
        // The page could not be had, so the loading screen is left.
        finish();
    }

    public void refreshHintCount() {
        hintButton.updateHintCount();
    }

    public final void clearSelectionNow() {
        clearSelection();
    }

    /**
     * Posts one less than the current value; the observer stores it and refreshes the button. From
     * 1 it reaches 0, after which onHintClicked turns to the ad.
     */
    public final void decrementHintNumber() {
        MutableLiveData<Integer> hints = hintNumber;
        hints.postValue(hints.getValue() - 1);
    }

    public void setLowDevice(boolean val) {
        isLowDevice = val;
    }

    public void toggleFavorite(String id) {
        dataRepository.getSettings().toggleFavorite(id);
    }

    /**
     * Uses setValue, so it must run on the main thread, as FillerListener does.
     */
    public void updateState(State newState) {
        this.state.setValue(newState);
    }

    /**
     * Sends progress under pageId; when reached from onPartSaved the callback is onWorkUpdated.
     */
    public void updateWork(int progress, AppManager.ValueCallback<Boolean> callback) {
        dataRepository.getDownloads().update(pageId, progress, callback);
    }

    /**
     * Drawable that paints the coloring: a white base, the hint layer, the colored output and the
     * numbers, with the page bitmap drawn last on top. Colors live in a map at 1/sampleSize of the
     * page size where each ARGB value marks one area; taps are matched to areas there and fills
     * are written into the map-sized output, scaled up to the page when drawn. Fill, hint and
     * replay work runs on the main thread, loading and saving on the filler thread.
     */
    public class NumberFiller extends BitmapDrawable {

        /**
         * Counts 0 to 3 over 600 ms; onPulseUpdate shows the hint layer on odd values, so it
         * blinks hidden, shown, hidden, shown.
         */
        public ValueAnimator fillPulseAnimator;
        public NumberConfig numberConfig;
        /**
         * Number being colored; fillAt, drawNumbers and getNextHintPoint all read it.
         */
        public NumberConfig.NumberConfigItem currentNumberItem;
        /**
         * Fills in order; saveWork writes it to the "task" file, initFiller reloads it when an
         * output exists, and shareNextBatch replays it.
         */
        public ArrayList<FillTask> fillTasks;
        /**
         * Optional texture from a special.* file; fillAt and shareFillTask paint it in place of
         * the flat fill color inside the area.
         */
        public Bitmap specialBitmap;
        /**
         * Map-sized layer of the current number's open areas, filled with fillColor or the tiled
         * pattern.
         */
        public Bitmap hintLayer;
        /**
         * Reuses the decoded map bitmap after initFiller clears it; the area ids stay in
         * mapPixels.
         */
        public Bitmap areaMask;
        /**
         * Map-sized overlay for the fill animation; exists only when animation is on and its
         * allocation succeeded.
         */
        public Bitmap areaAnimMask;
        public Paint outputPaint;
        public Paint specialPaint;
        public Paint animMaskPaint;
        public Canvas outputCanvas;
        public Canvas areaMaskCanvas;
        public Canvas animMaskCanvas;
        public Animator areaAnimator;
        public FillTask currentFillTask;
        public ColoringListener listener;
        public final int defaultHintColor = Color.parseColor("#C0C0C0");
        /**
         * Scratch map of area ids, one int per map pixel, sized to the map in the constructor.
         * buildAreaMap skips 0 as Color.TRANSPARENT.
         */
        public final int[] mapPixels;
        /**
         * Same size as mapPixels. fillAreas uses it as a full map with rows of mapWidth, while
         * fillAt and shareFillTask pack one area's bounding box into it with rows of the area's
         * width.
         */
        public final int[] tempPixels;
        /**
         * Search radius limits in map pixels; findAreaAt and computeSearchRadius keep the radius
         * between 12 and 30.
         */
        public int maxSearchRadius = 30;
        public int minSearchRadius = 12;
        /**
         * Open areas in FillArea.areaComparator order, guarded by its own monitor. drawNumbers
         * stops at the first area whose text is below minNumberSize, so it relies on this order
         * listing larger text first.
         */
        public final ArrayList<FillArea> sortedUncolored = new ArrayList<>();
        public float scale = 1.0f; //缩放比例，1.0表示原始大小
        public RectF visibleRect = new RectF(); //当前可视区域
        public float maxScale = 4f;
        public float minScale = 1f; // 缩放范围
        public boolean showAllNumbers = false;
        /**
         * Smallest text size drawn without showAllNumbers; updateView sets it to 8 dp divided by
         * the zoom scale.
         */
        public float minNumberSize = 100;
        public boolean hintLayerVisible = true;
        /**
         * Guards increments of fillCounter.
         */
        public final Object fillLock = new Object();
        /**
         * fillCounter counts fills and savedCounter holds its value at the last save; when they
         * are equal there is nothing to save, which isSaved, saveWork and onBackPressed rely on.
         */
        public int fillCounter = 0;
        public int savedCounter = 0;
        public Bitmap patternBitmap = null;
        public int fillColor = defaultHintColor;
        public int hintNumberColor = Color.BLACK;
        public int numberColor = Color.DKGRAY;
        public boolean autoPlay = true;
        public boolean autoHint = true;
        public boolean hasFilled = false;
        /**
         * Milliseconds spent building the area map, measured in initFiller and read by
         * showColorScene.
         */
        public float mapBuildTimeMs = 300.0f;
        /**
         * Page pixels per map pixel; the constructor recomputes it from the page and output widths
         * when an output exists.
         */
        public int sampleSize = 2;
        /**
         * Goes INIT, LOADING, COLORING, then SHARING once everything is filled, and DESTROYED from
         * destroy; draw and most entry points check it.
         */
        public ColoringState fillerState = ColoringState.INIT;
        /**
         * outputSrcRect covers the map and dstRect the page; drawing with both scales map-sized
         * layers up by sampleSize.
         */
        public Rect outputSrcRect = new Rect();
        public Rect dstRect = new Rect();
        public boolean animEnabled = false;
        /**
         * Areas keyed by their map color value, filled by buildAreaMap and used to resolve the
         * config and the saved tasks.
         */
        public SparseArray<FillArea> areaById = new SparseArray<>();
        /**
         * Scratch for findAreaAt, cleared on each search, so searches must not overlap; fillAt
         * runs them on the main thread.
         */
        public final SparseArray<Boolean> visitedSet = new SparseArray<>(maxSearchRadius * maxSearchRadius);
        public final LinkedList<Integer> floodQueue = new LinkedList<>();
        /**
         * Shows the hint layer again if the pulse ended while it was hidden.
         */
        public Animator.AnimatorListener fillListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!hintLayerVisible) {
                    hintLayerVisible = true;
                    invalidateView();
                }
            }
        };
        public ValueAnimator.AnimatorUpdateListener pulseUpdateListener = animation -> onPulseUpdate(animation);
        public ValueAnimator.AnimatorUpdateListener maskUpdateListener = new MaskAnimatorUpdate();
        public Animator.AnimatorListener areaAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }
        };
        /**
         * Replay state: sharing is true while batches run, shareIndex is the next task, and
         * shareBatch tasks are drawn every shareDelayMs milliseconds.
         */
        public boolean sharing = false;
        public int shareIndex = 0;
        public int shareBatch = 1;
        public int shareDelayMs = 100;
        public Context appContext;
        public String pageId;
        public Bitmap outputBitmap;
        public Bitmap pageBitmap;
        public File workDir;
        /**
         * Map size, the page size divided by sampleSize with integer division.
         */
        public int mapWidth;
        public int mapHeight;

        /**
         * Derives the map from the page: a 2048 x 1536 page with a 1024 wide output gives
         * sampleSize 2 and a 1024 x 768 map; with no output the default 2 is kept. Both scratch
         * arrays get one int per map pixel here.
         */
        public NumberFiller(Context context, String workId, Bitmap pageBitmap, Bitmap outputBitmap) {
            super(context.getResources(), pageBitmap);
            appContext = context;
            pageId = workId;
            this.outputBitmap = outputBitmap;
            this.pageBitmap = pageBitmap;
            workDir = new File(context.getExternalFilesDir("Documents"), "works/" + workId);
            int pageWidth = pageBitmap.getWidth();
            int pageHeight = pageBitmap.getHeight();
            if (outputBitmap != null) {
                sampleSize = pageWidth / outputBitmap.getWidth();
            }
            mapWidth = pageWidth / sampleSize;
            mapHeight = pageHeight / sampleSize;
            mapPixels = new int[mapWidth * mapHeight];
            tempPixels = new int[mapWidth * mapHeight];
            outputSrcRect.set(0, 0, mapWidth, mapHeight);
            dstRect.set(0, 0, pageWidth, pageHeight);
        }

        /**
         * Each notify method copies the listener into a local before the null check, so a listener
         * cleared in between is not called through a null reference.
         */
        private void notifyOutOfMemory(OutOfMemoryError error) {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartFailed(this, null, error);
            }
        }

        /**
         * Exceptions from the listener's save handling are swallowed.
         */
        private void notifySaved() {
            try {
                final ColoringListener current = listener;
                if (current != null) {
                    current.onPartSaved(this);
                }
            } catch (Exception e) {
            }
        }

        private void notifyStateChanged(ColoringState state) {
            final ColoringListener current = listener;
            if (current != null) {
                current.onStateChanged(state);
            }
        }

        private void notifyNumberFilled(NumberConfig.NumberConfigItem item) {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartColored(this, item.getNumber());
            }
        }

        /**
         * The listener gets onPartOpened, then shareStep saves and moves to SHARING; shareStep
         * runs only when a listener is attached.
         */
        private void notifyAllFilled() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartOpened(this);
                shareStep();
            }
        }

        private void notifyProgress(NumberConfig.NumberConfigItem item) {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartProgress(this, item.getNumber(), item.getProgress().getProgressFraction());
            }
        }

        /**
         * Reports the new current number through onPartCleared, which sets currentNumber.
         */
        private void notifyCurrentNumber() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartCleared(this, currentNumberItem.getNumber());
            }
        }

        /**
         * Runs on the main thread after initFiller: picks a first number through the config, then
         * builds the sorted list of open areas.
         */
        private void onColoringStarted() {
            selectNextNumber(null);
            sortUncolored();
        }

        // Blinks the hint layer while the pulse animator runs
        private void onPulseUpdate(ValueAnimator animation) {
            boolean visible = ((Integer) animation.getAnimatedValue()) % 2 == 1;
            if (visible != hintLayerVisible) {
                hintLayerVisible = visible;
                invalidateView();
            }
        }

        private void notifyCurrentState() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onStateChanged(fillerState);
            }
        }

        private void notifyError(Exception e) {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartFailed(this, e, null);
            }
        }

        /**
         * Each frame paints white over the page rectangle, then the layers for the state, then the
         * page bitmap through super.draw on top so its lines cover the fills. LOADING shows the
         * saved output, COLORING adds the hint layer, numbers and fill animation, and SHARING
         * shows the output alone.
         */
        @Override
        public void draw(Canvas canvas) {
            getPaint().setFilterBitmap(true);
            getPaint().setAntiAlias(true);
            if (ColoringState.DESTROYED == fillerState) {
                return;
            }
            TimingLogger logger = new TimingLogger("NumberFiller", "draw");
            getPaint().setColor(Color.WHITE);
            canvas.drawRect(dstRect, getPaint());
            logger.addSplit("background");
            if (ColoringState.LOADING == fillerState) {
                if (outputBitmap != null) {
                    canvas.drawBitmap(outputBitmap, outputSrcRect, dstRect, getPaint());
                }
            } else if (ColoringState.COLORING == fillerState) {
                if (hintLayerVisible) {
                    canvas.drawBitmap(hintLayer, outputSrcRect, dstRect, getPaint());
                    logger.addSplit("hintLayer");
                }
                canvas.drawBitmap(outputBitmap, outputSrcRect, dstRect, getPaint());
                logger.addSplit("output");
                drawNumbers(canvas);
                logger.addSplit("numbers");
                // The animation overlay is drawn only while the area animator runs.
                if (animEnabled && areaAnimMask != null && areaAnimator != null && areaAnimator.isRunning()) {
                    canvas.drawBitmap(areaAnimMask, outputSrcRect, dstRect, getPaint());
                    logger.addSplit("animask");
                }
            } else if (ColoringState.SHARING == fillerState) {
                canvas.drawBitmap(outputBitmap, outputSrcRect, dstRect, null);
            }
            super.draw(canvas);
            logger.addSplit("page");
            logger.dumpToLog();
        }

        public Bitmap decodeBitmap(String path) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            return BitmapFactory.decodeFile(path, options);
        }

        /**
         * PNG is lossless, so the quality value has no effect.
         */
        public void saveBitmap(File file, Bitmap bitmap) throws IOException {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }

        /**
         * Same pattern as the activity's method, bound to the same thread and handler.
         */
        public void runOnFillerThread(Runnable action) {
            if (Looper.myLooper() != NumberColoringFragment.this.fillerThread.getLooper()) {
                NumberColoringFragment.this.fillerHandler.post(action);
            } else {
                action.run();
            }
        }

        /**
         * Posts to the activity's main handler unless already on the main thread, where it runs
         * inline.
         */
        public void runOnMainThread(Runnable action) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                NumberColoringFragment.this.mainHandler.post(action);
            } else {
                action.run();
            }
        }

        /**
         * 清空bitmap内容
         */
        public void clearBitmap(Bitmap bitmap) {
            // Marks ARGB_8888 bitmaps as premultiplied and having alpha before the transparent
            // erase, so the cleared map can serve as areaMask.
            if (bitmap != null) {
                if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                    bitmap.setPremultiplied(true);
                    bitmap.setHasAlpha(true);
                }
                bitmap.eraseColor(Color.TRANSPARENT);
            }
        }

        /**
         * Rebuilt after each fill and when coloring starts; drawNumbers reads it under the same
         * lock.
         */
        public void sortUncolored() {
            synchronized (sortedUncolored) {
                sortedUncolored.clear();
                sortedUncolored.addAll(numberConfig.getUnCored());
                Collections.sort(sortedUncolored, FillArea.areaComparator);
            }
        }

        // Flood search around (x, y) for the nearest area whose id is in vaildColors
        public FillArea findAreaAt(int x, int y, int searchRadius, Set<Integer> vaildColors) {
            // Returns null for points outside the map. The start pixel is tested first, so a tap
            // inside a matching area returns it at once.
            FillArea area = null;
            if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight) {
                return area;
            }
            if (searchRadius > maxSearchRadius) {
                searchRadius = maxSearchRadius;
            }
            if (searchRadius < minSearchRadius) {
                searchRadius = minSearchRadius;
            }
            try {
                int squareRaidus = searchRadius * searchRadius;
                visitedSet.clear();
                floodQueue.clear();
                // push and pollFirst both work at the head of the list, so pixels are taken last
                // in, first out.
                floodQueue.push(mapWidth * y + x);
                while (!floodQueue.isEmpty()) {
                    int idx = floodQueue.pollFirst();
                    int colorId = mapPixels[idx];
                    // Only areas whose id is in vaildColors and that exist in areaById match.
                    if (vaildColors.contains(colorId) && (area = areaById.get(colorId)) != null) {
                        return area;
                    }
                    visitedSet.put(idx, Boolean.TRUE);
                    int posY = idx / mapWidth;
                    int posX = idx % mapWidth;
                    // Neighbours are added only from pixels within the radius: with radius 12,
                    // squared 144, an offset of (10, 5) gives 125 and spreads, while (12, 1) gives
                    // 145 and does not.
                    int dist = (x - posX) * (x - posX) + (y - posY) * (y - posY);
                    if (dist <= squareRaidus) {
                        if (posX > 0 && visitedSet.get(idx - 1) == null) {
                            floodQueue.push(idx - 1);
                        }
                        if (posX < mapWidth - 1 && visitedSet.get(idx + 1) == null) {
                            floodQueue.push(idx + 1);
                        }
                        if (posY > 0 && visitedSet.get(idx - mapWidth) == null) {
                            floodQueue.push(idx - mapWidth);
                        }
                        if (posY < mapHeight - 1 && visitedSet.get(idx + mapWidth) == null) {
                            floodQueue.push(idx + mapWidth);
                        }
                    }
                }
                return area;
            } catch (Exception e) {
                // Errors are recorded and the search gives null.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return area;
        }

        /**
         * Ends a running pulse before restarting it, so each call blinks from the start; does
         * nothing while autoHint is off or before initFiller creates the animator.
         */
        public void pulseHint() {
            if (!autoHint) {
                return;
            }
            if (fillPulseAnimator != null) {
                if (fillPulseAnimator.isRunning()) {
                    fillPulseAnimator.end();
                }
                fillPulseAnimator.start();
            }
        }

        /**
         * Called on every display change. minNumberSize is 8 dp divided by the scale, so at 2x
         * density and scale 2 it is 8; labels of every size show once the scale passes 85 percent
         * of the maximum, for example 3.5 of 4.
         */
        public void updateView(float scale, RectF viewFrame, float minScale, float maxScale) {
            this.visibleRect.set(viewFrame);
            this.scale = scale;
            this.minNumberSize = dpToPx(8, appContext) / this.scale;
            this.maxScale = maxScale;
            this.minScale = minScale;
            this.showAllNumbers = (this.scale / maxScale) > 0.85f;
            invalidateView();
        }

        /**
         * Only while coloring. Picking the current number again just blinks its hint; another
         * number is switched to on the main thread, checked again there since the current number
         * may have changed, and ignored when the config does not know it.
         */
        public void onNumberPicked(int number) {
            if (ColoringState.COLORING != fillerState) {
                return;
            }
            if (currentNumberItem != null && number == currentNumberItem.getNumber()) {
                pulseHint();
            } else if (!isOnMainThread()) {
                runOnMainThread(() -> onNumberPicked(number));
            } else {
                if (currentNumberItem != null && number == currentNumberItem.getNumber()) {
                    return;
                }
                NumberConfig.NumberConfigItem item = numberConfig.get(number);
                if (item == null) {
                    return;
                }
                selectNumber(item);
            }
        }

        /**
         * A null pattern is stored and takes effect at the next fillAreas; a non-null one repaints
         * the current number's hint layer at once.
         */
        public void setPattern(Bitmap pattern) {
            this.patternBitmap = pattern;
            if (pattern == null) {
                return;
            }
            NumberConfig.NumberConfigItem item = currentNumberItem;
            if (item == null) {
                return;
            }
            selectNumber(item);
        }

        /**
         * Draws labels of open areas inside the visible rectangle, the current number's in
         * hintNumberColor and others in numberColor. Colored areas and those without an anchor are
         * skipped, and the loop stops at the first label too small unless showAllNumbers is set.
         */
        public final void drawNumbers(Canvas canvas) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setShadowLayer(2, 0, 0, Color.WHITE);

            int selectedNumber = currentNumberItem != null ? currentNumberItem.getNumber() : -1;
            synchronized (sortedUncolored) {
                for (final FillArea area : sortedUncolored) {
                    if (area.textSize < minNumberSize && !showAllNumbers) {
                        break;
                    } else if (area.anchor == null || area.selected) {
                        continue;
                    } else if (area.textSize >= minNumberSize || showAllNumbers) {
                        if (visibleRect.contains(area.anchor.x, area.anchor.y)) {
                            paint.setColor(currentNumberItem != null && area.number.intValue() == selectedNumber ? hintNumberColor : numberColor);
                            paint.setTextSize(area.displayTextSize);
                            canvas.drawText(area.label, area.anchor.x, area.anchor.y + area.textBaseline, paint);
                        }
                    }
                }
            }
        }

        /**
         * Also posts the current state to the new listener on the main thread.
         */
        public void setListener(ColoringListener listener) {
            this.listener = listener;
            runOnMainThread(() -> notifyCurrentState());
        }

        // Writes work.png, output and task list to the work directory on the filler thread
        public void saveWork(SaveCallback callback, boolean skipWorkImage) {
            // All file work runs on the filler thread.
            if (!isOnFillerThread()) {
                runOnFillerThread(() -> saveWork(callback, skipWorkImage));
                return;
            }
            // Nothing new since the last save: only the callback runs, on the main thread.
            if (fillCounter == savedCounter) {
                runOnMainThread(() -> {
                    if (callback != null) {
                        callback.onSaved();
                    }
                });
                return;
            }
            try {
                // A null bitmap throws FillerException, which only the last catch takes; it is
                // recorded, and neither the callback nor the listener hears of it.
                if (outputBitmap == null || pageBitmap == null) {
                    throw new FillerException("invalid state. output or page is null");
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // work.png is the page composed over the output at map size, as in onBackPressed.
                Bitmap bitmap = createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
                Rect rect = new Rect(0, 0, mapWidth, mapHeight);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                synchronized (outputBitmap) {
                    canvas.drawBitmap(outputBitmap, outputSrcRect, rect, paint);
                }
                canvas.drawBitmap(pageBitmap, dstRect, rect, paint);
                // skipWorkImage is true when onBackPressed already wrote work.png.
                if (!skipWorkImage) {
                    saveBitmap(new File(workDir, "work.png"), bitmap);
                }
                recycleBitmap(bitmap);
                // The output is written at map size as PNG under the name "output", which loadWork
                // decodes on the next visit.
                synchronized (outputBitmap) {
                    saveBitmap(new File(workDir, "output"), outputBitmap);
                }
                synchronized (fillTasks) {
                    FillTask.saveTaskList(new File(workDir, "task"), fillTasks);
                }
                // Marked saved only after all three writes succeed.
                savedCounter = fillCounter;
                runOnMainThread(() -> {
                    if (callback != null) {
                        callback.onSaved();
                    }
                });
                // notifySaved reaches FillerListener.onPartSaved, which sends progress to the
                // repository.
                runOnMainThread(() -> notifySaved());
            } catch (Exception e) {
                // On an exception the callback gets it as its second argument; on OutOfMemoryError
                // the first argument is used after a GC request.
                runOnMainThread(() -> {
                    if (callback != null) {
                        callback.onFailed(null, e);
                    }
                });
                runOnMainThread(() -> notifyError(e));
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (OutOfMemoryError e) {
                System.gc();
                runOnMainThread(() -> {
                    if (callback != null) {
                        callback.onFailed(e, null);
                    }
                });
                runOnMainThread(() -> notifyOutOfMemory(e));
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (FillerException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Stores the state, invalidates and, with a listener set, reports the new state on the
         * main thread.
         */
        public final void setFillerState(ColoringState state) {
            synchronized (this.fillerState) {
                this.fillerState = state;
            }
            invalidateView();
            if (listener != null) {
                runOnMainThread(() -> notifyStateChanged(state));
            }
        }

        /**
         * Replay form of a fill: the same area mask is rebuilt from the saved task and drawn into
         * the output, without hint, animation or counters, and only while sharing.
         */
        public final void shareFillTask(FillTask task) {
            if (ColoringState.SHARING == fillerState && task != null) {
                FillArea area = task.fillArea;
                if (area != null) {
                    try {
                        Rect areaRect = area.getBounds();
                        areaMask.eraseColor(Color.TRANSPARENT);
                        int maskHeight = area.getHeight();
                        int maskWidth = area.getWidth();
                        for (int y = 0; y < maskHeight; y++) {
                            for (int x = 0; x < maskWidth; x++) {
                                int maskIdx = y * maskWidth + x;
                                int colorIdx = (area.minY + y) * mapWidth + area.minX + x;
                                if (mapPixels[colorIdx] == area.id) {
                                    tempPixels[maskIdx] = task.color;
                                } else {
                                    tempPixels[maskIdx] = Color.TRANSPARENT;
                                }
                            }
                        }
                        areaMask.setPixels(tempPixels, 0, area.getWidth(),
                                area.minX, area.minY, area.getWidth(), area.getHeight());
                        if (specialBitmap != null) {
                            specialPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            areaMaskCanvas.drawBitmap(specialBitmap, area.getBounds(), area.getBounds(), specialPaint);
                            specialPaint.setXfermode(null);
                        }
                        outputCanvas.drawBitmap(areaMask, areaRect, areaRect, outputPaint);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }

        /**
         * Acts only when the number is finished. With auto play and numbers left, the next number
         * is picked 500 ms later; the listener hears of the finished number and, after the last
         * one, of completion.
         */
        public final void checkItemFinished(NumberConfig.NumberConfigItem item) {
            if (item != null && item.isFinished()) {
                boolean allFinished = numberConfig.isAllFinished();
                if (!allFinished && autoPlay) {
                    NumberColoringFragment.this.mainHandler.postDelayed(() -> selectNextNumber(item), 500L);
                }

                if (listener != null) {
                    runOnMainThread(() -> notifyNumberFilled(item));
                    if (allFinished) {
                        runOnMainThread(() -> notifyAllFilled());
                    }
                }
            }
        }

        // Paints the hint layer over the uncolored areas of the current number
        public final void fillAreas(ArrayList<FillArea> areaList) {
            // Runs only on the main thread and only while coloring.
            if (!isOnMainThread()) {
                runOnMainThread(() -> fillAreas(areaList));
                return;
            }
            if (ColoringState.COLORING != fillerState) {
                return;
            }
            // The hint layer is cleared first, so an empty list leaves no hint.
            if (hintLayer != null) {
                hintLayer.eraseColor(Color.TRANSPARENT);
            }
            if (areaList != null && areaList.size() != 0) {
                // The cleared layer is read back into tempPixels, giving a transparent full-map
                // buffer to mark.
                if (hintLayer != null) {
                    hintLayer.getPixels(tempPixels, 0, mapWidth, 0, 0,
                            mapWidth, mapHeight);
                }
                // Each area's bounding box is scanned and only pixels holding that area's id are
                // marked with fillColor.
                for (FillArea area : areaList) {
                    for (int x = area.minX; x <= area.maxX; x++) {
                        for (int y = area.minY; y <= area.maxY; y++) {
                            int idx = mapWidth * y + x;
                            if (mapPixels[idx] == area.id) {
                                tempPixels[idx] = fillColor;
                            }
                        }
                    }
                }
                // With a pattern the marked buffer becomes a mask: the tiled pattern fills the
                // whole hint layer and DST_IN keeps it only where the mask is opaque.
                if (patternBitmap != null && areaMask != null) {
                    areaMask.setPixels(tempPixels, 0, mapWidth, 0, 0,
                            mapWidth, mapHeight);
                    Canvas canvas = new Canvas(hintLayer);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    BitmapShader shader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                    canvas.drawRect(new RectF(0, 0, mapWidth, mapHeight), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(areaMask, outputSrcRect, outputSrcRect, paint);
                } else if (hintLayer != null) {
                    hintLayer.setPixels(tempPixels, 0, mapWidth, 0, 0,
                            mapWidth, mapHeight);
                }
                // Blinks the new hint.
                pulseHint();
                invalidateView();
            } else {
                invalidateView();
            }
        }

        /**
         * Groups map pixels by color value. Each distinct non-transparent ARGB value is one area
         * id, with its bounds grown by extend. It walks the whole scratch array, which holds one
         * entry per map pixel.
         */
        public final void buildAreaMap() {
            final TimingLogger logger = new TimingLogger("NumberFiller", "areaMap");
            logger.addSplit("start");
            // Index to coordinates uses mapWidth: with a 1024 wide map, index 2050 is x 2, y 2.
            for (int idx = 0; idx < mapPixels.length; idx++) {
                int colorId = mapPixels[idx];
                if (colorId == Color.TRANSPARENT) {
                    continue;
                }
                int x = idx % mapWidth;
                int y = idx / mapWidth;
                FillArea area = areaById.get(colorId);
                if (area == null) {
                    areaById.put(colorId, new FillArea(colorId, x, y));
                } else {
                    area.extend(x, y);
                }
            }
            logger.addSplit("create");
            logger.dumpToLog();
        }

        /**
         * Checks run on the calling thread first, reporting a missing or finished number; running
         * animations are ended so their masks are settled before the next fill. The work then
         * moves to the main thread and the state is checked again there.
         */
        public void fillAt(int x, int y) {
            if (ColoringState.COLORING != fillerState) {
                return;
            }
            if (currentNumberItem == null) {
                runOnMainThread(this::notifyPickNumber);
                return;
            }
            if (currentNumberItem.isFinished()) {
                runOnMainThread(this::notifyFinished);
                return;
            }
            if (areaAnimator != null && areaAnimator.isRunning()) {
                areaAnimator.end();
            }
            if (fillPulseAnimator != null && fillPulseAnimator.isRunning()) {
                fillPulseAnimator.end();
            }
            if (!isOnMainThread()) {
                runOnMainThread(() -> fillAt(x, y));
                return;
            }
            if (ColoringState.COLORING != fillerState) {
                return;
            }
            // Only open areas of the current number match, and the radius shrinks as the view
            // zooms in.
            FillArea area = findAreaAt(x, y, computeSearchRadius(), currentNumberItem.getUnColoredIndexes());
            if (area == null) {
                if (listener != null) {
                    runOnMainThread(this::notifyNoArea);
                }
                return;
            }
            FillTask task = new FillTask(x, y);
            task.fillArea = area;
            task.areaIndex = area.id;
            // area.id is the map key and area.colorId the paint color.
            task.color = area.colorId;
            Rect areaRect = area.getBounds();
            areaMask.eraseColor(Color.TRANSPARENT);
            int maskHeight = area.getHeight();
            int maskWidth = area.getWidth();
            // Builds the area mask packed with the area's width as row length: for an area at (10,
            // 20) with width 3, map pixel (11, 21) reads mapPixels[21 * mapWidth + 11] and lands
            // in tempPixels[4]. Pixels of other areas inside the box stay transparent.
            for (int y1 = 0; y1 < maskHeight; y1++) {
                for (int x1 = 0; x1 < maskWidth; x1++) {
                    int maskIdx = y1 * maskWidth + x1;
                    int colorIdx = (area.minY + y1) * mapWidth + area.minX + x1;
                    if (mapPixels[colorIdx] == area.id) {
                        tempPixels[maskIdx] = task.color;
                    } else {
                        tempPixels[maskIdx] = Color.TRANSPARENT;
                    }
                }
            }
            areaMask.setPixels(tempPixels, 0, area.getWidth(),
                    area.minX, area.minY, area.getWidth(), area.getHeight());
            // With a texture, SRC_IN puts the texture in place of the mask color wherever the mask
            // is opaque.
            if (specialBitmap != null) {
                specialPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                areaMaskCanvas.drawBitmap(specialBitmap, area.getBounds(), area.getBounds(), specialPaint);
                specialPaint.setXfermode(null);
            }
            // The overlay starts as the hint layer cut to this area, so the hint stays over the
            // new fill until the growing circle in MaskAnimatorUpdate removes it.
            if (animEnabled && areaAnimMask != null) {
                areaAnimMask.eraseColor(Color.TRANSPARENT);
                animMaskCanvas.drawBitmap(hintLayer, areaRect, areaRect, animMaskPaint);
                animMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                animMaskCanvas.drawBitmap(areaMask, areaRect, areaRect, animMaskPaint);
                animMaskPaint.setXfermode(null);
            }
            // The fill is committed to the output before the animation starts, so saving does not
            // depend on the animation.
            outputCanvas.drawBitmap(areaMask, areaRect, areaRect, outputPaint);
            applyFillTask(task);

            if (!animEnabled || areaAnimMask == null) {
                invalidateView();
                return;
            }
            // currentFillTask gives MaskAnimatorUpdate the tap point and area size.
            currentFillTask = task;
            // Duration grows with area size; see computeAreaDuration.
            areaAnimator.setDuration(computeAreaDuration(area)).start();
        }

        /**
         * Records a fill once: areas already selected or without a number are skipped. It counts
         * the fill, marks the area colored, appends the task, re-sorts the labels, reports
         * progress and checks whether the number is finished.
         */
        public final void applyFillTask(FillTask task) {
            if (task != null && task.fillArea != null && task.fillArea.number != null
                    && !task.fillArea.selected) {
                hasFilled = true;
                synchronized (fillLock) {
                    fillCounter++;
                }
                // hasFilled and fillCounter have already changed when the config does not know the
                // number.
                NumberConfig.NumberConfigItem item = numberConfig.get(task.fillArea.number);
                if (item == null) {
                    return;
                }
                numberConfig.setColored(task.fillArea);
                synchronized (fillTasks) {
                    fillTasks.add(task);
                }
                sortUncolored();
                if (listener != null) {
                    runOnMainThread(() -> notifyProgress(item));
                }
                checkItemFinished(item);
            }
        }

        public final void selectNextNumber(@Nullable NumberConfig.NumberConfigItem pre) {
            // Passes pre to the config's getNext; a null result selects nothing.
            NumberConfig.NumberConfigItem next = numberConfig.getNext(pre);
            if (next != null) {
                onNumberPicked(next.getNumber());
            }
        }

        /**
         * Runs on the filler thread and does its work once; the state is checked again there since
         * another queued destroy may have run first.
         */
        public void destroy() {
            if (ColoringState.DESTROYED != fillerState) {
                if (!isOnFillerThread()) {
                    runOnFillerThread(this::destroy);
                    return;
                }
                if (ColoringState.DESTROYED != fillerState) {
                    // DESTROYED first makes draw return early; then the listener is dropped and
                    // every pending message on the activity's filler and main handlers is removed.
                    setFillerState(ColoringState.DESTROYED);
                    setListener(null);
                    NumberColoringFragment.this.fillerHandler.removeCallbacksAndMessages(null);
                    NumberColoringFragment.this.mainHandler.removeCallbacksAndMessages(null);
                    outputCanvas = null;
                    areaMaskCanvas = null;
                    animMaskCanvas = null;
                    if (pageBitmap != null) {
                        recycleBitmap(pageBitmap);
                        pageBitmap = null;
                    }
                    if (outputBitmap != null) {
                        recycleBitmap(outputBitmap);
                        outputBitmap = null;
                    }
                    if (areaMask != null) {
                        recycleBitmap(areaMask);
                        areaMask = null;
                    }
                    if (hintLayer != null) {
                        recycleBitmap(hintLayer);
                        hintLayer = null;
                    }
                    if (areaAnimMask != null) {
                        recycleBitmap(areaAnimMask);
                        areaAnimMask = null;
                    }
                    if (specialBitmap != null) {
                        recycleBitmap(specialBitmap);
                        specialBitmap = null;
                    }
                }
            }
        }

        /**
         * A null item only clears the selection; otherwise the hint layer is repainted for its
         * open areas and the listener is told the new number.
         */
        public final void selectNumber(NumberConfig.NumberConfigItem item) {
            currentNumberItem = item;
            if (item != null) {
                fillAreas(item.getUnColored());
                runOnMainThread(this::notifyCurrentNumber);
            }
        }

        /**
         * Turning it on blinks the current hint once.
         */
        public void setAutoHint(boolean autoHint) {
            this.autoHint = autoHint;
            if (autoHint) {
                pulseHint();
            }
        }

        // Saves the work and switches to the sharing state once everything is colored
        public void shareStep() {
            // Moves to SHARING only after the save reports success and while still coloring; a
            // failed save leaves the state as it is. The picture is then added to the gallery in
            // the background.
            if (fillerState == ColoringState.COLORING) {
                saveWork(new SaveCallback() {
                    @Override
                    public void onSaved() {
                        if (fillerState == ColoringState.COLORING) {
                            setFillerState(ColoringState.SHARING);
                            addToGalleryAsync();
                        }
                    }

                    @Override
                    public void onFailed(Error error, Exception e) {
                    }
                }, false);
            }
        }

        /**
         * Null outside coloring; showColorScene passes the result to the panel.
         */
        public ArrayList<SectionProgress> getAllProgress() {
            if (ColoringState.COLORING != fillerState) {
                return null;
            }
            return numberConfig.getAllProgress();
        }

        public final FillArea getNextUncoloredArea() {
            if (currentNumberItem == null) {
                return null;
            }
            return currentNumberItem.getNextUncolored();
        }

        /**
         * Anchor of the next open area of the current number; null without a current number or
         * when none is left.
         */
        public PointF getNextHintPoint() {
            final FillArea area = getNextUncoloredArea();
            if (area == null) {
                return null;
            }
            return area.anchor;
        }

        /**
         * 0 until the config is parsed.
         */
        public int getProgress() {
            if (numberConfig == null) {
                return 0;
            }
            return numberConfig.getProgress();
        }

        /**
         * 30 divided by the square root of the zoom over the minimum, kept within 12..30: at 1x it
         * is 30, at 4x 15, and at 9x 10, raised to 12.
         */
        public final int computeSearchRadius() {
            int radius = (int) ((float) maxSearchRadius / (float) Math.sqrt(scale / minScale));
            return Math.max(radius <= maxSearchRadius ? radius : maxSearchRadius, minSearchRadius);
        }

        // Loads the area map, number config and saved tasks, then enters the coloring state
        public final void initFiller() throws FillerException, IOException, InterruptedException {
            // Only once, from INIT; the LOADING state makes draw show the saved output while the
            // rest loads.
            if (fillerState != ColoringState.INIT) {
                throw new FillerException("init() Invalid state." + fillerState);
            }
            setFillerState(ColoringState.LOADING);
            TimingLogger logger = new TimingLogger("NumberFiller", "init");
            File mapFile = new File(workDir, "map.png");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // The map is decoded already scaled down; the decoder rounds the sample size down to a
            // power of 2, so a sampleSize of 3 decodes at half size and fails the size check
            // below.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap map = BitmapFactory.decodeFile(mapFile.toString(), options);
            if (map == null) {
                throw new FillerException("map load failed");
            }
            // The decoded map must match the size derived from the page, for example a 2048 x 1536
            // map.png decoded at 2 for a 2048 x 1536 page.
            if (mapWidth != map.getWidth() || mapHeight != map.getHeight()) {
                throw new FillerException("Invalid mapSize, expected:" + mapWidth + "x" + mapHeight + ", got:"
                        + map.getWidth() + "x" + map.getHeight());
            }
            logger.addSplit("loadMap");
            map.getPixels(mapPixels, 0, mapWidth, 0, 0, mapWidth, mapHeight);
            logger.addSplit("getMapPixels");
            long nanoTime = System.nanoTime();
            // Timed in milliseconds for the explosion effect.
            buildAreaMap();
            mapBuildTimeMs = (System.nanoTime() - nanoTime) / 1000000L;
            logger.addSplit("createAreaMap");
            // The config is parsed against the areas just built.
            numberConfig = NumberConfig.parse(new File(workDir, "color_number_conf.json"), areaById);
            logger.addSplit("loadNumberConfig");
            // Saved tasks load only with a saved output, each marking its area colored so progress
            // resumes; without an output an empty list and a blank output are used.
            if (outputBitmap == null) {
                fillTasks = new ArrayList<>();
            } else {
                for (FillTask task : fillTasks = FillTask.loadTaskList(new File(workDir, "task"), areaById)) {
                    numberConfig.setColored(task.fillArea);
                }
            }
            logger.addSplit("loadTaskList");
            if (outputBitmap == null) {
                outputBitmap = createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
            }
            if (outputBitmap == null) {
                throw new FillerException("init output failed");
            }
            logger.addSplit("createOutput");
            // The decoded map is cleared and kept as areaMask, saving one map-sized allocation.
            clearBitmap(map);
            areaMask = map;
            Bitmap hint = hintLayer = createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
            if (areaMask == null || hint == null) {
                throw new FillerException("init areaMask, areaOutput, hintLayer failed");
            }
            specialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            areaMaskCanvas = new Canvas(areaMask);
            outputPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outputCanvas = new Canvas(outputBitmap);
            // Animation resources only when enabled; running out of memory here turns animation
            // off instead of failing the load.
            if (animEnabled) {
                try {
                    areaAnimMask = createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
                    animMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    animMaskCanvas = new Canvas(areaAnimMask);
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    areaAnimator = animator;
                    animator.addUpdateListener(maskUpdateListener);
                    areaAnimator.addListener(areaAnimListener);
                } catch (OutOfMemoryError e) {
                    if (areaAnimMask != null) {
                        recycleBitmap(areaAnimMask);
                    }
                    areaAnimMask = null;
                    areaAnimator = null;
                    animEnabled = false;
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Looks for a texture under these names and reuses the options at full size; a decode
            // failure only loses the texture.
            File specialFile = FileUtils.findFirstFile(workDir,
                    new String[]{"special.png", "special.jpg", "special.jpge", "special.webp"});
            if (specialFile != null) {
                try {
                    options.inSampleSize = 1;
                    specialBitmap = BitmapFactory.decodeFile(specialFile.toString(), options);
                } catch (Exception | OutOfMemoryError e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            (fillPulseAnimator = ValueAnimator.ofInt(0, 3)).setDuration(600L);
            fillPulseAnimator.addUpdateListener(pulseUpdateListener);
            fillPulseAnimator.addListener(fillListenerAdapter);
            logger.addSplit("createOtherBitmaps");
            logger.dumpToLog();
            // COLORING is set before onColoringStarted runs, since onNumberPicked requires it.
            setFillerState(ColoringState.COLORING);
            runOnMainThread(() -> onColoringStarted());
        }

        public boolean isColoring() {
            synchronized (fillerState) {
                return fillerState == ColoringState.COLORING;
            }
        }

        /**
         * No current number goes to onPartClosed, where FillerListener shows the pick-a-number
         * toast.
         */
        public void notifyPickNumber() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartClosed(this);
            }
        }

        /**
         * A finished current number goes to onPartDestroyed.
         */
        public void notifyFinished() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartDestroyed(this);
            }
        }

        /**
         * A tap that found no area goes to onPartShared.
         */
        public void notifyNoArea() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onPartShared(this);
            }
        }

        /**
         * End of replay goes to onReset.
         */
        public void notifyShareDone() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onReset();
            }
        }

        /**
         * Needs appContext; saves the page under pageId to the gallery.
         */
        public void addToGallery() {
            Context context = this.appContext;
            if (context != null) {
                DownloadManager.saveToGallery(context, pageId);
            }
        }

        // Replays the saved fill tasks in batches on the sharing screen
        public void startReplay() {
            // Only in the sharing state: clears the output so the picture starts empty, then after
            // 400 ms redraws the saved fills batch by batch.
            if (!isOnMainThread()) {
                runOnMainThread(this::startReplay);
            } else if (ColoringState.SHARING == fillerState) {
                sharing = true;
                shareIndex = 0;
                runOnMainThread(this::notifyShareStarted);
                clearBitmap(outputBitmap);
                invalidateView();
                NumberColoringFragment.this.mainHandler.postDelayed(this::shareNextBatch, 400L);
            }
        }

        /**
         * Start of replay goes to onFinished.
         */
        public void notifyShareStarted() {
            final ColoringListener current = listener;
            if (current != null) {
                current.onFinished();
            }
        }

        /**
         * Draws shareBatch tasks per tick and reschedules itself every shareDelayMs until the list
         * is done; 120 tasks in batches of 4 take 30 ticks, about 3 s after the start delay.
         * Leaving the sharing state or clearing sharing stops it.
         */
        public final void shareNextBatch() {
            if (!isOnMainThread()) {
                runOnMainThread(this::shareNextBatch);
            } else if (ColoringState.SHARING == fillerState && sharing) {
                int drawn = 0;
                for (int i = 0; i < shareBatch; i++) {
                    int index = shareIndex + i;
                    if (index >= fillTasks.size()) {
                        break;
                    }
                    shareFillTask(fillTasks.get(index));
                    drawn++;
                }
                if (drawn > 0) {
                    invalidateView();
                }
                if ((shareIndex += drawn) >= fillTasks.size()) {
                    sharing = false;
                    runOnMainThread(this::notifyShareDone);
                    return;
                }
                NumberColoringFragment.this.mainHandler.postDelayed(this::shareNextBatch, shareDelayMs);
            }
        }

        public boolean isOnFillerThread() {
            return Looper.myLooper() == NumberColoringFragment.this.fillerThread.getLooper();
        }

        public boolean isOnMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        public void onGallerySaved() throws Exception {
        }

        /**
         * densityDpi over 160 is the dp scale, so 8 dp at 320 dpi is 16 px.
         */
        public float dpToPx(float dp, Context context) {
            return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
        }

        public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        public void recycleBitmap(Bitmap bitmap) {
        }

        /**
         * Posted to the main thread so calls from the filler thread still redraw the view there.
         */
        public final void invalidateView() {
            runOnMainThread(this::invalidateSelf);
        }

        /**
         * 400 ms plus up to 300 ms by the box's share of the map: a 256 x 256 box in a 1024 x 1024
         * map adds 18, giving 418.
         */
        public final int computeAreaDuration(FillArea area) {
            if (area == null) {
                return 400;
            }
            return (int) ((float) (area.getWidth() * area.getHeight()) / (mapWidth * mapHeight) * 300.0F) + 400;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        /**
         * Page coordinates divided by sampleSize and rounded down: 301.7 with sampleSize 2 gives
         * 150.
         */
        public int[] toMapPoint(float originX, float originY) {
            return new int[]{(int) Math.floor(originX / sampleSize), (int) Math.floor(originY / sampleSize)};
        }

        /**
         * The play speed is the number of tasks drawn per replay tick.
         */
        public void setPlaySpeed(int playSpeed) {
            this.shareBatch = playSpeed;
        }

        public void setAnimEnabled(boolean animEnabled) {
            this.animEnabled = animEnabled;
        }

        public float getMapBuildTime() {
            return mapBuildTimeMs;
        }

        /**
         * hasFilled requires a fill in this session, so a page reopened at 100 percent does not
         * count as just completed.
         */
        public boolean isCompleted() {
            return hasFilled && getProgress() >= 100;
        }

        public boolean isSaved() {
            return fillCounter == savedCounter;
        }

        /**
         * Runs addToGallery on the scheduler SchedulerProvider.io() gives; failures are recorded.
         */
        public void addToGalleryAsync() {
            Completable.fromRunnable(this::addToGallery).subscribeOn(SchedulerProvider.io())
                    .subscribe(this::onGallerySaved, e -> FirebaseCrashlytics.getInstance().recordException(e));
        }

        /**
         * Each frame punches a circle out of the overlay with DST_OUT, centred on the tap,
         * uncovering the fill; the radius reaches the box diagonal at the end, so a 30 x 40 box
         * has radius 20 at 0.4.
         */
        public class MaskAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (value < 1.0f && ColoringState.COLORING == fillerState && currentFillTask != null) {
                    TimingLogger logger = new TimingLogger("NumberFiller", "updateAreaAniMask");
                    long startTime = System.nanoTime();
                    int width = currentFillTask.fillArea.getWidth();
                    int height = currentFillTask.fillArea.getHeight();
                    float radius = (float) Math.sqrt(width * width + height * height) * value;
                    synchronized (areaAnimMask) {
                        animMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        animMaskCanvas.drawCircle(currentFillTask.positionX, currentFillTask.positionY, radius, animMaskPaint);
                        animMaskPaint.setXfermode(null);
                    }
                    long cost = (System.nanoTime() - startTime) / 1000000L;
                    logger.addSplit("ani");
                    logger.dumpToLog();
                    // A frame costing more than 5 ms ends the animation early.
                    if (cost > 5L) {
                        areaAnimator.end();
                    }
                    invalidateView();
                    return;
                }
                // At the end value, or once no longer coloring, the overlay is cleared and the
                // task released.
                if (areaAnimMask != null) {
                    areaAnimMask.eraseColor(Color.TRANSPARENT);
                    currentFillTask = null;
                    invalidateView();
                }
            }
        }
    }

    /**
     * Grant action for showAd, run on reward or when the ad cannot be shown.
     */
    public interface AdCallback {
        void start();
    }

    /**
     * Forwards panel taps to the filler; nothing happens before a filler is loaded.
     */
    public class PanelClickListener implements ColorNumberPanel.OnColorClickListener {

        @Override
        public void onNumberClick(int number) {
            if (numberFiller != null) {
                numberFiller.onNumberPicked(number);
            }
        }
    }

    /**
     * Forwards zoom and visible area to the filler; the scale button shows only above 1.1 times
     * the minimum scale.
     */
    public class PhotoDisplayListener implements PhotoView.DisplayUpdateListener {
        @Override
        public void onDisplayUpdate(PhotoView view, float scale, RectF rect, float minScale, float maxScale) {
            if (numberFiller != null) {
                numberFiller.updateView(scale, rect, minScale, maxScale);
                if (scaleButton == null) {
                    return;
                }
                if (scale / minScale > 1.1f) {
                    scaleButton.setVisibility(View.VISIBLE);
                } else {
                    scaleButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isReady reports the reward offer and clears the selection when there is none; a click logs
     * and tries the reward.
     */
    public class BounceCallback implements AdBounceView.AdCallback {

        @Override
        public boolean isReady() {
            boolean hasOffer = hasRewardOffer();
            if (!hasOffer) {
                clearSelectionNow();
            }
            return hasOffer;
        }

        @Override
        public void onAdClicked() {
            if (hasRewardOffer()) {
                tryShowReward("float_ad");
                EventLogger.logEventWithParam("floating_ad_remind", "click");
                RemoteLogHelper.attachUid(new BaseRemoteLog("ad_color_float",
                        workIdDefault, fromSource, sourcePosition));
            }
        }

        @Override
        public void onAdHidden() {
        }
    }

    public class ShowWaitingRunnable implements Runnable {

        @Override
        public void run() {
            waitingFragment.show(getSupportFragmentManager(), WaitingFragment.TAG);
        }
    }

    public class ShareCallbackEmpty implements ImageShareHelper.ShareListener {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onShared() {
        }

        @Override
        public void onError() {
        }
    }

    /**
     * Save flow: start shows the type-2 waiting dialog, success and failure both end through
     * onWaitingDone, and denial requests storage write permission with request code 12.
     */
    public class ShareLayoutCallback implements ShareLayout.SaveImgCallback {
        @Override
        public void onSaved(Uri uri) {
            onWaitingDone(2, true, uri);
        }

        @Override
        public void onPermissionDenied() {
            PermissionUtils.requestPermission(NumberColoringFragment.this, "android.permission.WRITE_EXTERNAL_STORAGE", 12);
        }

        @Override
        public void onSaveFailed() {
            onWaitingDone(2, false, null);
        }

        @Override
        public void onSaveStart() {
            showWaitingDialog(2);
        }
    }

    /**
     * Posted by maybeShowInterstitial: pauses the controller's timer and records an interstitial
     * impression.
     */
    public class InterstitialDoneRunnable implements Runnable {

        public final BoardController boardController;

        public InterstitialDoneRunnable(BoardController controller) {
            boardController = controller;
        }

        @Override
        public void run() {
            boardController.pauseTimer();
            StatsTracker.getInstance().addAdRevenue(workIdDefault, fromSource, sourcePosition, "interstitial", "color_done");
        }
    }

    /**
     * Posted 400 ms after a continue result; offers the continue reward.
     */
    public class ContinueRewardRunnable implements Runnable {
        public final Activity activity;

        public ContinueRewardRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            tryShowReward("continue");
        }
    }

    /**
     * Routes the toolbar and result buttons by view id; continue first goes through AdLoading and,
     * if that throws, continues at once.
     */
    public class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.coloring_btn_go_back) {
                onBackClicked(view);
            } else if (id == R.id.coloring_btn_scale) {
                onScaleClicked(view);
            } else if (id == R.id.coloring_btn_continue) {
                try {
                    AdLoading.getInstance().open(() -> continueAfterAd(view));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    onContinueClicked(view);
                }
            } else if (id == R.id.coloring_btn_hint) {
                onHintClicked(view);
            } else if (id == R.id.coloring_btn_setting) {
                onSettingClicked(view);
            } else if (id == R.id.replay_ll) {
                onReplayClicked(view);
            }
        }

        private void continueAfterAd(View view) {
            onContinueClicked(view);
        }
    }

    public class EnterActionRunnable implements Runnable {
        @Override
        public void run() {
            if (adBounceView != null && !bounceHidden) {
                // Leaving the scene detached the badge, which dropped its callback.
                adBounceView.setCallback(bounceListener);
                adBounceView.scheduleShow();
            }
        }
    }

    /**
     * Main-thread listener for the filler: state reports become screen states, progress updates
     * panel, bar and haptics, saves push progress to the repository, and a save finishing while
     * exit is pending runs showShareScene.
     */
    public class FillerListener implements ColoringListener {
        /**
         * COLORING uses setValue directly and SHARING goes through updateState to the same effect;
         * other filler states leave the screen state alone.
         */
        @Override
        public void onStateChanged(ColoringState coloringState) {
            if (ColoringState.COLORING == coloringState) {
                if (state.getValue() != State.COLORING) {
                    state.setValue(State.COLORING);
                }
            } else if (ColoringState.SHARING == coloringState) {
                if (state.getValue() != State.SHARING) {
                    updateState(State.SHARING);
                }
            }
        }

        @Override
        public void onPartProgress(NumberFiller filler, int number, float progress) {
            // Haptics follow the vibration setting, set in onVibrateOpenChanged.
            if (hapticEnabled) {
                photoView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            if (colorNumberPanel != null) {
                colorNumberPanel.refreshProgress(number);
            }
            updateProgressView();
            Apps.update = true;
        }

        /**
         * Callback of updateWork.
         */
        public void onWorkUpdated(Object obj) {
            if (state.getValue() == State.PENDING_EXIT) {
                showShareScene(true);
            }
        }

        @Override
        public void onReset() {
        }

        /**
         * Counts a finished picture in the app preferences.
         */
        @Override
        public void onPartOpened(NumberFiller filler) {
            AppPrefs.incrementColorDoneCount(getApplicationContext());
        }

        @Override
        public void onPartColored(NumberFiller filler, int number) {
        }

        /**
         * Toasts the exception's message, else the error's, else "no msg".
         */
        @Override
        public void onPartFailed(NumberFiller filler, Exception e, Error error) {
            Toast.makeText(NumberColoringFragment.this,
                    e != null ? e.getMessage() : error != null ? error.getMessage() : "no msg",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onPartClosed(NumberFiller filler) {
            ToastUtils.showToastResId(NumberColoringFragment.this, R.string.tip_pick_color_number);
        }

        /**
         * Feeds currentNumber, which selects the number in the panel.
         */
        @Override
        public void onPartCleared(NumberFiller filler, int number) {
            currentNumber.setValue(number);
        }

        @Override
        public void onPartSaved(NumberFiller filler) {
            updateWork(filler.getProgress(), this::onWorkUpdated);
        }

        @Override
        public void onPartShared(NumberFiller filler) {
        }

        @Override
        public void onPartDestroyed(NumberFiller filler) {
        }
    }

    /**
     * onTransform's x and y are divided by sampleSize, so they are taken as page coordinates; each
     * call fills the area found there.
     */
    public class PhotoGestureListener extends EmptyGestureListener {
        @Override
        public void onTransform(float x, float y, float dx, float dy) {
            if (numberFiller != null) {
                int[] point = numberFiller.toMapPoint((int) x, (int) y);
                NumberColoringFragment.this.numberFiller.fillAt(point[0], point[1]);
            }
        }
    }
}
