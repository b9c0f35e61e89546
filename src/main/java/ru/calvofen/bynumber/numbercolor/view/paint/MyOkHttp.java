/*
 * Downloads remote resources to disk through one shared OkHttp client and announces finished
 * downloads on the EventBus as MsgBean events. downloadResource picks the request URL, and
 * downloadFile records that URL in pendingCounts and enqueues the call. The callback then writes
 * the body under dirPath, and onDownloadComplete removes the URL and posts the event that matches
 * its suffix. The "define" and "iconTab.png" batches share the total and done counters under lock,
 * and their events go through the handler with a 100 ms delay. cancelAll2 aborts every call and
 * resets this state so a new batch can start.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.numbercolor.bean.DataBean;
import ru.calvofen.bynumber.numbercolor.bean.MsgBean;

/**
 * Singleton reached through Holder. It sends every download through one OkHttpClient with
 * 60 s timeouts and keeps per-URL bookkeeping, so each batch of "define" or "iconTab.png"
 * downloads posts a single completion event.
 */
public final class MyOkHttp {
    /**
     * Runs once per process through Holder. Connection-failure retries and redirect following,
     * including between http and https, are switched on.
     */
    private MyOkHttp() {
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The JVM initializes Holder only when INSTANCE is first read, so the client is created lazily
     * and exactly once.
     */
    public static class Holder {
        public static final MyOkHttp INSTANCE = new MyOkHttp();
    }

    /**
     * Maps each in-flight URL to how many times downloadFile has been entered for it. An entry
     * lives from the first request until onDownloadComplete, the second-entry failure path or
     * cancelAll2 removes it; guarded by lock.
     */
    public final HashMap<String, Integer> pendingCounts = new HashMap<>();
    /**
     * Number of distinct "define" and "iconTab.png" URLs started in the current batch. A URL is
     * counted only when it enters pendingCounts fresh.
     */
    public int defineTotal, iconTotal;
    /**
     * Finished downloads of each batch kind, whether they succeeded or failed. When a done count
     * reaches its total, the batch event is scheduled.
     */
    public int defineDone, iconDone;
    public final Object lock = new Object();
    public final Handler handler = new Handler();
    /**
     * Kept as fields so that removeCallbacks matches the same Runnable instance that was posted.
     */
    public final Runnable defineRunnable = MyOkHttp::onDefineDownloaded;
    public final Runnable iconRunnable = MyOkHttp::onIconTabDownloaded;

    /**
     * Called once per finished request: after a response, including a non-2xx one, or from the
     * second-entry failure path. Removing the URL first lets a later request for it start afresh.
     * Single-file kinds post at once, while batch kinds post only once done has reached total.
     */
    public static void onDownloadComplete(MyOkHttp instance, String url) {
        synchronized (instance.lock) {
            instance.pendingCounts.remove(url);
        }

        if (url.endsWith("basic")) {
            EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_BASIC_JSON", null));
        } else if (url.endsWith("dailyfrominstall")) {
            EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_DAILY_JSON", null));
        } else if (url.endsWith("define")) {
            synchronized (instance.lock) {
                instance.defineDone = instance.defineDone + 1;
                // With defineTotal 3, the third completion schedules the event 100 ms later. Any
                // further completion inside that window removes it and posts it again, so
                // listeners get one event per burst. Using >= rather than == lets late completions
                // reschedule too.
                if (instance.defineDone >= instance.defineTotal) {
                    instance.handler.removeCallbacks(instance.defineRunnable);
                    instance.handler.postDelayed(instance.defineRunnable, 100);
                }
            }
        } else if (url.endsWith("iconTab.png")) {
            synchronized (instance.lock) {
                instance.iconDone = instance.iconDone + 1;
                if (instance.iconDone >= instance.iconTotal) {
                    instance.handler.removeCallbacks(instance.iconRunnable);
                    instance.handler.postDelayed(instance.iconRunnable, 100);
                }
            }
        } else if (url.endsWith(".7z")) {
            EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_ZIP", null));
        }
    }

    /**
     * Its fail() is called only from the second-entry path in downloadFile. Success is signalled
     * through EventBus instead.
     */
    public interface DownloadListener {
        void fail();
    }

    public static void onDefineDownloaded() {
        EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_DEFINE_JSON", null));
    }

    public static void onIconTabDownloaded() {
        EventBus.getDefault().post(new MsgBean("COMPLETE_DOWNLOAD_CATEGORY_ICON_TAB", null));
    }

    public final OkHttpClient client;

    /**
     * The call is enqueued asynchronously, so callback runs on an OkHttp worker thread, not the
     * caller's. The returned Call can be cancelled on its own.
     */
    public final Call newCall(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Cancelled calls reach onFailure with the messages it returns early on, so they post no event
     * and no fail(). The counters are then zeroed so the next batch counts from 0/0, and any
     * pending batch events are dropped. Exceptions from these steps are swallowed.
     */
    public final void cancelAll2() {
        try {
            client.dispatcher().cancelAll();
            synchronized (lock) {
                pendingCounts.clear();
            }
            defineTotal = iconTotal = 0;
            defineDone = iconDone = 0;
            handler.removeCallbacks(defineRunnable);
            handler.removeCallbacks(iconRunnable);
        } catch (Exception ignore) {
        }
    }

    /**
     * Only PNGs other than iconTab.png are rewritten. For ".../cat/x.png" the request goes to
     * ".../cat/" + Apps.resolutionPrefix + "x.png"; every other URL is fetched as given, with
     * retry true.
     */
    public final void downloadResource(String url, String dirs, DownloadListener listener) {
        if (!url.endsWith(".png") || url.endsWith("iconTab.png")) {
            downloadFile(url, dirs, true, listener);
        } else {
            // Images are requested with the resolution prefix in front of the file name
            String urlPattern = url.substring(0, url.lastIndexOf("/"));
            String imagePattern = url.substring(url.lastIndexOf("/") + 1);
            downloadFile(urlPattern + "/" + Apps.resolutionPrefix + imagePattern, dirs, true, listener);
        }
    }

    /**
     * retry is true for outside callers and false for the re-entry from onFailure. On the first
     * entry for a URL the count is stored as 1, the matching batch total is raised and the request
     * is enqueued. A second entry while the URL is still pending can only come with retry false;
     * it removes the URL, counts a batch item as done and calls fail() instead of requesting
     * again.
     */
    public final void downloadFile(final String url, final String dirPath, final boolean retry, final DownloadListener listener) {
        int currentCount;
        synchronized (lock) {
            // A repeated external request for a URL already in flight returns here with no
            // listener callback.
            if (retry && pendingCounts.containsKey(url)) {
                return;
            }

            currentCount = pendingCounts.containsKey(url) ? pendingCounts.get(url) : 0;
            pendingCounts.put(url, currentCount + 1);
        }

        if (currentCount == 0) {
            synchronized (lock) {
                if (url.endsWith("define")) {
                    defineTotal++;
                } else if (url.endsWith("iconTab.png")) {
                    iconTotal++;
                }
            }
        } else if (currentCount > 0) {
            // A URL that is still pending is not requested again
            synchronized (lock) {
                pendingCounts.remove(url);
            }
            if (url.endsWith("define") || url.endsWith("iconTab.png")) {
                // A failed batch download still counts as finished
                onDownloadComplete(this, url);
            }
            if (listener != null) {
                listener.fail();
            }
            return;
        }
        newCall(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // The exception is recorded even for cancellations, but these three messages end
                // the call silently. Any other error re-enters downloadFile, which finds the URL
                // still pending and takes the failure path.
                if (e.getMessage() != null && (e.getMessage().equals("Canceled") || e.getMessage().equals("Socket closed") || e.getMessage().equals("stream was reset: CANCEL"))) {
                    return;
                }
                downloadFile(url, dirPath, false, listener);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                File file = new File(dirPath);
                try {
                    // A non-2xx response writes nothing but still runs the finally block, so it
                    // counts as completed rather than failed.
                    if (response.code() >= 200 && response.code() < 300) {
                        if (file.exists() || file.mkdirs()) {
                            // The default target name is the last path segment of the request URL.
                            File imageFile = new File(file, url.substring(url.lastIndexOf("/") + 1));
                            if (url.endsWith(".png") && !url.endsWith("iconTab.png")) {
                                // Saved images drop the prefix before the underscore
                                String[] split = url.substring(url.lastIndexOf("/")).split("_");
                                if (split.length == 2) {
                                    imageFile = new File(file, split[1]);
                                }
                            }
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The basic JSON is written only when its parsed version is higher
                                // than the local copy's, so an older or equal server copy leaves
                                // the file as it is.
                                if (url.endsWith("basic")) {
                                    String fromResBasicJson = FileUtil.readStream(body.byteStream());
                                    DataBean newDataBean = DataBean.parseFromJson(fromResBasicJson);
                                    DataBean old = DataBean.parseFromLocalBasicJson();
                                    if (newDataBean.version > old.version && fromResBasicJson != null) {
                                        FileUtil.writeStringToFile(fromResBasicJson, imageFile);
                                    }
                                } else if (url.endsWith("dailyfrominstall") || url.endsWith("special")) {
                                    String daily = null;
                                    if (response.body() != null) {
                                        daily = FileUtil.readStream(body.byteStream());
                                    }
                                    // A null or empty body leaves any existing daily or special
                                    // file in place.
                                    if (!TextUtils.isEmpty(daily)) {
                                        FileUtil.writeStringToFile(daily, imageFile);
                                    }
                                } else {
                                    // All other files, archives and images alike, are streamed
                                    // straight to disk.
                                    FileUtil.newSave(body.byteStream(), imageFile);
                                }
                            }
                        }
                    }
                } finally {
                    // Runs even when reading or writing throws, so the URL leaves pendingCounts
                    // and the batch counters still advance. The response is closed after that.
                    onDownloadComplete(MyOkHttp.this, url);
                    try {
                        response.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }
}
