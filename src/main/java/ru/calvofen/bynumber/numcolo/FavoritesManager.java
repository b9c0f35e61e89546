/*
 * Holds the set of favorite item ids in memory as LiveData and mirrors it in SharedPreferences as
 * one comma-joined string. A single instance per Application is created lazily. Its constructor
 * reads the stored ids on the io scheduler, sets them on the main thread, then tells every
 * listener the whole set changed. toggleFavorite chooses add or remove from the in-memory set,
 * writes the change to preferences in the background, then on the main thread changes the
 * in-memory set, posts it and tells listeners about that one item.
 */
package ru.calvofen.bynumber.numcolo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FavoritesManager {
    // Singleton instance
    public static volatile FavoritesManager instance;

    public Context context;

    /**
     * Starts as an empty set, so callers can read a value before the stored ids arrive.
     * LinkedHashSet keeps ids in insertion order and drops duplicates.
     */
    public MutableLiveData<LinkedHashSet<String>> favoritesLiveData = new MutableLiveData<>(new LinkedHashSet<>());

    public interface FavoritesListener {
        void onFavoritesChanged(FavoritesManager manager);
        void onFavoriteChanged(FavoritesManager manager, String item, boolean isFavorite);
    }

    public ArrayList<FavoritesListener> listeners = new ArrayList<>();
    public SharedPreferences prefs;

    public FavoritesManager(Context context) {
        this.context = context;
        prefs =  context.getSharedPreferences("ru.calvofen.bynumber.numcolo.favorite", Context.MODE_PRIVATE);
        loadFavorites();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. Only an Application
     * context is accepted, so the instance does not hold an Activity.
     */
    public static FavoritesManager getInstance(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        if (instance == null) {
            synchronized (FavoritesManager.class) {
                if (instance == null) {
                    instance = new FavoritesManager(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    public synchronized void toggleFavorite(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        LinkedHashSet<String> current = favoritesLiveData.getValue();
        // Decided once, before the background write: an id not in the set is added and one already
        // there is removed; if the set is null the id is removed. Example: toggling "a" when the
        // set is {a, b} writes "b" to preferences and then leaves {b} in memory.
        boolean shouldAdd = current != null && !current.contains(item);
        Observable.fromCallable(() -> updateFavorite(item, shouldAdd))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Throwable {
                        synchronized (this) {
                            // The set held now, which the stored ids may have replaced since the toggle.
                            LinkedHashSet<String> live = favoritesLiveData.getValue();
                            if (shouldAdd) {
                                live.add(item);
                            } else if (live != null) {
                                live.remove(item);
                            }
                            favoritesLiveData.postValue(live);
                            return true;
                        }
                    }
                })
                .subscribe((result) -> {
                    // Listeners get the direction chosen at the toggle, not a fresh read of the
                    // set.
                    notifyChanged(item, shouldAdd, result);
                }, FavoritesManager::printAndRecordSafely);

    }

    // Update favorite list
    public void setFavorites(List<String> ids) throws Exception {
        // Duplicates in ids collapse, and the first occurrence fixes the order. setValue needs the
        // main thread, which loadFavorites provides.
        LinkedHashSet<String> favorites = new LinkedHashSet<>(ids);
        favoritesLiveData.setValue(favorites);
        for (FavoritesListener listener : listeners) {
            listener.onFavoritesChanged(this);
        }
    }

    // Get a copy of the current favorites
    public synchronized Set<String> getFavoriteIds() {
        LinkedHashSet<String> favorites = favoritesLiveData.getValue();
        return new LinkedHashSet<>(favorites);
    }

    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * called twice.
     */
    public void addListener(FavoritesListener listener) {
        this.listeners.add(listener);
    }

    public synchronized MutableLiveData<LinkedHashSet<String>> getFavoritesLiveData() {
        return favoritesLiveData;
    }

    public static void printAndRecord(Throwable error) throws Exception {
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public static void printAndRecordSafely(Throwable error) throws Exception {
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private Boolean updateFavorite(String value, boolean shouldAdd) throws Exception {
        return persistFavorite(value, shouldAdd);
    }

    /**
     * result is not consulted; every listener is told the item and the direction.
     */
    private void notifyChanged(String item, boolean shouldAdd, Boolean result) throws Throwable {
        for (FavoritesListener listener : listeners) {
            listener.onFavoriteChanged(this, item, shouldAdd);
        }
    }

    /**
     * Reads the stored ids, not the in-memory set, so the write is what is on disk plus this one
     * change. apply() queues the write without waiting for it, and the method always returns true.
     */
    public final boolean persistFavorite(String item, boolean shouldAdd) {
        // Save to SharedPreferences
        SharedPreferences.Editor editor = prefs.edit();
        // The stored list is built from the stored ids plus this change, before the in-memory set
        // is updated.
        LinkedHashSet<String> favorites = new LinkedHashSet<>(readStoredIds());
        if (shouldAdd) {
            favorites.add(item);
        } else {
            favorites.remove(item);
        }
        editor.putString("favorites_ids", TextUtils.join(",", favorites));
        editor.apply();
        return true;
    }

    /**
     * A missing or empty entry gives an empty mutable list. Otherwise the string is split on
     * commas, so "a,b" becomes [a, b]. The split list is fixed-size, which is why persistFavorite
     * copies it into a set before changing it.
     */
    public final List<String> readStoredIds() {
        String storedIds = prefs.getString("favorites_ids", "");
        if (!TextUtils.isEmpty(storedIds)) {
            return Arrays.asList(storedIds.split(","));
        }
        return new ArrayList<>();
    }

    @SuppressLint("CheckResult")
    public final void loadFavorites() {
        // Preferences are read on the io scheduler, and the result is applied on the main thread
        // because setFavorites uses setValue.
        Observable.fromCallable(this::readStoredIds)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::setFavorites, (error) -> {
                    FirebaseCrashlytics.getInstance().recordException(error);
                    printAndRecord(error);
                });
    }


}
