/*
 * Loads the list of saved works from a folder in the background. getInstance stores the
 * application context and the folder path in the one shared instance. obtainLocalPaintList then
 * starts a LoadLocalAsyn task, which scans that folder through FileUtils.obtainLocalImages and
 * passes the result to the listener.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Process-wide singleton. Each getInstance call sets the folder the next load scans.
 */
public class UserFragmentModel {
    private static UserFragmentModel userFragmentModel;
    private Context context;
    private String path;

    public static UserFragmentModel getInstance(FragmentActivity activity, String path) {
        if (userFragmentModel == null)
            userFragmentModel = new UserFragmentModel();
        // Keeping the application context rather than the activity stops the long-lived singleton
        // from holding on to the screen.
        userFragmentModel.context = activity.getApplicationContext();
        userFragmentModel.path = path;
        return userFragmentModel;
    }

    private UserFragmentModel() {
    }

    /**
     * Lists the saved works off the UI thread and hands them to the listener on the UI thread. A
     * failed scan gives null.
     */
    public void obtainLocalPaintList(OnLoadUserPaintListener onLoadUserPaintListener) {
        // The context and path are read now, so a later getInstance call with another path does
        // not change a task that has already started.
        new LoadLocalAsyn(context, path, onLoadUserPaintListener).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public static class LoadLocalAsyn extends AsyncTask<Void, Void, List<LocalImageBean>> {
        public Context context;
        public String folder;
        public OnLoadUserPaintListener onLoadUserPaintListener;

        public LoadLocalAsyn(Context context, String folder, OnLoadUserPaintListener onLoadUserPaintListener) {
            this.context = context;
            this.folder = folder;
            this.onLoadUserPaintListener = onLoadUserPaintListener;
        }

        @Override
        public List<LocalImageBean> doInBackground(Void... params) {
            try {
                return FileUtils.obtainLocalImages(folder, context);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Crashlytics gets the cause, and the listener receives null rather than an empty
                // list, so it must tell the two apart.
                return null;
            }
        }

        @Override
        public void onPostExecute(List<LocalImageBean> localImageBeans) {
            if (onLoadUserPaintListener != null)
                onLoadUserPaintListener.loadUserPaintFinished(localImageBeans);
        }
    }
}
