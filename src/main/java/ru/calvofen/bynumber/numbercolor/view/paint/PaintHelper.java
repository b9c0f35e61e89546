/*
 * Answers questions about one picture's painting state. It works out a progress percent from the
 * picture's DrawWorkProperty record, keeps the set of painted thumbs in default shared
 * preferences, and checks whether the archive or saved image exists at the paths PathInfo builds.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import ru.calvofen.bynumber.PhotoApp;

public final class PaintHelper {

    /**
     * width is read as the finished count and height as the total; for example, 45 and 60 give
     * 45*100/60 = 75. A null item, a negative count or a zero total gives 0, and the result is
     * capped at 100.
     */
    public static int getProgressPercent(DrawWorkProperty item) {
        int percent = 0;
        if (item != null) {
            int countDonePix2 = item.width;
            int allTemp = item.height;
            if (countDonePix2 >= 0 && allTemp > 0) {
                percent = countDonePix2 * 100 / allTemp;
            }
            percent = Math.min(100, percent);
        }
        return percent;
    }

    public static Set<String> getPaintThumbs() {
        // Locks on an interned string literal, so both preference methods here share one monitor.
        synchronized ("PREF_PAINT_THUMB") {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PhotoApp.Companion.getPhotoApp().getApplicationContext());
            return defaultSharedPreferences.getStringSet("PREF_PAINT_THUMB", new HashSet<>());
        }
    }

    public static void addPaintThumb(String thumb) {
        synchronized ("PREF_PAINT_THUMB") {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PhotoApp.Companion.getPhotoApp().getApplicationContext());
            // The set that getStringSet returns must not be changed in place, so a copy is edited
            // and stored. apply saves it asynchronously, and an existing thumb causes no write.
            Set<String> set = defaultSharedPreferences.getStringSet("PREF_PAINT_THUMB", new HashSet<>());
            if (!set.contains(thumb)) {
                Set<String> newSet = new HashSet<>(set);
                newSet.add(thumb);
                defaultSharedPreferences.edit().putStringSet("PREF_PAINT_THUMB", newSet).apply();
            }
        }
    }

    public static void deleteArchive(String thumb) {
        File file = new File(PathInfo.getArchivePath(thumb));
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean hasSavedFile(String imageName) {
        File file = new File(PathInfo.getSavedPath(imageName));
        return file.exists();
    }

    public static boolean hasArchive(String thumb) {
        File file = new File(PathInfo.getArchivePath(thumb));
        return file.exists();
    }

    /**
     * A missing record gives 0%, so an unknown thumb is never reported as fully painted.
     */
    public static boolean isFullyPainted(String thumb) {
        DrawWorkProperty item = GreenDaoUtils.findByName(thumb);
        return getProgressPercent(item) >= 100;
    }
}
