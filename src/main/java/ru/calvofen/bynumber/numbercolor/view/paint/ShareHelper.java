/*
 * Sends a saved image, a saved video or a line of text to another app through a system chooser.
 * The chooser can be limited to one installed app, found by a fragment of its package or activity
 * name. share picks the target with findSharePackage and builds the ACTION_SEND intent. For files
 * it turns the path into a URI the receiver may read, via toShareableUri. Failures show a toast
 * and go to Crashlytics instead of propagating.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.List;

import ru.calvofen.bynumber.R;

public final class ShareHelper {

    /**
     * Returns null when the path is empty. From API 24 the file is wrapped through FileProvider,
     * and the authority string must match the provider the app declares.
     */
    public static Uri toShareableUri(Uri uri, Context context) {
        Uri result = null;
        // Before API 24 the raw file URI is returned unchanged, even when its path is empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = uri;
        } else {
            if (!TextUtils.isEmpty(uri.getPath())) {
                String path = uri.getPath();
                File file = new File(path);
                result = FileProvider.getUriForFile(context, "ru.calvofen.bynumber.provider", file);
            }
        }
        return result;
    }

    /**
     * Returns the package of the first ACTION_SEND text/plain handler whose package name or
     * activity class name, lowercased, contains pkg, so pkg must itself be lowercase to match. For
     * example, pkg "foo.bar" matches a package named "com.foo.bar". Returns null when pkg is
     * empty, when nothing matches, or when the lookup throws.
     */
    public static String findSharePackage(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The query always uses text/plain, even when share later sends an image or video.
        intent.setType("text/plain");
        String resolvePackageName = null;
        try {
            if (context.getPackageManager() != null) {
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                if (list != null && !list.isEmpty()) {
                    for (ResolveInfo info : list) {
                        if (!TextUtils.isEmpty(pkg)) {
                            ActivityInfo activityInfo = info.activityInfo;
                            if (!(activityInfo == null)) {
                                String packageName = activityInfo.packageName;
                                String name = activityInfo.name;
                                if ((!TextUtils.isEmpty(packageName) && packageName.toLowerCase().contains(pkg)) || (!TextUtils.isEmpty(name) && name.toLowerCase().contains(pkg))) {
                                    resolvePackageName = packageName;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return resolvePackageName;
    }

    /**
     * shareBy 0 does nothing. Values 1 and 2 each restrict the intent to one app if
     * findSharePackage finds it, and any other value leaves the chooser open to every handler.
     * type 1 sends filePath as an image, type 2 as a video, and type 3 sends the filePath string
     * itself as the text.
     */
    public static void share(Context context, int shareBy, int type, String filePath) {

        if (shareBy != 0) {
            Exception e;
            try {
                String packageName = null;
                try {
                    if (shareBy == 1) {
                        packageName = findSharePackage(context, "facebook.katana");
                    } else if (shareBy == 2) {
                        packageName = findSharePackage(context, "instagram.android");
                    }
                } catch (Exception e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // When no package was found the intent stays unrestricted, so the chooser
                    // lists every handler instead of failing.
                    if (!TextUtils.isEmpty(packageName)) {
                        sendIntent.setPackage(packageName);
                    }
                    if (type == 1) {
                        // A missing file leaves the intent with no MIME type and no stream, and
                        // the chooser still opens.
                        if (fileExists(filePath)) {
                            sendIntent.setType("image/*");
                            Uri fromFile = Uri.fromFile(new File(filePath));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Lets the receiving app read the shared URI.
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            sendIntent.putExtra(Intent.EXTRA_STREAM, toShareableUri(fromFile, context));
                        }
                    } else if (type == 2) {
                        if (fileExists(filePath)) {
                            sendIntent.setType("video/*");
                            Uri fromFile = Uri.fromFile(new File(filePath));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            sendIntent.putExtra(Intent.EXTRA_STREAM, toShareableUri(fromFile, context));
                        }
                    } else if (type == 3) {
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, filePath);
                    }
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    // Text shares keep filePath as their only EXTRA_TEXT; file shares get a
                    // caption built from two string resources.
                    if (type != 3) {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sharemywork) + context.getString(R.string.sharecontent));
                    }
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_to_friend)));
                    // Returning here skips the toast and crash report below, which run only after
                    // a catch has set e.
                    return;
                } catch (Exception e2) {
                    e = e2;
                }
            } catch (Exception e3) {
                e = e3;
            }
            try {
                // The toast has its own try, so a failure to show it still lets the exception be
                // recorded.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            } catch (Exception ignore) {
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A null path counts as missing.
     */
    public static boolean fileExists(String path) {
        if (path != null) {
            return new File(path).exists();
        }
        return false;
    }

}
