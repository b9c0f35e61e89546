/*
 * Sends a work's image through the system share action. On the first share, work.png is copied to
 * share.png, which is then wrapped in a FileProvider content Uri and sent with ACTION_SEND. The
 * listener gets onPrepare before and onShared after the activity is started, and onError only when
 * onPrepare throws, the one case that returns false.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImageShareHelper {

    public interface ShareListener {
        void onPrepare();
        void onShared();
        void onError();
    }

    public static boolean shareImage(Context context, String work, ShareListener listener) {
        if (listener != null) {
            try {
                listener.onPrepare();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError();
                return false;
            }
        }

        String out = PathUtils.getSharePngPath(context, work);
        File shareFile = new File(out);
        // An existing share.png is reused as is and not refreshed from work.png.
        if (!shareFile.exists()) {
            String src = PathUtils.getWorkPngPath(context, work);
            FileUtils.copyFile(src, out);
        }

        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        Uri bmpUri = FileProvider.getUriForFile(context, "ru.calvofen.bynumber.provider", shareFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Needed when context is not an Activity.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        context.startActivity(shareIntent);

        if (listener != null) {
            listener.onShared();
        }
        return true;
    }

}
