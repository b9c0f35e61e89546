/*
 * Fetches page archives and unpacks them into per-page work folders, reporting each page's
 * progress through a LiveData of PageDownloadState. One instance per Application keeps a map from
 * raw id to an OkDownload task and stores the state LiveData on each task under tag key 1. The
 * download listener, the unzip step and getStateLiveData all find the state there. download either
 * copies a bundled archive from assets, enqueues a network download, or unzips a file that is
 * already complete; a finished network download is unzipped and its zip deleted. States move from
 * PENDING through RUNNING to COMPLETE or FAIL, and a cancel resets to PENDING.
 */
package ru.calvofen.bynumber.numcolo;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

public class PageDownloader {
    public static PageDownloader instance;

    public Context context;

    public File downloadDir;

    /**
     * Keyed by raw id. Entries are added by download and never removed here, so a page reuses its
     * task and file name across calls.
     */
    public HashMap<String, DownloadTask> tasks;
    public DownloadListener1 listener;

    /**
     * Also installs the OkDownload singleton with an OkHttp3 connection factory, so every task in
     * the process uses that setup. Archives land in the app-specific external downloads directory.
     */
    public PageDownloader(Context context) {
        tasks = new HashMap<>();
        listener = new DownloadListener();
        this.context = context;
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "works");

        OkDownload.Builder builder = new OkDownload.Builder(context);
        builder.connectionFactory(new DownloadOkHttp3Connection.Factory());
        OkDownload.setSingletonInstance(builder.build());
    }
    /**
     * Creates the instance once under a class lock; only an Application context is accepted.
     */
    public static PageDownloader getInstance(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        if (instance == null) {
            synchronized(PageDownloader.class) {
                if (instance == null) {
                    instance = new PageDownloader(context);
                }
            }
        }
        return instance;
    }


    /**
     * Returns null until download has been called for this id. Otherwise it returns whichever
     * LiveData is stored on the task at the time of the call.
     */
    public LiveData<PageDownloadState> getStateLiveData(String rawId) {
        DownloadTask task = tasks.get(rawId);
        if (task == null) {
            return null;
        }
        return getStateData(task);
    }

    /**
     * Synchronized so that two calls for the same id share one task and one map entry. Any
     * exception is reported and null is returned, as it is for a null item.
     */
    public synchronized DownloadTask download(RemotePageItem item) {
        try {
            if (item == null) {
                return null;
            }
            DownloadTask task = tasks.get(item.getRawId());
            if (task == null) {
                DownloadTask.Builder builder = new DownloadTask.Builder(item.getZip(), downloadDir);
                // Progress callbacks come at most every 200 ms. Priority grows with the map size,
                // so the first new task gets 1 and the third gets 3. A file already complete on
                // disk passes without being downloaded again.
                builder.setMinIntervalMillisCallbackProcess(200);
                builder.setFilename(item.getRawId() + ".zip");
                builder.addHeader("User-Agent", "Gorod2.3.3");
                builder.setPriority(tasks.size() + 1);
                builder.setPassIfAlreadyCompleted(true);
                builder.setConnectionCount(1);
                task = builder.build();
                tasks.put(item.getRawId(), task);
                task.setTag(item.getRawId());

                // Tag key 1 holds the state LiveData, and getStateData casts it back. Every branch
                // below may replace it with a new one. The listener looks it up on each callback,
                // so a LiveData fetched before a replacement stops getting updates.
                MutableLiveData<PageDownloadState> data = new MutableLiveData<>(new PageDownloadState());
                task.addTag(1, data);
            }
            DownloadStatusHelper.getStatus(task);

            // Bundled pages skip the network: the state shows RUNNING at 100 percent while the
            // asset zip is unpacked, then COMPLETE.
            if (item.isBuildIn()) {
                PageDownloadState state = new PageDownloadState();
                state.setState(DownloadState.RUNNING);
                state.setProgress(100);
                MutableLiveData<PageDownloadState> data = new MutableLiveData<>(state);
                task.addTag(1, data);
                copyBuiltIn(task, item);
                return task;
            }

            DownloadStatusHelper.DownloadStatus downloadStatus = DownloadStatusHelper.getStatus(task);
            // Unknown or idle tasks get a fresh PENDING state and are queued. A completed one gets
            // a fresh state and goes straight to unzipping. Any other status leaves the current
            // task and state untouched.
            if (DownloadStatusHelper.DownloadStatus.UNKNOWN == downloadStatus) {
                MutableLiveData<PageDownloadState> data = new MutableLiveData<>(new PageDownloadState());
                task.addTag(1, data);
                task.enqueue(listener);
            } else if (downloadStatus == DownloadStatusHelper.DownloadStatus.IDLE) {
                MutableLiveData<PageDownloadState> data = new MutableLiveData<>(new PageDownloadState());
                task.addTag(1, data);
                task.enqueue(listener);
            } else if (downloadStatus == DownloadStatusHelper.DownloadStatus.COMPLETED) {
                MutableLiveData<PageDownloadState> data = new MutableLiveData<>(new PageDownloadState());
                task.addTag(1, data);
                unzipDownloadedTask(task);
            }
            return task;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return null;
    }

    private DownloadTask copyBuiltInAsset(RemotePageItem item, String path, DownloadTask task) throws Exception {
        // Reads build_in_pages/<rawId>.zip from the app assets and unpacks it directly into the
        // work folder, with no file in the downloads directory.
        InputStream in = context.getAssets().open("build_in_pages/" + item.getRawId() + ".zip");
        FileUtils.unzip(in, path);
        return task;
    }


    public final void copyBuiltIn(DownloadTask task, RemotePageItem item) {
        String workFolder = PathUtils.getWorkFolder(context, item.getRawId());
        // The LiveData is captured before the copy starts, so completion or failure is posted to
        // this instance even if a later download call replaces the tag.
        MutableLiveData<PageDownloadState> data = getStateData(task);
        Observable.fromCallable(() -> copyBuiltInAsset(item, workFolder, task))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe((completedTask) -> {
                    markBuiltInComplete(data, completedTask);
                }, (error) -> {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    markFailedSafely(data, error);
                });
    }

    public final void unzipDownloadedTask(DownloadTask task) {
        // The task's file must be set. The tag read as a String is the raw id set in download.
        File parent = Objects.requireNonNull(task.getFile());
        String packagePath = parent.getPath();
        String workPath = PathUtils.getWorkFolder(context, (String)task.getTag());
        MutableLiveData<PageDownloadState> data = getStateData(task);
        // doFinally deletes the zip whether the unzip succeeds or fails, so a failed unpack needs
        // a fresh download. Both stages run on io, so results reach the LiveData through
        // postValue.
        Observable.fromCallable(() -> unzipFile(packagePath, workPath, task))
                .doFinally(() -> deleteDir(packagePath))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.io())
                .subscribe((completedTask) -> {
                    markComplete(data, completedTask);
                }, (error) -> {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    markFailed(data, error);
                });
    }

    private static DownloadTask unzipFile(String packagePath, String workPath, DownloadTask task) throws Exception {
        FileUtils.unzipFile(packagePath, workPath);
        return task;
    }

    private static void deleteDir(String packagePath) throws Throwable {
        FileUtils.deleteFile(packagePath);
    }

    /**
     * Posts even when the state is null, unlike markBuiltInComplete, which posts only a non-null
     * state.
     */
    public static void markComplete(MutableLiveData<PageDownloadState> data, DownloadTask task) throws Exception {
        PageDownloadState state = data.getValue();
        if (state != null) {
            state.setState(DownloadState.COMPLETE);
        }
        data.postValue(state);
    }

    public static void markBuiltInComplete(MutableLiveData<PageDownloadState> data, DownloadTask task) throws Exception {
        PageDownloadState state = data.getValue();
        if (state != null) {
            state.setState(DownloadState.COMPLETE);
            data.postValue(state);
        }
    }

    /**
     * Marks FAIL with the error and posts it. A null state gets no post, but the error is still
     * reported.
     */
    public static void markFailedSafely(MutableLiveData<PageDownloadState> data, Throwable error) throws Exception {
        PageDownloadState state = data.getValue();
        if (state != null) {
            state.setState(DownloadState.FAIL);
            state.setError(error);
            data.postValue(state);
        }
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    /**
     * Records FAIL and the error on a non-null state, then posts whatever value is held, null
     * included.
     */
    public static void markFailed(MutableLiveData<PageDownloadState> data, Throwable error) throws Exception {
        PageDownloadState state = data.getValue();
        if (state != null) {
            state.setState(DownloadState.FAIL);
        }
        if (state != null) {
            state.setError(error);
        }
        data.postValue(state);
        FirebaseCrashlytics.getInstance().recordException(error);
    }



    /**
     * Unchecked cast of tag key 1; gives null for a task whose tag was never set.
     */
    public final MutableLiveData<PageDownloadState> getStateData(DownloadTask task) {
        return (MutableLiveData<PageDownloadState>) task.getTag(1);
    }


    /**
     * One mutable object is changed in place and reposted, so observers get the same instance each
     * time with new field values.
     */
    public static class PageDownloadState {
        public DownloadState state = DownloadState.PENDING;
        public long progress = 0;
        public Throwable error = null;

        public void reset() {
            progress = 0;
            state = DownloadState.PENDING;
            error = null;
        }

        @NonNull
        @Override
        public String toString() {
            // RUNNING prints with its progress, for example "RUNNING::45". FAIL prints with the
            // error text, and the other states print their name.
            switch (state) {
                case RUNNING:
                    return state + "::" + progress;
                case FAIL:
                    return state + "::" + error.toString();
                default:
                    return state.toString();
            }
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public void setState(DownloadState state) {
            this.state = state;
        }

        public void setError(Throwable error) {
            this.error = error;
        }

        public DownloadState getState() {
            return state;
        }
    }

    /**
     * An inner class, so callbacks can reach the enclosing getStateData and unzipDownloadedTask.
     * One instance is shared by all enqueued tasks.
     */
    public class DownloadListener extends DownloadListener1 {

        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            // Only switches to RUNNING; progress keeps its value until the first progress
            // callback.
            MutableLiveData<PageDownloadState> data = getStateData(task);
            if (data != null) {
                PageDownloadState state = data.getValue();
                if (state != null) {
                    state.setState(DownloadState.RUNNING);
                    data.postValue(state);
                }
            }
        }

        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            // not implemented
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            // not implemented
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            // Whole percent by integer division: 512 of 2048 bytes gives 51200 / 2048 = 25. An
            // unknown or zero total leaves 0 rather than dividing by zero.
            long progress = 0;
            if (totalLength > 0) {
                progress = (currentOffset * 100) / totalLength;
            }
            MutableLiveData<PageDownloadState> data = getStateData(task);
            if (data != null) {
                PageDownloadState state = data.getValue();
                if (state != null) {
                    state.setState(DownloadState.RUNNING);
                    state.setProgress(progress);
                    data.postValue(state);
                }
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
            MutableLiveData<PageDownloadState> data = getStateData(task);
            PageDownloadState state = data.getValue();
            // A completed download is not marked COMPLETE here; unzipDownloadedTask posts COMPLETE
            // only after unpacking.
            if (cause == EndCause.COMPLETED) {
                unzipDownloadedTask(task);
            } else if (cause == EndCause.ERROR) {
                if (state != null) {
                    state.setState(DownloadState.FAIL);
                    state.setError(realCause);
                    data.postValue(state);
                }
                if (realCause != null) {
                    FirebaseCrashlytics.getInstance().recordException(realCause);
                }
            } else if (cause == EndCause.CANCELED) {
                // Cancel returns the state to PENDING with progress 0 and no error, so the page
                // looks as if it never started.
                if (state != null) {
                    state.reset();
                    data.postValue(state);
                }
            } else {
                // Any other end cause counts as a failure, with a new exception naming the cause.
                // It is posted and reported only if a state exists.
                if (state != null) {
                    state.setState(DownloadState.FAIL);
                    Exception error = new Exception("strange download error: " + cause);
                    state.setError(error);
                    data.postValue(state);
                    FirebaseCrashlytics.getInstance().recordException(error);
                }
            }
        }
    }

    /**
     * PENDING is the start and reset state; COMPLETE is set only after the archive is unpacked.
     */
    public enum DownloadState {
        PENDING,
        RUNNING,
        COMPLETE,
        FAIL
    }
}
