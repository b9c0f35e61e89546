/*
 * Gson model of a paged picture-list response: message, error code, record count and a list of
 * RemotePageItem. It can be read from a cache file or parsed from response text, and the raw
 * response text can be saved as the cache.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RemoteData {

    public static final String TAG = "RemoteData";

    public String message;
    public int error;
    public int recordsTotal;


    public ArrayList<RemotePageItem> data;


    public static RemoteData loadFromCache(File file) throws IOException {
        // Returns null when no cache exists. Gson can also return null for an empty file.
        if (!file.exists()) {
            return null;
        }
        BufferedReader bufr = new BufferedReader(new FileReader(file));
        try {
            Gson gson = new Gson();
            RemoteData remoteData = gson.fromJson(bufr, new TypeToken<RemoteData>() {
            }.getType());
            return remoteData;
        } finally {
            bufr.close();
        }
    }

    /**
     * Returns null for null input and for any parse failure; the failure is recorded to
     * Crashlytics instead of being thrown.
     */
    public static RemoteData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<RemoteData>() {
            }.getType());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    public static void updateCache(String responseText, File cacheFile) throws IOException {
        // FileOutputStream without append replaces the old cache. The text is written in the
        // platform's default charset.
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(cacheFile.toString()));
        try {
            writer.write(responseText);
        } finally {
            writer.close();
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "TagPicList{" +
                "list=" + data +
                ", message='" + message + '\'' +
                ", error=" + error +
                ", total=" + recordsTotal +
                '}';
    }

}
