package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Loads bitmaps from resources and assets and writes them out as PNG files.
 */
public final class BitmapUtil {

    /**
     * Writes the bitmap as a PNG at path, creating missing parent folders. A null bitmap writes
     * nothing.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        saveforshre(file, bitmap);
    }

    public static void saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        saveBitmap(new File(dir, name).getAbsolutePath(), bitmap);
    }

    public static void saveforshre(File file, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Decodes the drawable at its own pixel size, without density scaling, so images made for
     * the 720 px video canvas keep their size.
     */
    public static Bitmap loadResourceBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Id 0 (a name getIdentifier did not find) gives null.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        return loadResourceBitmap(context, resId);
    }

    /**
     * Decodes a file under assets/, for example "texture/hint3.png". Gives null when it cannot be
     * read.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }
}
