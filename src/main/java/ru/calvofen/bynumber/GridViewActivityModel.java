/*
 * Loads picture lists for one category from bundled JSON assets on a background task, and picks
 * where a grid thumbnail comes from. The single shared instance holds the listener from the latest
 * loadPictureData call and the list being built. LoadDetailAsyn points the outer pictureBeans at
 * its own list, fills that list from the asset and reports success or failure to the stored
 * listener on the main thread. showGridInternetImageAsyn does not depend on loading; it only
 * chooses which file or URL to pass to AsynImageLoader.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.calvofen.bynumber.PictureBean.Picture;
import ru.calvofen.bynumber.numbercolor.view.paint.PaintHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

public class GridViewActivityModel {
    /**
     * Every loadPictureData call replaces this. A task that is still running reports to whatever
     * listener is stored when it finishes, not to the one passed when it started.
     */
    private OnLoadPicFinishListener onLoadPicFinishListener;
    private static GridViewActivityModel gridViewActivityModel;
    public List<Picture> pictureBeans;
    /**
     * Creates the instance on first use; the private constructor stops other code from making
     * more.
     */
    public static GridViewActivityModel getInstance() {
        if (gridViewActivityModel == null)
            gridViewActivityModel = new GridViewActivityModel();
        return gridViewActivityModel;
    }

    public void loadPictureData(Context context, int categoryid,
                                OnLoadPicFinishListener onLoadPicFinishListener, String folder, boolean isNew) {
        this.onLoadPicFinishListener = onLoadPicFinishListener;
        new LoadDetailAsyn(context, categoryid, folder, isNew).execute();
    }

    public void showGridInternetImageAsyn(Context context, ImageView v, String url, String urlbd, String linkPng) {

        // Sources are tried in order: the work PNG named by linkPng if it exists on disk, then a
        // saved painting for url, then the remote image urlbd. An empty linkPng skips the first
        // check.
        if (!TextUtils.isEmpty(linkPng)) {
            final File file = new File(PathUtils.getWorkPngPath(context, linkPng));
            if (file.exists()) {

                AsynImageLoader.displayImageLocFile(v, file);
                return;
            }
        }

        if (PaintHelper.hasSavedFile(url))
            AsynImageLoader.displayImageLoc(v, PathInfo.getSavedPath(url));
        else
            AsynImageLoader.displayImage(v, urlbd);
    }

    private GridViewActivityModel() {
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadDetailAsyn extends AsyncTask<Boolean, Void, Boolean> {
        public Context context;
        public int categoryid;
        public boolean newss;
        public String folcer;
        private final List<Picture> pictureBeans = new ArrayList<>();
        public LoadDetailAsyn(Context context, int categoryid, String folder, boolean isnew) {
            this.context = context;
            this.categoryid = categoryid;
            // A null or empty folder becomes "" so that toLowerCase below never runs on null.
            if (!TextUtils.isEmpty(folder)) {
                this.folcer = folder;
            } else {
                this.folcer = "";
            }
            this.newss = isnew;
        }

        @Override
        public void onPreExecute() {
            // Publishes the task's list before it is filled, so the outer field refers to the same
            // list that doInBackground appends to on the worker thread.
            GridViewActivityModel.this.pictureBeans = pictureBeans;
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            try {
                InputStream is;
                String jsonstr;
                JSONArray ja2;
                if (newss) {
                    is = context.getAssets().open("json/" + folcer.toLowerCase() + ".json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    jsonstr = new String(buffer, StandardCharsets.UTF_8);
                    JSONObject jsonResponse = new JSONObject(jsonstr);


                    ja2 = jsonResponse.getJSONArray("images");
                    int length1 = ja2.length();
                    for (int j = 0; j < length1; j++) {
                        JSONObject jo2 = ja2.getJSONObject(j);
                        if (jo2 == null) continue;
                        String image = jo2.getString("image");
                        // The integer zip becomes the position, so Picture.getId joins folder and
                        // zip: "Animals" and 12 give "Animals12". Key and uri are both the
                        // thumbnail URL, built from a fixed prefix plus the image name.
                        int id = jo2.getInt("zip");
                        String key = "https://imagizer.imageshack.com/v2/150x100q90/" + image;
                        String urlpng = key;
                        Picture pictureBean = new Picture(key, urlpng, id, folcer);
                        pictureBeans.add(pictureBean);
                    }
                } else {
                    is = context.getAssets().open("json/old/" + folcer.toLowerCase() + ".json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    jsonstr = new String(buffer, StandardCharsets.UTF_8);
                    JSONObject jsonResponse = new JSONObject(jsonstr);
                    ja2 = jsonResponse.getJSONArray("images");
                    int length1 = ja2.length();
                    for (int j = 0; j < length1; j++) {
                        JSONObject jo2 = ja2.getJSONObject(j);
                        if (jo2 == null) continue;
                        String image = jo2.getString("image");
                        String key = "https://imagizer.imageshack.com/v2/150x100q90/" + image;
                        // The old format keeps the remote thumbnail as uri and uses a
                        // folder-relative PNG name as key; folder "Animals" and zip 7 give
                        // animals/720_7.png. The position here is the array index j, not zip.
                        String urlpng = folcer.toLowerCase() + "/720_" + jo2.getString("zip") + ".png";
                        Picture pictureBean = new Picture(key, urlpng, j, folcer);
                        pictureBeans.add(pictureBean);
                    }


                    // Puts the last JSON entry first, but positions keep their original indices,
                    // so a three-entry list then reads 2, 1, 0.
                    Collections.reverse(pictureBeans);
                }
                // An empty images array is reported as a failure, the same as a parse error.
                if (pictureBeans == null || pictureBeans.isEmpty()) {
                    return false;
                }
                return true;

            } catch (final Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                if (onLoadPicFinishListener != null)
                    onLoadPicFinishListener.LoadPicFinish(pictureBeans);
            } else {
                if (onLoadPicFinishListener != null)
                    onLoadPicFinishListener.LoadPicFailed("Failed Load");
            }

        }
    }




    /**
     * Implemented by whoever calls loadPictureData. LoadPicFinish receives the task's own list,
     * the same object the outer pictureBeans now refers to.
     */
    public interface OnLoadPicFinishListener {
        void LoadPicFinish(List<Picture> pictureBeans);
        void LoadPicFailed(String msg);
    }
}
