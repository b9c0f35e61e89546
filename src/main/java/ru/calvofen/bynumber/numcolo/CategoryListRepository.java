/*
 * Keeps the category list shown to the user. It starts from a fixed default list, then replaces it
 * with a copy read from a file in the cache directory and with lists fetched over the network. The
 * constructor starts a background read of the cache file and a fetch. Both end in
 * updateCategories, which parses the JSON, drops empty or unchanged results, swaps the list, posts
 * it to the LiveData if one has been handed out, and writes fresh network data back to the cache
 * file. isLoading allows one fetch at a time, and lastUpdateTime holds fetches back for twenty
 * minutes after a successful one.
 */
package ru.calvofen.bynumber.numcolo;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.colornumber.DisplayUtils;

public class CategoryListRepository {
    public ArrayList<CategoryModel> categories;
    public MutableLiveData<ArrayList<CategoryModel>> categoriesLiveData;
    /**
     * That is 1,200,000 ms; a refresh is skipped while less time than this has passed since the
     * last successful fetch.
     */
    public static long CACHE_DURATION_MS = 20 * 60 * 1000; // 20 minutes
    /**
     * Starting at 0 means the first refreshIfNeeded call always passes the age check. Only
     * handleResponse moves it, so a failed fetch leaves it unchanged and the next call tries
     * again.
     */
    public long lastUpdateTime = 0; // Time of last successful load
    public AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Set once any non-empty list has been applied, from the cache or the network. After that, a
     * cache read that finishes late is ignored, so it cannot overwrite newer network data.
     */
    public AtomicBoolean isCacheLoaded =  new AtomicBoolean(false);

    /**
     * MD5 of the last applied JSON, used to skip a list identical to the current one.
     */
    public String lastContentHash = null;

    public AppManager host;

    public CategoryListRepository(AppManager host) {
        this.host = host;
        categories = defaultCategories();
        loadCacheAndRefresh();
    }

    /**
     * The LiveData is created on the first call from whatever list is held then, so a caller that
     * arrives after a cache or network load starts from that list rather than the defaults.
     */
    public LiveData<ArrayList<CategoryModel>> getCategoriesLiveData() {
        if (categoriesLiveData == null) {
            categoriesLiveData = new MutableLiveData<>(categories);
        }
        // Refresh data if it's time to do so
        refreshIfNeeded();
        return categoriesLiveData;
    }

    public final void loadCacheAndRefresh() {
        if (!isCacheLoaded.get()) {
            loadCacheFile();
        }
        refreshIfNeeded();
    }

    @SuppressLint("CheckResult")
    public final void loadCacheFile() {
        if (!isCacheLoaded.get()) {
            File cacheFile = getCacheFile();
            if (cacheFile.exists()) {
                // The read happens only if the file exists; on a first run the defaults stay until
                // the network answers.
                Observable.fromCallable(() -> FileUtils.readFile(cacheFile))
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.computation())
                        .subscribe(this::onCacheLoaded, CategoryListRepository::logError);
            }
        }
    }


    public void refreshIfNeeded() {
        // Example: a fetch that succeeded 10 minutes ago gives 600,000 < 1,200,000, so nothing
        // happens. After 25 minutes the device must also be online before a fetch starts.
        if (System.currentTimeMillis() - lastUpdateTime < CACHE_DURATION_MS) {
            return;
        }
        if (DisplayUtils.isOnline(host.getContext())) {
            refresh();
        }
    }

    @SuppressLint("CheckResult")
    public void refresh() {
        // Only the caller that flips the flag from false to true starts a fetch. doFinally clears
        // it after either success or error, so overlapping calls are dropped, not queued.
        if (isLoading.compareAndSet(false, true)) {
            isLoading.set(true);
            Observable.fromCallable(this::getCategories)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(SchedulerProvider.computation())
                    .doFinally(this::onFetchFinished)
                    .subscribe(this::handleResponse, this::onNetworkError);
        }
    }

    private Response getCategories() throws Exception {
        // The request carries the device language code and the days since first run as query
        // parameters.
        String url = "https://app.numbers.example/napi/number/v5/list/category?lang=" + DisplayUtils.getLanguageCode() + "&days=" + host.daysSinceFirstRun();
        return NetworkClient.fetch(url);
    }

    public void onNetworkError(Throwable error) throws Exception {
        isLoading.set(false);
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public static void logError(Throwable error) throws Exception {
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    /**
     * Runs on the computation scheduler. The time stamp is set even when the body matches the last
     * hash, so an unchanged answer still restarts the twenty-minute window.
     */
    public void handleResponse(Response response) throws Exception {
        ResponseBody rb = Objects.requireNonNull(response.body());
        updateCategories(rb.string(), false);
        lastUpdateTime = System.currentTimeMillis();
    }

    public void onCacheLoaded(String data) throws Exception {
        updateCategories(data, true);
    }

    /**
     * Synchronized because cache and network results arrive on background threads, and both read
     * and write the hash, the list and the flag. The late-cache check comes before the hash step,
     * so a stale cache read never replaces the hash. Both callers here run on the computation
     * scheduler, hence postValue.
     */
    public final synchronized void updateCategories(String json, boolean fromCache) {
        ArrayList<CategoryModel> newCategories = parseCategories(json);

        if (newCategories == null || newCategories.size() == 0) {
            return;
        }
        if (fromCache && isCacheLoaded.get()) {
            return;
        }
        // The first successful parse only records the hash; later ones apply only if the new hash
        // differs. A null hash on a later call is treated as no change.
        if (lastContentHash != null) {
            String newHash = HashUtils.md5(json);
            if (newHash == null || lastContentHash.equals(newHash)) {
                // No update needed if hashes are the same
                return;
            }
            lastContentHash = newHash;
        } else {
            lastContentHash = HashUtils.md5(json);
        }
        categories = newCategories;

        // Update LiveData with new data
        if (categoriesLiveData != null) {
            categoriesLiveData.postValue(newCategories);
        }

        isCacheLoaded.set(true);

        // Only network data is written back, so reading the cache never rewrites the same file.
        if (!fromCache) {
            writeCategoryCache(json);
        }
    }

    /**
     * A named subclass gives Gson the full generic type ArrayList<CategoryModel>, which a plain
     * class literal would lose to erasure.
     */
    public static class CategoryListType extends TypeToken<ArrayList<CategoryModel>> {
    }

    /**
     * Returns null for null input or for any parse error, which is reported to Crashlytics.
     * updateCategories treats null like an empty list and keeps the current categories.
     */
    public static ArrayList<CategoryModel> parseCategories(String json)  {
        if (json == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            Type collectionType = new CategoryListType().getType();
            return gson.fromJson(json, collectionType);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return null;
    }

    /**
     * Failures are logged and reported but not thrown, so a write error never undoes the list
     * already applied.
     */
    private void writeCategoryCache(String json) {
        File cacheFile = getCacheFile();
        try {
            FileUtils.writeText(cacheFile, json);
        } catch (Exception error) {
            error.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    // Default category list when cache/network fails
    public final ArrayList<CategoryModel> defaultCategories() {
        // Three entries, each a title and a key. They are shown until a cache or network list with
        // at least one entry arrives.
        ArrayList<CategoryModel> defaultCategories = new ArrayList<>();
        defaultCategories.add(new CategoryModel("Latest", "latest"));
        defaultCategories.add(new CategoryModel("Hot", "data_good"));
        defaultCategories.add(new CategoryModel("Recommend", "recommend"));
        return defaultCategories;
    }

    /**
     * Shared by loadCacheFile and writeCategoryCache, so the network copy written here is what the
     * next start reads.
     */
    public final File getCacheFile() {
        return new File(host.getCacheDir(), "category_list");
    }

    public void onFetchFinished() throws Exception {
        isLoading.set(false);
    }
}
