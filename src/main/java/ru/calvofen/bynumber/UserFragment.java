/*
 * Shows the user's saved paintings in a grid and offers actions on each one from a long-press
 * popup menu. onCreateView builds the grid. It then either loads the list through
 * UserFragmentModel or hands the cached localImageBeans back to the adapter, and onResume reloads
 * the list when Apps.update is set. A tap opens the item in one of two coloring screens, chosen by
 * its isNewread flag, while the menu resets, deletes, shares or exports the image. Exports run
 * through Load, which decodes a bitmap with Glide into the shared field bitmap1, and then loadAdd,
 * which reads that field and dispatches on an integer type code.
 */
package ru.calvofen.bynumber;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.editorphoto.EditImageActivity;
import ru.calvofen.bynumber.numbercolor.view.paint.DrawWorkProperty;
import ru.calvofen.bynumber.numbercolor.view.paint.GreenDaoUtils;
import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;
import ru.calvofen.bynumber.numcolo.AppManager;
import ru.calvofen.bynumber.numcolo.NumberColoringFragment;

public class UserFragment extends Fragment {

    /**
     * Obtained in onCreateView and stays null if that lookup throws; the calls that use it are
     * wrapped in try blocks that record the failure.
     */
    public AppManager dataRepository;
    /**
     * Cached copy of what the adapter shows; it outlives view recreation, so onCreateView skips
     * reloading when it is non-empty. A removal by position must be applied both here and in the
     * adapter, or the indices drift apart.
     */
    public List<LocalImageBean> localImageBeans = new ArrayList<>();
    /**
     * Created once in loadLocalPaints and reattached to each new RecyclerView afterwards.
     */
    public LocalPaintAdapter adapter;
    public RecyclerView userpaintlist;
    /**
     * Grid column count; starts at 2 and is recomputed from the activity width in onCreateView and
     * onConfigurationChanged.
     */
    public int colum = 2;
    /**
     * onResume reloads the list only while this is true.
     */
    public boolean local = true;
    /**
     * Saved-works directory from PathInfo.getSaved; UserFragmentModel reads it, and
     * hasDownloadFile builds file paths under it.
     */
    public String path;

    /**
     * Host activity captured at view creation; Load takes it again from getActivity when it is
     * null or destroyed.
     */
    public MainActivity mainActivity;


    /**
     * Installs a new GridLayoutManager with a recomputed column count so the grid follows the new
     * width. Any exception is ignored, including the IllegalStateException that requireActivity
     * throws when the fragment is detached.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        try {
            colum = FileUtils.getGridColumnSizeFromWidth(requireActivity(), 200);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), colum);
            if (userpaintlist != null) userpaintlist.setLayoutManager(gridLayoutManager);
        } catch (Exception ignored) {
        }
        super.onConfigurationChanged(newConfig);
    }


    private void initViews() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        mainActivity = (MainActivity) getActivity();
        try {
            // On failure the exception is recorded and dataRepository stays null.
            dataRepository = AppManager.getInstance(Objects.requireNonNull(PhotoApp.Companion.getPhotoApp()).getApplicationContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        path = PathInfo.getSaved();
        try {
            // If this throws, colum keeps its previous value, which is 2 on first creation.
            colum = FileUtils.getGridColumnSizeFromWidth(requireActivity(), 200);
        } catch (Exception ignored) {
        }
        userpaintlist = view.findViewById(R.id.userpaintlist);
        initViews();
        // When the view is recreated the adapter already exists, so it is attached to the new
        // RecyclerView here. On first creation adapter is null and loadLocalPaints builds it
        // instead.
        if (adapter != null && userpaintlist != null) {
            userpaintlist.setLayoutManager(new GridLayoutManager(getActivity(), colum));
            userpaintlist.setAdapter(adapter);
        }
        if (localImageBeans == null || localImageBeans.isEmpty()) {
            loadLocalPaints();
        } else {
            // Passes a fresh copy so the adapter and this fragment never hold the same list
            // object.
            if (adapter != null && userpaintlist != null)
                adapter.setLocalImageListBean(new ArrayList<>(localImageBeans));
        }
        return view;
    }


    /**
     * Builds the layout manager, adapter and click listener only when no adapter exists yet. It
     * then asks UserFragmentModel for the list every time and, in the callback, replaces both the
     * cache and the adapter data with separate copies.
     */
    private void loadLocalPaints() {
        if (adapter == null && userpaintlist != null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), colum);
            userpaintlist.setLayoutManager(gridLayoutManager);
            adapter = new LocalPaintAdapter(getActivity(), new ArrayList<>(), dataRepository);
            adapter.setOnPintListener(new LocalPaintAdapter.OnTrackListener() {
                @Override
                public void onClic(LocalImageBean item) {
                    // New-format items open the number-coloring screen by image name under
                    // "myworks". Other items open by URL through MainActivity, or through
                    // EditActivity when the activity is null or destroyed.
                    if (item.isNewread()) {
                        openColoring(item.getImageName(), "myworks", 0, true);
                    } else {
                        if (mainActivity != null && !mainActivity.isDestroyed()) {
                            mainActivity.gotoPaintActivity(item.getImageUrl());
                        } else LoadActiv(item.getImageUrl(), false);
                    }
                }

                @Override
                public void onListenTrack(View v, LocalImageBean item, int position) {
                    // A long press shows the action menu anchored on the pressed view, carrying
                    // the item and its adapter position.
                    alertdialog(v, item, position);
                }
            });
            userpaintlist.setAdapter(adapter);
        }
        // The lambda parameter hides the field of the same name, hence the qualified
        // UserFragment.this. A null result leaves the existing cache and adapter contents
        // unchanged.
        UserFragmentModel.getInstance(getActivity(), path).obtainLocalPaintList(localImageBeans -> {
            if (localImageBeans != null) {
                UserFragment.this.localImageBeans = new ArrayList<>(localImageBeans);
                if (adapter != null)
                    adapter.setLocalImageListBean(new ArrayList<>(localImageBeans));
            }
        });
    }

    /**
     * Opens the editor for a saved work, passing false as the third argument and from_cate as
     * given.
     */
    private void LoadActiv(String pathImg, boolean from_cate) {
        EditActivity.start2(getActivity(), pathImg, false, from_cate);
    }

    /**
     * Builds the per-item popup menu: the listener maps each menu id to an action, and the code
     * below it sets which items are visible before showing the menu.
     */
    private void alertdialog(View v, LocalImageBean localImageBean, int position) {
        PopupMenu popupMenu = new PopupMenu(mainActivity, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_paint, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.action_reset) {
                // New-format items are reset through the repository by name, and ResetCallback
                // then reopens the coloring screen.
                if (localImageBean.isNewread()) {
                    try {
                        dataRepository.getDownloads().resetImage(localImageBean.getImageName(), new ResetCallback(localImageBean.getImageName()));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    try {
                        // Other items are reset by deleting the saved file and then the drawing
                        // record of the same name. The editor reopens only when both the file
                        // deletion succeeds and a record was found; otherwise nothing visible
                        // happens.
                        if (FileUtils.deleteFile(PathInfo.getSavedPath(localImageBean.getImageUrl()))) {
                            DrawWorkProperty drawWorkProperty = GreenDaoUtils.findByName(localImageBean.getImageUrl());
                            if (drawWorkProperty != null) {
                                GreenDaoUtils.deleteProperty(drawWorkProperty);
                                LoadActiv(localImageBean.getImageUrl(), true);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (itemId == R.id.action_wallpaper) {
                try {
                    // Type 2 makes loadAdd set the bitmap as the home-screen wallpaper.
                    Load(localImageBean.getImageUrl(), 2, localImageBean.isNewread(), localImageBean.getImageName());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_delete) {
                if (localImageBean.isNewread()) {
                    try {
                        // Deletes through the repository, passing true; DeleteCallback removes the
                        // same position from the cache and the adapter once the repository reports
                        // back.
                        dataRepository.getDownloads().deleteImage(localImageBean.getImageName(), true, new DeleteCallback(position));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    try {
                        // The drawing record is deleted only after the file is gone; if file
                        // deletion returns false, the record stays and a toast is shown instead.
                        if (FileUtils.deleteFile(PathInfo.getSavedPath(localImageBean.getImageUrl()))) {
                            DrawWorkProperty drawWorkProperty = GreenDaoUtils.findByName(localImageBean.getImageUrl());
                            if (drawWorkProperty != null) {
                                GreenDaoUtils.deleteProperty(drawWorkProperty);
                            }
                            try {
                                if (localImageBeans != null) {
                                    // Both removals use the position captured when the menu
                                    // opened. If the list removal throws, for example on an
                                    // out-of-range index, the adapter is left as it was and the
                                    // exception is swallowed.
                                    localImageBeans.remove(position);
                                    adapter.remove(position);
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            try {
                                Toast.makeText(getContext(), R.string.deletePaintFailed, Toast.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else if (itemId == R.id.action_lockscreen) {
                try {
                    // Type 6 makes loadAdd set the bitmap as the lock-screen wallpaper.
                    Load(localImageBean.getImageUrl(), 6, localImageBean.isNewread(), localImageBean.getImageName());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_shortcut) {
                try {
                    // Type 5 makes loadAdd create a shortcut through MainActivity.
                    Load(localImageBean.getImageUrl(), 5, localImageBean.isNewread(), localImageBean.getImageName());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_setas) {
                try {
                    // Type 4 makes loadAdd open a "set as" chooser for the image.
                    Load(localImageBean.getImageUrl(), 4, localImageBean.isNewread(), localImageBean.getImageName());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (itemId == R.id.action_share) {
                if (localImageBean.isNewread()) {
                    // Every share of a new-format item copies the image into the same
                    // Temp_9999.png under Apps.path, overwriting the previous copy, and opens
                    // EditImageActivity on that copy.
                    File out = new File(Apps.path);
                    if (!out.exists()) {
                        out.mkdirs();
                    }
                    final File temp = new File(out, "Temp_9999.png");

                    try {
                        FileUtils.copy(getActivity(), new File(localImageBean.getImageUrl()), temp);
                        Intent intent = new Intent(getActivity(), EditImageActivity.class);
                        intent.putExtra("imagepath", temp.getAbsolutePath());
                        startActivity(intent);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    try {
                        // Same editor entry as LoadActiv, but with the third argument true.
                        EditActivity.start2(getActivity(), localImageBean.getImageUrl(), true, false);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
            // Returning true marks the click as handled for every menu id, including ids with no
            // branch.
            return true;
        });
        // Items with an empty image URL lose every export and share action, leaving only reset and
        // delete. Otherwise the shortcut item is shown from API 25 and the wallpaper items from
        // API 24; below those levels the menu resource's own visibility applies.
        if (TextUtils.isEmpty(localImageBean.getImageUrl())) {
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_setas).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_wallpaper).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_lockscreen).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_shortcut).setVisible(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                popupMenu.getMenu().findItem(R.id.action_shortcut).setVisible(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                popupMenu.getMenu().findItem(R.id.action_wallpaper).setVisible(true);
                popupMenu.getMenu().findItem(R.id.action_lockscreen).setVisible(true);
            }
        }
        popupMenu.show();
    }

    /**
     * Shared between Load and loadAdd; Load clears it first, so a failed decode sends loadAdd to
     * its error branch instead of reusing an earlier bitmap.
     */
    public Bitmap bitmap1;

    /**
     * type selects the loadAdd branch: 2 home wallpaper, 6 lock screen, 5 shortcut, 4 "set as", 3
     * share. For new-format items url is already a file path and nameTimeCreate is passed on as
     * the name. Otherwise url is a key that PathInfo.getSavedPath turns into a path, and the key
     * itself is passed on.
     */
    public void Load(String url, final int type, boolean newread, final String nameTimeCreate) {
        bitmap1 = null;
        if (mainActivity == null || mainActivity.isDestroyed())
            mainActivity = (MainActivity) getActivity();
        if (newread) {
            try {
                // Disk and memory caching are off, so each call decodes the file's current
                // contents. ARGB_8888 keeps full color depth for the wallpaper or shortcut.
                Glide.with(UserFragment.this)
                        .asBitmap()
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .skipMemoryCache(true)
                        .dontTransform()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                bitmap1 = resource;
                                loadAdd(type, url, nameTimeCreate);
                            }


                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // loadAdd still runs on failure; with bitmap1 null it dismisses
                                // the progress dialog and shows "Load Error!".
                                loadAdd(type, url, nameTimeCreate);
                            }
                        });
            } catch (Exception e) {
                // Covers synchronous Glide failures, such as a fragment that is not attached, by
                // going through the same error path.
                loadAdd(type, url, nameTimeCreate);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                Glide.with(UserFragment.this)
                        .asBitmap()
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .skipMemoryCache(true)
                        .dontTransform()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(PathInfo.getSavedPath(url))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                bitmap1 = resource;
                                loadAdd(type, PathInfo.getSavedPath(url), url);
                            }


                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                loadAdd(type, PathInfo.getSavedPath(url), url);
                            }
                        });
            } catch (Exception e) {
                loadAdd(type, PathInfo.getSavedPath(url), url);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Acts only when a bitmap was decoded and path is non-empty. Each branch returns after success
     * or after recording its exception, so control reaches the code after the branches only when
     * recording to Crashlytics itself threw.
     */
    public void loadAdd(final int type, String path, String url) {
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        if (bitmap1 != null && file != null) {
            // set only when reporting the original error to Crashlytics failed
            Exception reportError;
            if (type == 2) {
                try {
                    WallpaperManager wpm = WallpaperManager.getInstance(mainActivity.getApplicationContext());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Passes a null crop hint, allows backup and targets only the system
                        // wallpaper. Below API 24 nothing is set, yet the branch still returns as
                        // a success.
                        wpm.setBitmap(bitmap1, null, true, WallpaperManager.FLAG_SYSTEM);
                    }
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity.showToastError(e.toString());
                    } catch (Exception ignored) {
                    }
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    } catch (Exception e1) {
                        reportError = e1;
                    }
                }
            } else if (type == 6) {
                try {
                    WallpaperManager wpm = WallpaperManager.getInstance(mainActivity.getApplicationContext());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wpm.setBitmap(bitmap1, null, true, WallpaperManager.FLAG_LOCK);
                    }
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity.showToastError(e.toString());
                    } catch (Exception ignored) {
                    }
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    } catch (Exception e1) {
                        reportError = e1;
                    }
                }
            } else if (type == 5) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        // Passes the absolute file path together with the item key or name; below
                        // API 25 nothing is created and the branch returns silently.
                        mainActivity.prepareShortcut(file.getAbsolutePath(), url);
                    }
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity.showToastError(e.toString());
                    } catch (Exception ignored) {
                    }
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    } catch (Exception e1) {
                        reportError = e1;
                    }
                }
            } else if (type == 4) {
                try {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Starts from a file URI; buildFileProviderUri swaps it for a content URI on
                    // API 24 and later, which, with the read-grant flag, lets the chosen app open
                    // the file.
                    Uri data = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    intent.setDataAndType(buildFileProviderUri(data), "image/*");
                    intent.putExtra("mimeType", "image/*");

                    mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getString(R.string.setas)));
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity.showToastError(e.toString());
                    } catch (Exception ignored) {
                    }
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    } catch (Exception e1) {
                        reportError = e1;
                    }
                }
            } else if (type == 3) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    Uri imageUri = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.sharemywork) + mainActivity.getString(R.string.sharecontent));
                    // The stream is the FileProvider URI, so the receiving app reads the file
                    // through the granted permission.
                    intent.putExtra(Intent.EXTRA_STREAM, buildFileProviderUri(imageUri));
                    mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getString(R.string.msg_share_image)));
                    return;
                } catch (Exception e) {
                    try {
                        mainActivity.showToastError(e.toString());
                    } catch (Exception ignored) {
                    }
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    } catch (Exception e1) {
                        reportError = e1;
                    }
                }
            } else {
                // An unknown type code returns without a toast and without dismissing the progress
                // dialog.
                return;
            }
            // Records the exception that came from the failed Crashlytics call, then tells the
            // user the load failed.
            FirebaseCrashlytics.getInstance().recordException(reportError);
            try {
                if (mainActivity != null) mainActivity.dimissProgressDialog();
            } catch (Exception ignored) {
            }
            try {
                if (mainActivity != null) mainActivity.showToastError("Load Error!");
            } catch (Exception ignored) {
            }
        } else {
            // Reached when decoding failed or no path was given.
            try {
                if (mainActivity != null) mainActivity.dimissProgressDialog();
            } catch (Exception ignored) {
            }
            try {
                if (mainActivity != null) mainActivity.showToastError("Load Error!");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Below API 24 returns the file URI unchanged. From API 24 it returns a content URI from the
     * app's FileProvider authority, or null when the path is empty. FileProvider throws for files
     * outside its configured paths; the callers catch that.
     */
    private Uri buildFileProviderUri(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return uri;
        } else if (!TextUtils.isEmpty(uri.getPath())) {
            String path = uri.getPath();
            return FileProvider.getUriForFile(mainActivity, "ru.calvofen.bynumber.provider", new File(path));
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (Apps.update && local) {
                // The flag is cleared before reloading, so one set of Apps.update triggers one
                // reload.
                Apps.update = false;
                loadLocalPaints();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Looks for a download named after the hash code of name; for example, "a" hashes to 97,
     * giving path + "/Down/97.png". A negative hash puts a minus sign in the file name. The name
     * itself is returned when no such file exists.
     */
    private String hasDownloadFile(String name) {
        int nameCode = name.hashCode();
        String imagePath = path + "/Down/" + nameCode + ".png";
        if (new File(imagePath).exists()) {
            return imagePath;
        } else {
            return name;
        }
    }


    /**
     * Opens the number-coloring screen and records any launch failure instead of rethrowing it.
     */
    public void openColoring(String imageName, String biome, int paintId, boolean fromLocal) {
        try {
            NumberColoringFragment.launch(getActivity(), imageName, biome, paintId, fromLocal);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds the image name so that, once the repository finishes a reset, the coloring screen
     * reopens on it; the Boolean result is not checked.
     */
    public class ResetCallback implements AppManager.ValueCallback<Boolean>
    {
        public final String imageName;

        public ResetCallback(String imageName)
        {
            this.imageName = imageName;
        }

        @Override
        public void onValue(Boolean value)
        {
            openColoring(imageName, "myworks", 0, true);
        }
    }

    /**
     * Removes the position captured when the menu opened from both the cache and the adapter,
     * whatever Boolean the repository reports. Exceptions from an out-of-range position are
     * ignored.
     */
    public class DeleteCallback implements AppManager.ValueCallback<Boolean>
    {
        public int position;

        public DeleteCallback(int position)
        {
            this.position = position;
        }

        @Override
        public void onValue(Boolean value)
        {
            try {
                if(localImageBeans != null) {
                    localImageBeans.remove(position);
                    adapter.remove(position);
                }
            } catch (Exception ignored) { }
        }
    }
}
