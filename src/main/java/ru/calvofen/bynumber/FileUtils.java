/*
 * Static helpers for the app's files, images and short messages. Bitmaps go to and from Base64
 * text, copy, copyDirectory and copyFile call one another to copy a tree, and deleteRecursive and
 * deleteAllPaints remove one. getDataFolder picks a base directory, either a saved preference or
 * app storage, and builds nested folders under it. obtainLocalImages gathers image files from a
 * folder and from the works directory into one sorted list. Other members report disk space, size
 * grid columns to the screen, format byte counts and times, restart the process and show a
 * snackbar or toast.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FileUtils {

  /**
   * Everything up to and including the first comma is dropped, so a data-URI header is skipped;
   * with no comma, indexOf gives -1 and the whole string is decoded. Malformed Base64 makes decode
   * throw IllegalArgumentException, and bytes that are not an image make decodeByteArray return
   * null.
   */
  public static Bitmap convert(String base64Str) throws IllegalArgumentException {
    byte[] decodedBytes = Base64
        .decode(base64Str.substring(base64Str.indexOf(",") + 1), Base64.DEFAULT);
    return BitmapFactory
        .decodeByteArray(decodedBytes, 0, decodedBytes.length);
  }

  /**
   * PNG is lossless, so the quality value 100 has no effect on it. Base64.DEFAULT wraps the output
   * with line breaks, and convert(String) accepts these when decoding.
   */
  public static String convert(Bitmap bitmap) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
  }

  /**
   * Entry point of the recursive copy. A directory goes to copyDirectory, which calls back here
   * for each entry, so nested trees are copied depth first; anything else is copied as a single
   * file.
   */
  public static void copy(Context context, File oldLocation, File newLocation) throws Exception {
    try {

      if (oldLocation.isDirectory()) {
        copyDirectory(context, oldLocation, newLocation);
      } else {
        copyFile(context, oldLocation, newLocation);
      }
    } catch (Exception e) {
    }
  }

  public static void copyDirectory(Context context, File sourceLocation, File targetLocation)
      throws Exception {
    try {
      // The target directory is made before its entries are copied, since FileOutputStream cannot
      // create a file inside a missing directory. mkdir makes one level only, which is enough
      // because each level is created as the recursion reaches it.
      if (!targetLocation.exists()) {
        targetLocation.mkdir();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    try {
      // list() gives null when the source is not a readable directory. requireNonNull then throws,
      // and the exception is recorded in Crashlytics instead of reaching the caller.
      for (String filename : Objects.requireNonNull(sourceLocation.list())) {
        copy(context, new File(sourceLocation, filename),
            new File(targetLocation, filename));
      }
    } catch (Exception e1) {
      FirebaseCrashlytics.getInstance().recordException(e1);
    }
  }

  /* On failure, shows a red toast for a full disk or a denied permission */
  public static void copyFile(Context context, File sourceLocation, File targetLocation) throws Exception {

    // try-with-resources closes both streams, even when the copy fails; an existing target file is
    // overwritten.
    try (InputStream inputStream = new FileInputStream(sourceLocation); OutputStream outputStream = new FileOutputStream(targetLocation)) {

      // Copies in 1024-byte chunks until read returns -1 at end of file. On failure the exception
      // message is matched by its text: a message containing "No space" selects the full-disk
      // string and one containing "Permission denied" selects the permission string. The toast is
      // restyled only when getView returns a view. Every failure, matched or not, is recorded in
      // Crashlytics.
      byte[] buffer = new byte[1024]; int length; while ((length = inputStream.read(buffer)) > 0) { outputStream.write(buffer, 0, length);} }catch (Exception e){ if (context!=null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("No space")){ try {Toast toast = Toast.makeText(context, R.string.empttysize, Toast.LENGTH_LONG);toast.setGravity(Gravity.CENTER, 0, 0);try { TextView v = toast.getView()!=null?toast.getView().findViewById(android.R.id.message):null;View vToast = toast.getView();if (v != null && vToast != null){v.setTextColor(Color.WHITE);
        try {v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);} catch (Exception ignore){}
          vToast.setBackgroundColor(Color.RED);}}catch (Exception ignore){}toast.show();}catch (Exception ignore){}}else
      if (context!=null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Permission denied")){try {Toast toast = Toast.makeText(context, R.string.info_permission_denied, Toast.LENGTH_LONG);toast.setGravity(Gravity.CENTER, 0, 0);try { TextView v = toast.getView()!=null?toast.getView().findViewById(android.R.id.message):null;View vToast = toast.getView();if (v != null && vToast != null){v.setTextColor(Color.WHITE);try { v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);} catch (Exception ignore){}
        vToast.setBackgroundColor(Color.RED);}}catch (Exception ignore){}toast.show();}catch (Exception ignore){}}FirebaseCrashlytics.getInstance().recordException(e); }}

  public static boolean deleteFile(String path) {
    File file = new File(path.replace("file://", ""));
    return file.delete();
  }

  /**
   * Children are deleted before their parent because File.delete fails on a directory that still
   * has entries. A null argument does nothing, and a directory that cannot be listed is still
   * passed to delete.
   */
  public static void deleteRecursive(File fileOrDirectory) {

    if (fileOrDirectory != null) {
      if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null && Objects.requireNonNull(fileOrDirectory.listFiles()).length > 0) {
        for (File child : Objects.requireNonNull(fileOrDirectory.listFiles())) {
          deleteRecursive(child);
        }
      }
      fileOrDirectory.delete();
    }
  }

  @SuppressLint("DefaultLocale")
  public static String humanReadableByteCountBin(long bytes) {
    // The early return keeps exp at 1 or more below, since charAt(exp - 1) needs an index of at
    // least 0; values under 1000 print as whole bytes, such as "999 B".
    if (bytes < 1000) {
      return bytes + " B";
    }
    // Uses powers of 1000. Example: 1500 gives exp = floor(log 1500 / log 1000) = 1, then 1500 /
    // 1000 = 1.5 with prefix k, so "1.5 kB"; 2,500,000 gives exp 2 and "2.5 MB". The decimal
    // separator follows the default locale.
    int exp = (int) (Math.log(bytes) / Math.log(1000));
    return String.format("%.1f %sB", bytes / Math.pow(1000, exp), ("kMGTPE").charAt(exp - 1) + "");
  }

  /**
   * Screen width is turned from pixels into dp by dividing by density, then divided by itemWidth
   * in dp and clamped to 2..6. Example: 1080 px at density 2.625 is 411 dp, and 411 / 170 = 2
   * columns; a 960 dp screen gives 5. itemWidth must be above 0, because integer division by zero
   * throws.
   */
  public static int getGridColumnSizeFromWidth(Activity context, int itemWidth) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int screenWidth = (int) (displayMetrics.widthPixels / context.getResources()
            .getDisplayMetrics().density);
    int columnSize = (int) (screenWidth / itemWidth);

    if (columnSize < 2) {
      return 2;
    }
    if (columnSize > 6) {
      return 6;
    }
    return columnSize;
  }

  public static long getTotalSpaceAvailable(String path) {
    StatFs statFs = new StatFs(path);
    // Whole capacity of the file system holding path, in bytes, as block count times block size;
    // used space is not subtracted.
    return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
  }

  /* All Data Folder */
  public static File getDataFolder(Context context, String folder) {

    File result = null;
    File externalDirectory = null;
    SharedPreferences preferences = null;
    try {
      preferences = PreferenceManager.getDefaultSharedPreferences(context);
    } catch (Exception ignore) {
    }

    // A stored "directorio" value replaces the app storage base. Without it,
    // getExternalFilesDir(folder) already names the requested folder, so it is returned as is. The
    // internal files dir and then the data dir are fallbacks for when external storage is
    // unavailable, and these fallbacks do not append folder.
    String maxValue = (preferences != null && preferences.contains("directorio")) ? preferences.getString("directorio", null) : null;
    if(maxValue == null){
      externalDirectory = context.getExternalFilesDir(folder);
      if (externalDirectory == null) {
        externalDirectory = context.getFilesDir();
      }

      if (externalDirectory != null) {
        return externalDirectory;
      }

      return new File(context.getApplicationInfo().dataDir);
    } else {
      externalDirectory = new File(maxValue);
      // A saved directory that is missing is created. If mkdir fails, the same app storage
      // fallbacks as above apply, and the preference is ignored for this call.
      if (!externalDirectory.exists()) {
        if (!externalDirectory.mkdir()) {
          externalDirectory = context.getExternalFilesDir(folder);
          if (externalDirectory == null) {
            externalDirectory = context.getFilesDir();
          }

          if (externalDirectory != null) {
            return externalDirectory;
          }

          return new File(context.getApplicationInfo().dataDir);
        }
      }
    }

    if (folder == null) {
      return externalDirectory;
    }
    // Each leading path prefix is resolved through a recursive call, and the last segment names the
    // result. A failed recursive step returns null.
    String[] stringTokenizer = folder.split("/");
    // Example: "a/b/c" recurses for "a" and then for "a/b", each of which creates its own level.
    // That leaves externalDirectory at base/a/b and folder at "c", so the result is base/a/b/c.
    for (int i = 0; i < stringTokenizer.length; i++) {
      if (stringTokenizer.length > 0) {
        if (i < stringTokenizer.length - 1) { externalDirectory = getDataFolder(context, TextUtils.join("/", Arrays.copyOfRange(stringTokenizer, 0, i + 1)));
          if (externalDirectory == null) return null; } folder = stringTokenizer[i]; } }

    result = new File(externalDirectory, folder);

    // The last level is created only when its parent is writable. If the parent is not writable, a
    // File for a missing path is returned; null is returned only when mkdir itself fails.
    if (result != null && !result.exists()) {
      if (externalDirectory.canWrite()) {
        if (!result.mkdir()) {
          return null;
        }
      }
    }
    return result;
  }

  /* FreeSpace */
  public static long getFreeSpaceAvailable(String path) {
    StatFs statFs = new StatFs(path);
    // Counts only the blocks available to the app, which can be fewer than the free blocks, since
    // part of the free space may be reserved for the system.
    return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
  }

  /**
   * Every ".png" in the name is removed and the rest is used as a preference key. An empty key, a
   * null preferences object or a missing key gives "".
   */
  private static String numberFileName(String f, SharedPreferences p) {
    String localFile = f;
    String extension = ".png";
    localFile = localFile.replace(extension, "");
    if (TextUtils.isEmpty(localFile) || p == null || !p.contains(localFile)) {
      return "";
    }
    return p.getString(localFile, "");
  }

  /**
   * Two sources feed one list. Under folder, each file one level inside each subdirectory is added
   * with a path relative to folder, "dir/file", and false as the last argument. Under the works
   * directory, each subdirectory holding work.png is added under the subdirectory's name, with its
   * absolute path and true. Files lying directly in folder and any deeper levels are skipped, and
   * a bean that fails to build is dropped.
   */
  public static List<LocalImageBean> obtainLocalImages(String folder, Context mContext) {
    List<LocalImageBean> imageList = new ArrayList<>();

    File file = new File(folder);
    if (file.listFiles() != null) {
      File[] c = file.listFiles();
      if (c != null) {
        for (File columnIds : c) {
          if (columnIds.isDirectory()) {
            if (TextUtils.isEmpty(columnIds.getName())) {
              continue;
            }

            File[] subc = columnIds.listFiles();
            if (subc != null) {
              for (File subcolumnIds : subc) {
                if (subcolumnIds.isFile()) {
                  if (TextUtils.isEmpty(subcolumnIds.getName())) {
                    continue;
                  }
                  try {
                    LocalImageBean image = new LocalImageBean(
                        subcolumnIds.getName(),
                        columnIds.getName() + "/" + subcolumnIds.getName(),
                        formatTimeStamp(subcolumnIds.lastModified()),
                        subcolumnIds.lastModified(),
                        getIMGSize(subcolumnIds), false);
                    imageList.add(image);
                  } catch (Exception ignored) {
                  }
                }
              }
            }
          }
        }
      }
    }
    File works = new File(ru.calvofen.bynumber.numcolo.view.FileUtils.getWorksDir(mContext));

    if (works.listFiles() != null) {
      File[] c = works.listFiles();
      if (c != null) {
        for (File columnIds : c) {
          if (columnIds.isDirectory()) {
            if (TextUtils.isEmpty(columnIds.getName())) {
              continue;
            }
            File work = new File(columnIds, "work.png");
            if (work.isFile() && work.exists()) {

              try {
                LocalImageBean image = new LocalImageBean(columnIds.getName(),
                        work.getAbsolutePath(), formatTimeStamp(work.lastModified()), work.lastModified(), getIMGSize(work), true);
                imageList.add(image);
              } catch (Exception ignored) {
              }
            }
          }
        }
      }
    }

    // TimestampComparator orders the entries from both sources together.
    Collections.sort(imageList, new TimestampComparator());
    return imageList;
  }

  public static String formatTimeStamp(long timestamp) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timestamp);
    int year = calendar.get(Calendar.YEAR);
    // Calendar months start at 0, hence the +1.
    int month = calendar.get(Calendar.MONTH) +
        1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    int minutes = calendar.get(Calendar.MINUTE);
    int seconds = calendar.get(Calendar.SECOND);

    // Fields are not zero-padded, so minute 7 and second 3 print as 7 and 3, not 07 and 03. The
    // time uses the device's default time zone.
    return year + "/" + month + "/" + day + " (" + hours + ":" + minutes + ":" + seconds + ")";
  }

  /**
   * Gives 0 when length throws; File.length also gives 0 for a missing file.
   */
  private static long getIMGSize(File imgfile) {
    try {
      return imgfile.length();
    } catch (Exception ingore) {
    }
    return 0;
  }

  /**
   * An alarm reopens the activity's own intent one second later, and then the current process is
   * killed, so the app starts again in a fresh process. The alarm must be set before killProcess,
   * because nothing after that call runs. A null activity does nothing.
   */
  @SuppressLint("WrongConstant") public static void restartApp2(Activity activity) {

    if (activity == null) {
      return;
    }

    try {
      AlarmManager alm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
      if (alm != null) {
        alm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getActivity(activity.getBaseContext(), 0, new Intent(activity.getIntent()), PendingIntent.FLAG_IMMUTABLE));
      }
      Process.killProcess(Process.myPid());
    } catch (Exception ignore) {
    }
  }

  public static void showFastSnackBar(String text, View contextView, Context context) {
    showTimeSnackBar(text, contextView, context);
  }

  /**
   * A snackbar needs a view to attach to, so a toast is the fallback when only a context is given;
   * with neither, nothing is shown. The toast is centred, and when getView returns a view it shows
   * white text on red.
   */
  private static void showTimeSnackBar(String text, View contextView, Context context) {
    if(contextView != null){
      Snackbar.make(contextView, text, Snackbar.LENGTH_SHORT).show();
    }else if(context != null){
      try {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        try { TextView v = toast.getView()!=null?toast.getView().findViewById(android.R.id.message):null;
          View vToast = toast.getView(); if (v != null && vToast != null){v.setTextColor(Color.WHITE); try { v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);} catch (Exception ignore){}vToast.setBackgroundColor(Color.RED);}}catch (Exception ignore){}
         toast.show();
      }catch (Exception ignore){}
    }
  }

  public static long getBitmapByteCount(Bitmap bitmap) {
    return bitmap.getByteCount();
  }

  /**
   * Only one level is removed: File.delete leaves in place any subdirectory that still has
   * entries, and the folder delete then has no effect either. A path that is not a directory is
   * left alone.
   */
  public static void deleteAllPaints(String downloadFloder) {
    try {
      File cacheFolder = new File(downloadFloder);

      if (cacheFolder.isDirectory()) {
        String[] children = cacheFolder.list();
        if (children != null) {
          for (String child : children) {
            new File(cacheFolder, child).delete();
          }
        }
        cacheFolder.delete();
      }
    } catch (Exception ignore) {
      FirebaseCrashlytics.getInstance().recordException(ignore);
    }
  }
}
