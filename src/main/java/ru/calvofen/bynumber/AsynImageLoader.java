/*
 * Loads images into ImageViews with Glide, showing a progress drawable during loading and a solid
 * color chosen at random when loading fails or there is no path. The entry points differ in
 * caching. displayImage lets Glide choose disk caching and keeps the memory cache. The Loc
 * variants skip both caches, so a file that changed at the same path is read again.
 * displayImageLocWork also adds a signature from a caller's number and decodes to a bitmap.
 * Exceptions are dropped silently in the two String-path methods and recorded to Crashlytics in
 * the others.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.Random;

public class AsynImageLoader {
    @SuppressLint("CheckResult")
    public static void displayImage(ImageView imageView, String pathImage) {
        try {
            // An empty or null path skips the request and shows a random color straight away.
            if (!TextUtils.isEmpty(pathImage)) {
                RequestOptions options = new RequestOptions().
                        placeholder(R.drawable.progressimage).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                        error(getRandomColorDrawable());
                Glide.with(imageView).load(pathImage).apply(options).into(imageView);
            } else {
                Glide.with(imageView).load(getRandomColorDrawable()).into(imageView);
            }
        } catch (Exception ex) {
        }
    }

    @SuppressLint("CheckResult")
    public static void displayImageLoc(ImageView imageView, String pathImage) {
        // Same flow as displayImage, but every load goes to the source, since neither the memory
        // cache nor the disk cache is used.
        try {
            if (!TextUtils.isEmpty(pathImage)) {
                RequestOptions options = new RequestOptions().
                        placeholder(R.drawable.progressimage)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(getRandomColorDrawable());
                Glide.with(imageView).load(pathImage).apply(options).into(imageView);
            } else {
                Glide.with(imageView).load(getRandomColorDrawable()).into(imageView);
            }
        } catch (Exception ex) {
        }
    }

    @SuppressLint("CheckResult")
    public static void displayImageLocFile(ImageView imageView, File pathImage) {
        try {
            RequestOptions options = new RequestOptions().
                    placeholder(R.drawable.progressimage)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(getRandomColorDrawable());
            Glide.with(imageView).load(pathImage).apply(options).into(imageView);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @SuppressLint("CheckResult")
    public static void displayImageLocWork(ImageView imageView, String pathImage, Long longit) {
        try {

            // The signature adds longit to the request key, so the same path with a new longit
            // counts as a different image.
            RequestOptions options = new RequestOptions().
                    placeholder(R.drawable.progressimage)
                    .skipMemoryCache(true)
                    .signature(new MediaStoreSignature("png",longit,1))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).
                    error(getRandomColorDrawable());
            // asBitmap makes Glide decode to a Bitmap rather than a Drawable, before the same view
            // target is applied.
            Glide.with(imageView).asBitmap().load(pathImage).apply(options).into(imageView);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Opaque white drawable.
     */
    private static Drawable getBlankDrawable() {
        int bgColor = Color.argb(255,255,255,255);
        return new ColorDrawable(bgColor);
    }

    /**
     * A new Random is made on each call, so each failed view can get its own color, for example
     * argb(255, 12, 200, 87).
     */
    private static Drawable getRandomColorDrawable() {
        Random rnd = new Random();
        int bgColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        return new ColorDrawable(bgColor);
    }

    /**
     * Fully transparent drawable, with alpha 0.
     */
    private static Drawable getTrasnparent() {
        int bgColor = Color.argb(0, 0, 0, 0);
        return new ColorDrawable(bgColor);
    }
}
