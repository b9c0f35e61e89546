/*
 * Keeps the page list for one tag, filled first from a cache file and then from the server, and
 * publishes it to the UI through LiveData. The constructor builds the request URL and calls
 * initialize, which starts an asynchronous cache read and, when the data is stale and the device
 * is online, a network fetch; both paths end in applyData. applyData parses the body, skips it if
 * its MD5 matches the last one, merges download work and favourites into the items, swaps in the
 * new list and id map, and rebuilds the visible list. Work and favourite changes arrive later
 * through the onWork, setFavorite, unlockPage and refreshWork methods, which repost the list.
 */
package ru.calvofen.bynumber.numcolo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.colornumber.DisplayUtils;

public class PageRepository {

    /**
     * Twenty minutes: 20 * 60 * 1000 = 1,200,000 ms must pass after the last successful fetch
     * before refreshIfStale fetches again.
     */
    public static long cacheTtlMillis = 20 * 60 * 1000L;
    /**
     * Created only by getPagesLiveData, so notifyPages and rebuildVisiblePages post nothing until
     * a caller has asked for the pages.
     */
    public MutableLiveData<ArrayList<RemotePageItem>> pagesLiveData;
    public MutableLiveData<String> errorLiveData;
    public MutableLiveData<Boolean> loadingLiveData;
    /**
     * Set while a network fetch runs so fetchRemote starts at most one at a time; it is cleared in
     * handleError and in onFetchFinished.
     */
    public AtomicBoolean fetching;
    /**
     * Becomes true once any body is applied; after that, cached bodies are ignored so a late cache
     * read cannot replace network data.
     */
    public AtomicBoolean cacheLoaded;
    public final String url;
    public String tag;
    /**
     * Time of the last successful network response; it starts at 0, so the first staleness check
     * always fetches.
     */
    public long lastFetchTime;
    /**
     * MD5 of the last body applied, used to skip an identical body.
     */
    public String lastDataHash;

    /**
     * Every parsed page; visiblePages is the subset left after finished pages are dropped when
     * hideFinished is set.
     */
    public ArrayList<RemotePageItem> allPages;
    public HashMap<String, RemotePageItem> pagesById;
    public ArrayList<RemotePageItem> visiblePages;
    public boolean hideFinished;
    public AppManager appConfig;

    public PageRepository(AppManager appConfig, String tag, boolean hideFinished) {
        lastFetchTime = 0L;
        allPages = new ArrayList<>();
        pagesById = new HashMap<>();

        errorLiveData = new MutableLiveData<>(null);
        loadingLiveData = new MutableLiveData<>(false);
        fetching = new AtomicBoolean(false);
        cacheLoaded = new AtomicBoolean(false);

        long daysSinceFirstRun = appConfig.daysSinceFirstRun();
        int displayMode = appConfig.getDisplayMode();
        // E.g. tag abc, 3 days and mode 2 give .../list/tag/abc?days=3&version=2; the tag is
        // inserted as is, so it must already be valid in a URL path.
        url = "https://app.service.example/napi/number/v5/list/tag/" + tag + "?days=" + daysSinceFirstRun + "&version=" + displayMode;

        this.tag = tag;
        this.appConfig = appConfig;
        this.hideFinished = hideFinished;
        // Runs last because cacheFile and refreshIfStale read tag and appConfig, which are
        // assigned just above.
        initialize();
    }

    public RemotePageItem getPage(String pageId) {
        // Uses the same monitor that applyData holds while it replaces the map.
        synchronized (this) {
            return pagesById.get(pageId);
        }
    }

    public void refreshIfStale() {
        long now = System.currentTimeMillis();
        long diff = now - lastFetchTime;
        // Both conditions must hold; fetchRemote then ignores the call if a fetch is already
        // running.
        if (diff >= cacheTtlMillis && DisplayUtils.isOnline(appConfig.getContext())) {
            fetchRemote();
        }
    }

    /**
     * Only sets the flag to true; an item whose id left the favourites set keeps its true flag.
     */
    public void applyFavorites(FavoritesManager favorites) {
        Set<String> ids = favorites.getFavoriteIds();
        for (RemotePageItem item : allPages) {
            if (ids.contains(item.getRawId())) {
                item.setFavorite(true);
            }
        }
        notifyPages();
    }

    /**
     * Clearing the work of a finished page may make a hidden page visible again, so that case
     * rebuilds; any other removal just reposts the list.
     */
    public void onWorkRemoved(Work work) {
        if (work != null) {
            RemotePageItem page = pagesById.get(work.getRawId());
            if (page != null) {
                page.setWork(null);
                if (hideFinished && work.getProgress() >= 100) {
                    rebuildVisiblePages();
                } else {
                    notifyPages();
                }
            }
        }
    }

    // Hook for subclasses; does nothing by default.
    public void onPagesParsed(ArrayList<RemotePageItem> pages) {
    }

    public void handleResponse(Response response) throws Exception {
        // ResponseBody.string reads the whole body and closes it; if it throws, the error goes to
        // handleError and lastFetchTime keeps its old value.
        String body = Objects.requireNonNull(response.body()).string();
        applyData(body, false);
        lastFetchTime = System.currentTimeMillis();
    }

    /**
     * Ignores empty or unknown ids, and reposts rather than rebuilds, since the favourite flag
     * does not affect which pages are visible.
     */
    public void setFavorite(String pageId, boolean isFavorite) {
        if (!TextUtils.isEmpty(pageId)) {
            RemotePageItem page = pagesById.get(pageId);
            if (page != null) {
                page.setFavorite(isFavorite);
                notifyPages();
            }
        }
    }

    /**
     * Clears fetching at once and posts the message for observers; onFetchFinished still runs
     * afterwards through doFinally.
     */
    public void handleError(Throwable error) throws Exception {
        fetching.set(false);
        errorLiveData.postValue(error.getMessage());
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public void setHideFinished(boolean hide) {
        // Rebuilds only on an actual change, since the visible list depends on this flag.
        if (hideFinished != hide) {
            hideFinished = hide;
            rebuildVisiblePages();
        }
    }

    public void onWorkUpdated(Work work) {
        if (work != null) {
            RemotePageItem page = pagesById.get(work.getRawId());
            if (page != null) {
                page.setWork(work);
                // A page that just reached 100 percent must leave the visible list while finished
                // pages are hidden, so only that case rebuilds.
                if (hideFinished && work.getProgress() >= 100) {
                    rebuildVisiblePages();
                } else {
                    notifyPages();
                }
            }
        }
    }

    /**
     * Synchronized so the cache and network paths, which both land here on the computation
     * scheduler, cannot interleave. A null, unparsable or empty body returns early and leaves the
     * current data untouched.
     */
    public final synchronized void applyData(String body, boolean fromCache) {
        if (body == null) {
            return;
        }

        // A cached body is dropped once any data has been applied, since it cannot be fresher than
        // what is shown.
        if (fromCache && cacheLoaded.get()) {
            return;
        }

        RemoteData remoteData = RemoteData.parse(body);

        if (remoteData == null) {
            return;
        }

        if (remoteData.data == null) {
            return;
        }

        if (remoteData.data.size() == 0) {
            return;
        }

        String hash = null;

        // Skip the update if the content did not change since the last parse.
        if (lastDataHash != null) {
            hash = HashUtils.md5(body);
            if (hash == null) {
                return;
            }

            if (lastDataHash.equals(hash)) {
                return;
            }
        }

        // On the first body there is no earlier hash to compare, so the hash is only computed here
        // to be stored.
        if (hash == null) {
            hash = HashUtils.md5(body);
        }

        lastDataHash = hash;

        // Subclasses see the parsed items before work and lock state are merged into them.
        onPagesParsed(remoteData.data);

        HashMap<String, Work> downloaded = appConfig.getDownloads().getWorkMap();
        Set<String> favorites = appConfig.getFavorites().getFavoriteIds();

        // Pages that were started or unlocked before are no longer locked.
        for (RemotePageItem page : remoteData.data) {
            Work work = downloaded.get(page.getRawId());
            page.setWork(work);
            // For example, a locked page with no work unlocks only when its id is in the
            // favourites set; any page with work unlocks regardless.
            if (page.getWork() != null || (page.isLock() && favorites.contains(page.getRawId()))) {
                page.setLock(false);
            }
        }

        // The list and map are replaced wholesale, so pages missing from this body disappear.
        allPages = remoteData.data;
        HashMap<String, RemotePageItem> map = new HashMap<>();

        for (RemotePageItem page : allPages) {
            map.put(page.getRawId(), page);
        }

        pagesById = map;
        rebuildVisiblePages();
        cacheLoaded.set(true);

        // Only network bodies are written back; a failed write is logged and does not undo the
        // data already applied.
        if (!fromCache) {
            try {
                RemoteData.updateCache(body, cacheFile());
            } catch (Exception error) {
                error.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(error);
            }
        }
    }

    /**
     * Changes the in-memory item only; the next applyData builds fresh items whose lock state
     * comes from the body, downloads and favourites.
     */
    public void unlockPage(String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            RemotePageItem page = pagesById.get(pageId);
            if (page != null) {
                page.setLock(false);
                notifyPages();
            }
        }
    }

    /**
     * Every call also runs a staleness check; the LiveData starts with the current visiblePages,
     * which is null until data has been applied.
     */
    public LiveData<ArrayList<RemotePageItem>> getPagesLiveData() {
        refreshIfStale();
        if (pagesLiveData == null) {
            pagesLiveData = new MutableLiveData<>(visiblePages);
        }
        return pagesLiveData;
    }

    /**
     * Called through doFinally after either success or error, so the loading flag drops back to
     * false in both cases.
     */
    public void onFetchFinished() throws Exception {
        fetching.set(false);
        loadingLiveData.postValue(false);
    }

    /**
     * Reads the file on the io scheduler and applies it on computation; with no file, nothing
     * happens and the network fetch alone fills the list.
     */
    public final void loadCache() {
        if (!cacheLoaded.get()) {
            File file = cacheFile();
            if (file.exists()) {
                Observable.fromCallable(() -> readCacheFile(file))
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.computation())
                        .subscribe(this::loadCacheContent, PageRepository::logError);
            }
        }
    }

    /**
     * Repeats the work and unlock merge from applyData against the current downloads and
     * favourites, then reposts the list without rebuilding it.
     */
    public void refreshWork() {
        HashMap<String, Work> downloaded = appConfig.getDownloads().getWorkMap();
        Set<String> favorites = appConfig.getFavorites().getFavoriteIds();

        for (RemotePageItem page : allPages) {
            Work work = downloaded.get(page.getRawId());
            page.setWork(work);
            if (page.getWork() != null || (page.isLock() && favorites.contains(page.getRawId()))) {
                page.setLock(false);
            }
        }
        notifyPages();
    }

    /**
     * The cache read and the fetch are both asynchronous and may finish in either order;
     * cacheLoaded makes a late cache body a no-op.
     */
    public void initialize() {
        if (!cacheLoaded.get()) {
            loadCache();
        }
        refreshIfStale();
    }

    public void fetchRemote() {
        // compareAndSet lets only one caller start a fetch; the rest return at once while it runs.
        boolean started = fetching.compareAndSet(false, true);
        if (started) {
            errorLiveData.postValue(null);
            loadingLiveData.postValue(true);

            // downloadPages blocks on the io scheduler, the response is applied on computation,
            // and onFetchFinished resets the flags afterwards.
            Observable.fromCallable(this::downloadPages)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(SchedulerProvider.computation())
                    .doFinally(this::onFetchFinished)
                    .subscribe(this::handleResponse, this::handleError);
        }
    }

    public void notifyPages() {
        if (pagesLiveData != null) {
            // Reposts the same list object, so observers see changed fields of the items rather
            // than a new list.
            pagesLiveData.postValue(visiblePages);
        }
    }

    public void rebuildVisiblePages() {
        ArrayList<RemotePageItem> list = new ArrayList<>();
        // Also marks ids from the settings favourites as favourite, so a rebuild reapplies them to
        // freshly parsed items.
        Set<String> favs = appConfig.getSettings().getFavoriteIds();

        for (RemotePageItem page : allPages) {
            if (favs.contains(page.getRawId())) {
                page.setFavorite(true);
            }

            // E.g. with hideFinished set, a page at progress 100 is skipped, while one at 99 or
            // with no work is kept.
            if (hideFinished && page.getWork() != null && page.getWork().getProgress() >= 100) {
                continue;
            }

            list.add(page);
        }

        visiblePages = list;
        if (pagesLiveData != null) {
            pagesLiveData.postValue(list);
        }
    }

    public Response downloadPages() throws Exception {
        return NetworkClient.fetch(url);
    }

    public static String readCacheFile(File file) throws Exception {
        return FileUtils.readFile(file);
    }

    public final File cacheFile() {
        // One file per tag: tag abc maps to tag_abc in the app cache directory.
        return new File(appConfig.getCacheDir(), "tag_" + tag);
    }

    public static void logError(Throwable error) throws Exception {
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public void loadCacheContent(String body) throws Exception {
        // Passes fromCache as true, so the body is ignored once data was applied and is never
        // written back.
        applyData(body, true);
    }

    public LiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
