/*
 * Central object, built once from the Application context, that links the settings, download,
 * favorites, page-download and user stores to the per-page PageRepository objects in pageHandlers.
 * Store events arrive through the inner observers, which call the notify methods; each notify
 * method repeats the event on every repository created so far. Repositories are made lazily by
 * getPageHandler and take the current connected flag when created. The class also resolves page
 * items for download and checks a page's cached files.
 */
package ru.calvofen.bynumber.numcolo;

import android.app.Application;
import android.content.Context;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import ru.calvofen.bynumber.numcolo.view.FileUtils;
import ru.calvofen.bynumber.numcolo.view.PathUtils;
import ru.calvofen.bynumber.numcolo.view.colornumber.AppPrefs;
import ru.calvofen.bynumber.numcolo.view.colornumber.DisplayUtils;

public class AppManager {

    public interface ValueCallback<T> {
        void onValue(T value);
    }

    public volatile static AppManager instance;
    /**
     * File names that hasCachedFiles passes to FileUtils.allFilesExist for a page's work folder.
     */
    public static final String[] REQUIRED_FILES = {"page.png", "map.png", "color_number_conf.json"};

    /**
     * One repository per page id, filled only by getPageHandler; each broadcast method walks its
     * values.
     */
    public HashMap<String, PageRepository> pageHandlers = new HashMap<>();

    /**
     * Last value given to setConnected; new repositories start with it, and equal values are
     * skipped.
     */
    public boolean connected = false;
    public DownloadManager.DownloadListener downloadsListener = new DownloadsObserver();

    public FavoritesManager.FavoritesListener favoritesListener = new FavoritesObserver();
    public FavoritesManager.FavoritesListener settingsListener = new SettingsObserver();
    public UserStore.UserListener userListener = new UserObserver();

    public Context context;
    public File cacheDir;

    public SettingsStore networkStore;
    public DownloadManager downloads;
    public FavoritesManager favorites;
    public FavoritesManager settings;
    public PageDownloader pageStore;
    public CategoryListRepository categoryRepository;
    public UserStore userStore;

    /**
     * Each store is fetched and its listener registered in turn. observeForever is not tied to any
     * lifecycle, so the observer runs for as long as the settings store keeps it.
     */
    public AppManager(Context context) {
        this.context = context;
        this.cacheDir = new File(context.getExternalFilesDir("cache"), "page-list");
        this.networkStore = SettingsStore.getInstance(context);
        // The value from getHideCompletePages goes through onConnectivityChanged to setConnected,
        // which passes it to each repository's setHideFinished.
        this.networkStore.getHideCompletePages().observeForever(this::onConnectivityChanged);
        this.downloads = DownloadManager.getInstance(context);
        this.downloads.addListener(downloadsListener);
        this.favorites = FavoritesManager.getInstance(context);
        this.favorites.addListener(favoritesListener);
        this.settings = FavoritesManager.getInstance(context);
        this.settings.addListener(settingsListener);
        this.pageStore = PageDownloader.getInstance(context);
        this.categoryRepository = new CategoryListRepository(this);
        this.userStore = UserStore.getInstance(context);
        this.userStore.addListener(userListener);
    }


    /**
     * Any non-Application context throws IllegalArgumentException, even once the instance exists.
     * init runs inside the lock, before other threads can see the new instance.
     */
    public static AppManager getInstance(Context context) {
        if (context instanceof Application) {
            if (instance == null) {
                synchronized (AppManager.class) {
                    if (instance == null) {
                        instance = new AppManager(context);
                        instance.init();
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        return instance;
    }

    public final void init() {

    }

    public void clearImageCache() {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Categories load from cache and then refresh; each repository that already exists refreshes
     * only if stale.
     */
    public void refreshAll() {
        categoryRepository.loadCacheAndRefresh();
        for (PageRepository handler : pageHandlers.values()) {
            handler.refreshIfStale();
        }
    }

    /**
     * Добавление в FAV
     */
    public final void applyFavoritesToPages(FavoritesManager favorites) {
        for (PageRepository handler : pageHandlers.values()) {
            handler.applyFavorites(favorites);
        }
    }

    /**
     * Reached from DownloadsObserver.onWorkAdded for a single added work.
     */
    public final void notifyWorkAdded(Work work) {
        for (PageRepository handler : pageHandlers.values()) {
            handler.onWorkUpdated(work);
        }
    }

    /**
     * Подготовка к оповещению FAV
     */
    public final void notifyPageChanged(String pageId, boolean favoriteValue) {
        for (PageRepository handler : pageHandlers.values()) {
            handler.setFavorite(pageId, favoriteValue);
        }
    }

    /**
     * Only a real change is passed on: calling with true twice updates the repositories once.
     */
    public void setConnected(boolean connected) {
        if (this.connected != connected) {
            this.connected = connected;
            for (PageRepository handler : pageHandlers.values()) {
                handler.setHideFinished(connected);
            }
        }
    }

    /**
     * Reached from DownloadsObserver.onWorkRemoved; each repository receives the work through
     * onWorkRemoved.
     */
    public final void notifyWorkChanged(Work work) {
        for (PageRepository handler : pageHandlers.values()) {
            handler.onWorkRemoved(work);
        }
    }

    /**
     * A new PageRepository takes the current connectivity. Later changes reach it through
     * setConnected.
     */
    public PageRepository getPageHandler(String pageId) {
        PageRepository handler = pageHandlers.get(pageId);
        if (handler == null) {
            handler = new PageRepository(this, pageId, connected);
            pageHandlers.put(pageId, handler);
        }
        return handler;
    }

    /**
     * The directory is made on demand, and a failed mkdirs is not reported, so callers may get a
     * directory that does not exist.
     */
    public File getCacheDir() {
        if (!cacheDir.exists()) {
            try {
                cacheDir.mkdirs();
            } catch (Exception ignored) {
            }
        }
        return cacheDir;
    }

    /**
     * Only the "latest" repository is searched for the item. Otherwise, including when that
     * repository has not been created, a minimal item is built from the id.
     */
    public RemotePageItem getPageItem(String pageId) {
        PageRepository latestHandler = pageHandlers.get("latest");
        RemotePageItem item = null;
        if (latestHandler != null) {
            item = latestHandler.getPage(pageId);
        }
        if (item != null) {
            return item;
        } else {
            // The fallback carries only the id and zip URL. An id with no digits makes BigInteger
            // throw NumberFormatException.
            RemotePageItem onePage = new RemotePageItem();
            onePage._id = pageId;

            // page number is made of the digits of the id, the folder of the rest
            BigInteger pageNumber = new BigInteger(pageId.replaceAll("[\\D]", ""));
            String tempPageId = pageId.replace(String.valueOf(pageNumber), "");

            onePage.setZip("https://pages.example/coloringnum/" +
                    tempPageId + "/" + pageNumber + ".zip");

            return onePage;
        }
    }

    /**
     * Удаление
     */
    public final void notifyPageDeleted(String pageId) {
        for (PageRepository handler : pageHandlers.values()) {
            handler.unlockPage(pageId);
        }
    }

    /**
     * Whole days since the stored install date, truncated: 3.5 days gives 3. A stored zero counts
     * as now and gives 0.
     */
    public long daysSinceFirstRun() {
        long time = AppPrefs.getRateInstallDate(getContext());
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        return (System.currentTimeMillis() - time) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Used when downloads or favorites change as a whole; each repository reloads its work.
     */
    public final void notifyReloadAll() {
        for (PageRepository handler : pageHandlers.values()) {
            handler.refreshWork();
        }
    }

    /**
     * A null item is ignored.
     */
    public void savePage(RemotePageItem pageItem) {
        if (pageItem != null) {
            pageStore.download(pageItem);
        }
    }

    public void onConnectivityChanged(Boolean value) {
        setConnected(value);
    }

    public void onReady() {

    }

    public boolean hasCachedFiles(String pageId) {
        File folder = new File(PathUtils.getWorkFolder(context, pageId));
        return FileUtils.allFilesExist(folder, REQUIRED_FILES);
    }

    /**
     * getPageItem either returns an item or throws, so download always receives a non-null item
     * here.
     */
    public void reloadPage(String pageId) {
        pageStore.download(getPageItem(pageId));
    }

    public LiveData<PageDownloader.PageDownloadState> observePage(String pageId) {
        return pageStore.getStateLiveData(pageId);
    }

    public UserStore getUserStore() {
        return userStore;
    }

    /**
     * A whole-list change reloads every repository and then asks the download store to refresh;
     * single adds and removals go to the matching notify method.
     */
    public class DownloadsObserver implements DownloadManager.DownloadListener {

        @Override
        public void onDownloadsChanged(DownloadManager downloads) {
            notifyReloadAll();
            if (AppManager.this.downloads != null) {
                AppManager.this.downloads.refresh();
            }
        }

        @Override
        public void onWorkRemoved(DownloadManager downloads, Work work) {
            notifyWorkChanged(work);
        }

        @Override
        public void onWorkAdded(DownloadManager downloads, Work work) {
            notifyWorkAdded(work);
        }
    }

    public class FavoritesObserver implements FavoritesManager.FavoritesListener {

        @Override
        public void onFavoritesChanged(FavoritesManager favorites) {
            notifyReloadAll();
        }

        /**
         * The removed flag is not used; each repository unlocks the page with the given id.
         */
        @Override
        public void onFavoriteChanged(FavoritesManager store, String workId, boolean removed) {
            notifyPageDeleted(workId);
        }
    }

    /**
     * Gets its events from the settings store: one key change updates that page's favorite flag,
     * and a full change applies the whole store again.
     */
    public class SettingsObserver implements FavoritesManager.FavoritesListener {

        @Override
        public void onFavoriteChanged(FavoritesManager settings, String key, boolean value) {
            notifyPageChanged(key, value);
        }

        @Override
        public void onFavoritesChanged(FavoritesManager settings) {
            applyFavoritesToPages(settings);
        }
    }

    /**
     * When the user changes, the repositories for these three ids are made if missing; existing
     * ones are left as they are.
     */
    public class UserObserver implements UserStore.UserListener {
        @Override
        public void onUserChanged(UserStore userStore) {
            // "latest" is also the repository that getPageItem searches.
            getPageHandler("latest");
            getPageHandler("data_good");
            getPageHandler("recommend");
        }
    }

    public LiveData<ArrayList<CategoryModel>> getCategories() {
        return categoryRepository.getCategoriesLiveData();
    }

    public Context getContext() {
        return context;
    }

    public FavoritesManager getSettings() {
        return settings;
    }

    public FavoritesManager getFavorites() {
        return favorites;
    }

    /**
     * Режим отрисовки страницы
     */
    public int getDisplayMode() {
        return DisplayUtils.getDisplayMode(getContext());
    }

    /**
     * Скачанные страницы
     */
    public DownloadManager getDownloads() {
        return downloads;
    }

}
