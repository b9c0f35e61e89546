package ru.calvofen.bynumber.numcolo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Process-wide holder of the user. The user is an id made on the first run and kept in the
 * preferences; once it is read, it is handed to the remote logs and the listeners are told.
 */
public class UserStore {

    public interface UserListener {
        void onUserChanged(UserStore userStore);
    }

    public static UserStore instance;

    public Context context;
    public SharedPreferences prefs;
    public String userId;
    public ArrayList<UserListener> listeners = new ArrayList<>();

    public UserStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ru.calvofen.bynumber.numcolo.user", Context.MODE_PRIVATE);
        loadUser();
    }

    public static UserStore getInstance(Context context) {
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Please initialize with application context");
        }
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) {
                    instance = new UserStore(context);
                }
            }
        }
        return instance;
    }

    public void addListener(UserListener listener) {
        listeners.add(listener);
    }

    /**
     * The read is asynchronous, so listeners added right after getInstance still get the call.
     */
    @SuppressLint("CheckResult")
    public final void loadUser() {
        Observable.fromCallable(this::readUserId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(this::setUser, (error) -> {
                    error.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(error);
                });
    }

    public final String readUserId() {
        String id = prefs.getString("uid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uid", id).apply();
        }
        return id;
    }

    public void setUser(String id) {
        userId = id;
        RemoteLogHelper.setUid(id);
        for (UserListener listener : listeners) {
            listener.onUserChanged(this);
        }
    }
}
