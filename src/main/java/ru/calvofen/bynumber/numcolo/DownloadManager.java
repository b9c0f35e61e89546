package ru.calvofen.bynumber.numcolo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.okdownload.DownloadTask;

import io.reactivex.rxjava3.core.Observable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

/**
 * Process-wide store of the saved works: one Room row per work folder, keyed by the page id. Room
 * refuses queries on the main thread, so reads and writes run on the io scheduler; the rows are
 * also kept in a map, so lists can look a work up at once. Callbacks and listeners run on the main
 * thread.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onDownloadsChanged(DownloadManager downloads);

        void onWorkRemoved(DownloadManager downloads, Work work);

        void onWorkAdded(DownloadManager downloads, Work work);
    }

    public static DownloadManager instance;

    public Context context;
    public WorkDao workDao;
    public HashMap<String, Work> workMap = new HashMap<>();
    public ArrayList<DownloadListener> listeners = new ArrayList<>();

    public DownloadManager(Context context) {
        this.context = context;
        this.workDao = AppDatabase.getInstance(context).workDao();
        // The first load tells the listeners, so lists built before it pick up the works.
        loadWorks(true);
    }

    public static DownloadManager getInstance(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stops the page download of this work, if one is running.
     */
    public static void cancel(Context context, String workId) {
        DownloadTask task = PageDownloader.getInstance(context.getApplicationContext()).tasks.get(workId);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Copies work.png to Pictures/NumberColoring under the current time, as the share page's save
     * button does.
     */
    @SuppressLint("SimpleDateFormat")
    public static void saveToGallery(Context context, String pageId) {
        DateFormat d = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String name = d.format(new Date()) + ".png";
        FileUtils.saveImageToGallery(context, PathUtils.getWorkPngPath(context, pageId), name, "NumberColoring");
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Reloads the rows into the map without telling the listeners.
     */
    public void refresh() {
        loadWorks(false);
    }

    public synchronized Work findWork(String workId) {
        return workMap.get(workId);
    }

    /**
     * A copy, so it may be read off the main thread while the store changes.
     */
    public synchronized HashMap<String, Work> getWorkMap() {
        return new HashMap<>(workMap);
    }

    /**
     * Stores the progress of a page; the row is replaced as a whole.
     */
    @SuppressLint("CheckResult")
    public void update(String pageId, int progress, AppManager.ValueCallback<Boolean> callback) {
        Work work = new Work();
        work.setWorkId(pageId);
        work.setRawId(pageId);
        work.setName(pageId);
        work.setProgress(progress);
        work.setLastModified(System.currentTimeMillis());
        work.setWorkPicPath(PathUtils.getWorkPngPath(context, pageId));
        Observable.fromCallable(() -> insertWork(work))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe((saved) -> onWorkSaved(saved, callback), (error) -> onError(error, callback));
    }

    /**
     * Drops the row and the coloring saved in the work folder (output, task, work.png, share.png).
     * The page files stay, so the work can be colored again from the start.
     */
    @SuppressLint("CheckResult")
    public void resetImage(String workId, AppManager.ValueCallback<Boolean> callback) {
        Observable.fromCallable(() -> removeWork(workId, false))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe((removed) -> onWorkDeleted(removed, callback), (error) -> onError(error, callback));
    }

    /**
     * Drops the row; with deleteFiles the whole work folder goes too.
     */
    @SuppressLint("CheckResult")
    public void deleteImage(String workId, boolean deleteFiles, AppManager.ValueCallback<Boolean> callback) {
        Observable.fromCallable(() -> removeWork(workId, deleteFiles))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe((removed) -> onWorkDeleted(removed, callback), (error) -> onError(error, callback));
    }

    @SuppressLint("CheckResult")
    public final void loadWorks(boolean notify) {
        Observable.fromCallable(workDao::getAll)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe((works) -> onWorksLoaded(works, notify), DownloadManager::logError);
    }

    public void onWorksLoaded(List<Work> works, boolean notify) {
        HashMap<String, Work> map = new HashMap<>();
        for (Work work : works) {
            map.put(work.getWorkId(), work);
        }
        synchronized (this) {
            workMap = map;
        }
        if (notify) {
            for (DownloadListener listener : listeners) {
                listener.onDownloadsChanged(this);
            }
        }
    }

    private Work insertWork(Work work) {
        workDao.insert(work);
        return work;
    }

    private Work removeWork(String workId, boolean deleteFiles) {
        Work work = new Work();
        work.setWorkId(workId);
        work.setRawId(workId);
        workDao.delete(work);
        if (deleteFiles) {
            FileUtils.deletePath(PathUtils.getWorkFolder(context, workId));
        } else {
            FileUtils.deleteFile(PathUtils.getOutputPath(context, workId));
            FileUtils.deleteFile(PathUtils.getTaskPath(context, workId));
            FileUtils.deleteFile(PathUtils.getWorkPngPath(context, workId));
            FileUtils.deleteFile(PathUtils.getSharePngPath(context, workId));
        }
        return work;
    }

    private void onWorkSaved(Work work, AppManager.ValueCallback<Boolean> callback) {
        synchronized (this) {
            workMap.put(work.getWorkId(), work);
        }
        for (DownloadListener listener : listeners) {
            listener.onWorkAdded(this, work);
        }
        callback.onValue(true);
    }

    private void onWorkDeleted(Work work, AppManager.ValueCallback<Boolean> callback) {
        synchronized (this) {
            workMap.remove(work.getWorkId());
        }
        for (DownloadListener listener : listeners) {
            listener.onWorkRemoved(this, work);
        }
        callback.onValue(true);
    }

    private static void onError(Throwable error, AppManager.ValueCallback<Boolean> callback) {
        logError(error);
        callback.onValue(false);
    }

    public static void logError(Throwable error) {
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }
}
