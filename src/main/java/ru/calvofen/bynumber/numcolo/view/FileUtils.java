/*
 * Static helpers for files used by the app: locating app-specific folders, reading and writing
 * text, copying streams and files, extracting zip archives, deleting trees, and exporting a PNG
 * into the shared Pictures collection. saveImageToGallery chooses MediaStore insertion on Android
 * Q and later, and otherwise a file copy into the public Pictures folder followed by a media scan.
 * copyFile and the image savers report failure by returning false or null instead of throwing,
 * while readText, writeText, unzip, unzipFile and readFile pass their exceptions to the caller.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static final String TAG = "m";

    /**
     * Returns the app-specific Downloads directory, created on demand, with a trailing "/" so
     * callers can append a file name directly.
     */
    public static String getDownloadPath(Context context) {

        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath() + "/";
    }

    /**
     * Passed to scanFile in saveImageLegacy; the scan result is ignored.
     */
    public static class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String s, Uri u) {

        }
    }

    /**
     * Rejoins lines with a single "\n", so line endings are normalised and a final newline is
     * dropped: "a\r\nb\n" gives "a\nb", and an empty stream gives "". Bytes are decoded with the
     * default charset.
     */
    public static String readText(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        int idx = 0;
        while ((line = reader.readLine()) != null) {
            // Puts a separator before every line except the first.
            if (idx >= 1) {
                sb.append("\n");
            }
            sb.append(line);
            idx++;
        }
        // Closing the reader closes in as well; on an exception the reader is left open.
        reader.close();
        return sb.toString();
    }

    /**
     * Depth-first delete: files are removed, subdirectories recursed into, then the directory
     * itself. Null, missing or non-directory arguments are ignored, so a plain file path deletes
     * nothing. delete() results are not checked, so a file that cannot be removed leaves its
     * parents in place without an error.
     */
    public static void deleteRecursively(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }

        // listFiles returns null on an I/O error, which requireNonNull turns into a
        // NullPointerException.
        for (File file : Objects.requireNonNull(directory.listFiles())) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteRecursively(file);
            }
        }
        directory.delete();
    }

    /**
     * Truncates and overwrites the file, encoding with the default charset; the writer is closed
     * even when write throws.
     */
    public static void writeText(File file, String text) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file.toString()));
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /**
     * Copies until the end of the stream; neither stream is flushed or closed, so the caller owns
     * both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        int BUFFER_LENGTH = 8192;
        int bytesRead;
        byte[] buffer = new byte[BUFFER_LENGTH];
        while ((bytesRead = is.read(buffer)) > 0) {
            os.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Extracts every entry under path, creating the directory if needed and overwriting existing
     * files. An entry whose canonical path leaves the target, such as "../x", raises
     * SecurityException, and entries extracted before it stay on disk.
     */
    public static void unzip(InputStream in, String path) throws IOException, SecurityException {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The canonical form resolves "." and ".." so the prefix checks below compare real
        // locations.
        String canonicalDirPath = dir.getCanonicalPath();
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        try {
            ZipEntry entry;
            int readSize;
            int BUFFER_LENGTH = 4096;
            byte[] buffer = new byte[BUFFER_LENGTH];
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // The equals test lets a directory entry that resolves to the target itself,
                    // such as "./", pass.
                    File fileIntermediate = new File(dir, entry.getName());
                    String canonicalIntermediatePath = fileIntermediate.getCanonicalPath();
                    // entries must stay inside the target directory
                    if (!canonicalIntermediatePath.equals(canonicalDirPath)
                            && !canonicalIntermediatePath.startsWith(canonicalDirPath + File.separator)) {
                        throw new SecurityException();
                    }
                    if (!fileIntermediate.exists()) {
                        fileIntermediate.mkdirs();
                    }
                } else {
                    File f = new File(path, entry.getName());
                    // The separator appended to the prefix stops a sibling such as "<target>2/f"
                    // from matching "<target>"; unlike directories, a file may never resolve to
                    // the target itself.
                    String canonicalFilePath = f.getCanonicalPath();
                    // entries must stay inside the target directory
                    if (!canonicalFilePath.startsWith(canonicalDirPath + File.separator)) {
                        throw new SecurityException();
                    }

                    // Replaces any existing file of the same name.
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        while ((readSize = zin.read(buffer)) > 0) {
                            os.write(buffer, 0, readSize);
                        }
                    } finally {
                        os.close();
                    }
                    // The read loop above ends at the end of the current entry, where read returns
                    // -1.
                    zin.closeEntry();
                }
            }
        } finally {
            // Closing zin also closes the caller's stream in.
            zin.close();
        }
    }

    /**
     * True only when every name exists under rootDir, as a file or a directory. Null arguments or
     * an empty list return false, so an empty list never counts as all present.
     */
    public static boolean allFilesExist(File rootDir, String[] names) {

        if (rootDir == null || names == null || names.length == 0) {
            return false;
        }
        for (String name : names) {
            if (!new File(rootDir, name).exists()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Copies one regular file, overwriting out. Returns false when the source is missing or is a
     * directory, and on any exception, which is first recorded in Crashlytics.
     */
    public static boolean copyFile(String in, String out) {

        File inFile = new File(in);
        if (!inFile.exists()) {
            return false;
        }

        if (inFile.isFile()) {
            File outFile = new File(out);
            try {
                FileInputStream fis = new FileInputStream(inFile);
                try {
                    FileOutputStream fos = new FileOutputStream(outFile);
                    try {
                        FileChannel src = fis.getChannel();
                        FileChannel dst = fos.getChannel();
                        // Transfers from position 0 for the source's current size, through the
                        // channels of the streams opened above.
                        src.transferTo(0, src.size(), dst);
                    } finally {
                        // The nested finally blocks close fos before fis, each even when the step
                        // inside it throws.
                        fos.close();
                    }
                } finally {
                    fis.close();
                }
                return true;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Names are tried in array order, so order sets priority: with {"a.png", "b.png"} and both
     * present, a.png is returned. Directories are skipped, and null is returned when nothing
     * matches or the inputs are null or empty.
     */
    public static File findFirstFile(File rootDir, String[] names) {

        if (rootDir == null || names == null || names.length == 0) {
            return null;
        }
        for (String name : names) {
            File file = new File(rootDir, name);
            if (file.exists() && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /**
     * The "works" folder under app-specific Documents storage, created on demand. The result
     * always ends in "/", which PathUtils.getWorkDir relies on when it appends a work name.
     */
    public static String getWorksDir(Context context) {

        File f = new File(context.getExternalFilesDir("Documents"), "works");
        if (!f.exists()) {
            f.mkdirs();
        }

        String path = f.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * Reads the whole file as text through readText, with the same line-ending rules.
     */
    public static String readFile(File f) throws Exception {
        FileInputStream fis = new FileInputStream(f);
        String s = FileUtils.readText(fis);
        fis.close();
        return s;
    }

    /**
     * Deletes one file or empty directory; an empty or null name and a missing file are no-ops,
     * and failures are ignored.
     */
    public static void deleteFile(String filename) {

        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * unzip closes the stream opened here when it finishes or fails.
     */
    public static void unzipFile(String filePath, String zipDirPath) throws IOException, SecurityException {
        unzip(new FileInputStream(filePath), zipDirPath);
    }

    /**
     * Q is API 29, the level that added RELATIVE_PATH and IS_PENDING. Returns a content Uri, a
     * file Uri, or null on failure.
     */
    public static Uri saveImageToGallery(Context context, String path, String name, String folder) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveImageViaMediaStore(context, path, name, folder);
        } else {
            return saveImageLegacy(context, path, name, folder);
        }
    }

    /**
     * Copies the PNG at path into Pictures/<folder>/ of shared storage under name. The row is
     * inserted with IS_PENDING set to 1, which hides it from other apps until the bytes are
     * written; the update then clears the flag. On failure, both streams are closed, the partly
     * created row is deleted and null is returned.
     */
    public static Uri saveImageViaMediaStore(Context context, String path, String name, String folder) {
        ContentResolver mContentResolver = context.getContentResolver();
        FileInputStream fis = null;
        OutputStream fos = null;
        Uri insertedUri = null;
        try {
            fis = new FileInputStream(path);
            ContentValues value = new ContentValues();
            value.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            value.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            value.put(MediaStore.Images.Media.IS_PENDING, 1);
            value.put(MediaStore.Images.Media.RELATIVE_PATH, String.format("%s/%s/", Environment.DIRECTORY_PICTURES, folder));
            insertedUri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            fos = mContentResolver.openOutputStream(insertedUri);
            copyStream(fis, fos);
            // The update sends all values again, with only IS_PENDING changed to 0.
            value.put(MediaStore.Images.Media.IS_PENDING, 0);
            mContentResolver.update(insertedUri, value, null, null);

            fis.close();
            fos.flush();
            fos.close();
            return insertedUri;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            closeQuietly(fis);
            closeQuietly(fos);
            if (insertedUri != null) {
                try {
                    mContentResolver.delete(insertedUri, null, null);
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Closes c if it is not null, ignoring IOException; used in the failure path so one close
     * error does not hide the original one.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Pre-Q path that copies into the public Pictures/<folder> directory; writing there on those
     * versions needs storage write permission. mkdir creates only the last level, so Pictures
     * itself must already exist.
     */
    public static Uri saveImageLegacy(Context context, String path, String name, String folder) { //Older Android OS
        try {
            String strDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            String strDir = strDirectory + File.separator + folder;

            File f = new File(strDir);
            if (!f.exists()) {
                f.mkdir();
            }
            String destPath = strDir + File.separator + name;
            if (copyFile(path, destPath)) {
                // scanFile runs asynchronously, so the file Uri is returned before the gallery has
                // indexed the image.
                MediaScannerConnection.scanFile(context, new String[]{destPath}, new String[]{"image/png"}, new EmptyScanListener());
                return Uri.fromFile(new File(destPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rules as deleteRecursively: a path that is not a directory deletes nothing.
     */
    public static void deletePath(String path) {
        deleteRecursively(new File(path));
    }
}
