/*
 * Copies a tree of bundled assets into a local folder, and offers small file and stream helpers
 * for the paint view. initCopy stores the context, source folder and target folder in static
 * fields, then calls startCopy to list the source folder. copyNext handles one entry at a time
 * through prepareCurrentFile, dispatchByInstall and checkExistingOrCopy, and advanceFile calls
 * copyNext again. The walk is a single chain of calls rather than a loop, and its cursor lives in
 * static fields. An entry that cannot be copied as a file is walked as a subfolder through
 * copyFallback, and loadRipplePaths builds Paths from an XML asset's d attributes.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.graphics.PathParser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

import ru.calvofen.bynumber.Apps;

public final class FileUtil {
    /**
     * Asset folder being walked; copyFallback swaps it for a subfolder and restores it afterwards.
     */
    public static String assetDir;
    /**
     * Local folder that receives the copies of assetDir's entries.
     */
    public static String localDir;
    public static Context context;
    /**
     * Listing of assetDir; with fileIndex it forms the walk's cursor, and an index past the end
     * finishes the listing.
     */
    public static String[] assetFiles;
    public static int fileIndex;
    /**
     * Set to 1 for each entry so a prefixed name keeps split index 1; prepareFromStart lowers it
     * to 0, which makes checkExistingOrCopy skip a target that already exists.
     */
    public static int copyMode;
    public static boolean firstInstall;
    /**
     * Target-side name, shortened for prefixed entries, while currentAssetPath keeps the full
     * asset name.
     */
    public static String currentFile;
    public static String currentAssetPath;
    public static String currentTargetPath;
    /**
     * Nonzero makes checkExistingOrCopy overwrite an existing target; it is set only for define on
     * first install.
     */
    public static int forceCopy;
    public static int pendingCount;
    /**
     * Count of nested subfolder walks in progress; while above zero, reaching the end of a listing
     * returns to copyFallback instead of reporting completion.
     */
    private static int subWalkDepth;


    /**
     * Resets the cursor for the freshly listed folder and starts the walk; if listing throws,
     * onCopyFailed is called and nothing is copied from this folder.
     */
    public static void startCopy() {

        try {
            assetFiles = context.getAssets().list(assetDir);

            pendingCount = 0;
            fileIndex = 0;

            copyNext();

        } catch (Exception e) {
            onCopyFailed();
        }

    }

    public static void copyNext() {
        if (assetFiles == null || fileIndex >= assetFiles.length) {
            // Only the outermost walk reports completion; a nested walk just returns into
            // copyFallback, which restores the parent's cursor.
            if (subWalkDepth == 0) {
                onAllCopied();
            }
            return;
        }

        currentFile = assetFiles[fileIndex];
        // The asset path keeps the original name even when currentFile is shortened below.
        currentAssetPath = assetDir + "/" + currentFile;
        copyMode = 1;

        // Names without an underscore need no prefix handling and are always considered for
        // copying.
        if (!currentFile.contains("_")) {
            prepareCurrentFile();
            return;
        }

        // Prefixed assets are only taken when the prefix matches; the part after "_" is the target name
        if (!currentFile.startsWith(Apps.resolutionPrefix)) {
            advanceFile();
            return;
        }

        // Example: with prefix hd, hd_icon.png becomes icon.png, while hd_a_b.png becomes a,
        // because only the piece between the first and second underscore is kept.
        String fileName = currentFile.split("_")[copyMode];
        currentFile = fileName;

        prepareCurrentFile();
    }

    public static void prepareCurrentFile() {
        // The target is built from the possibly shortened name, so a prefixed asset is stored
        // under its short name.
        currentTargetPath = localDir + "/" + currentFile;

        // On first install, define is always overwritten, even if a local copy exists.
        if (currentFile.equals("define") && firstInstall) {
            forceCopy = 1;
            dispatchByInstall();
            return;
        }

        prepareDefault();
    }

    public static void prepareDefault() {
        forceCopy = 0;
        dispatchByInstall();
    }

    /**
     * For dailyfrominstall on first install copyMode stays 1, so checkExistingOrCopy overwrites an
     * existing file; every other entry goes through prepareFromStart.
     */
    public static void dispatchByInstall() {
        if (currentFile.equals("dailyfrominstall") && firstInstall) {
            checkExistingOrCopy();
            return;
        }

        prepareFromStart();
    }

    public static void prepareFromStart() {
        copyMode = 0;
        checkExistingOrCopy();
    }

    public static void checkExistingOrCopy() {
        File targetFile = new File(currentTargetPath);

        // A missing target, a folder at the target path or forceCopy all lead to copying. An asset
        // subfolder whose local folder already exists also lands here, and copyAsset's failure
        // then routes it into copyFallback.
        if (!targetFile.exists() || targetFile.isDirectory() || forceCopy != 0) {
            copyAsset();
            return;
        }

        // Target exists and no copy is forced: mode 0 skips it, and mode 1 (dailyfrominstall on
        // first install) overwrites it.
        if (copyMode == 0) {
            advanceFile();
            return;
        }

        copyAsset();
    }

    /**
     * Overwrites the target with the asset's bytes; on success copyStreamAndClose has already
     * closed both streams, and only then does the walk advance from here.
     */
    public static void copyAsset() {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getAssets().open(currentAssetPath);
            output = new FileOutputStream(currentTargetPath);

            copyStreamAndClose(input, output);

        } catch (Exception e) {
            closeInputQuietly(input);
            closeOutputQuietly(output);
            // Any exception takes this route, whether from opening the asset, creating the target
            // or copying it, and the entry is then treated as a folder.
            copyFallback();
            return;
        }

        advanceFile();
    }

    public static void copyFallback() {
        try {
            // The asset could not be opened as a file, so copy it as a directory
            File targetFile = new File(currentTargetPath);
            targetFile.mkdirs();

            // initCopy replaces assetDir, localDir, assetFiles and fileIndex with the
            // subdirectory's values and walks that subdirectory before returning; the parent's
            // values are restored afterwards.
            String parentAssetDir = assetDir;
            String parentLocalDir = localDir;
            String[] parentFiles = assetFiles;
            int parentIndex = fileIndex;
            // Raised before the nested walk so that reaching its end does not fire onAllCopied.
            subWalkDepth++;
            try {
                initCopy(context, currentAssetPath, currentTargetPath, firstInstall);
            } finally {
                // Because this runs in finally, the parent cursor is restored even if the nested
                // walk throws, so advanceFile resumes at the entry after this folder.
                subWalkDepth--;
                assetDir = parentAssetDir;
                localDir = parentLocalDir;
                assetFiles = parentFiles;
                fileIndex = parentIndex;
            }

            advanceFile();
        } catch (Exception e) {
            onCopyFailed();
        }
    }

    /**
     * Moves on by calling copyNext again, so each entry deepens the call chain instead of
     * returning.
     */
    public static void advanceFile() {
        fileIndex++;
        copyNext();
    }

    /**
     * Copies the asset once to ripple_brush under Apps.folderPath, then parses that copy as XML
     * and turns each attribute named d into a Path, in document order. Returns an empty list if
     * copying or parsing fails; if one d value fails to parse, it returns the paths found before
     * it.
     */
    public static ArrayList<Path> loadRipplePaths(Context context, String assetPath) {
        ArrayList<Path> paths = new ArrayList();
        File targetdir = new File(Apps.folderPath);
        File targetFile = targetdir;
        try {
            if (!targetdir.exists()) {
                targetdir.mkdirs();
            }
            // An existing ripple_brush is reused, so the asset is read only when that file is
            // absent.
            targetFile = new File(targetdir, "ripple_brush");
            if (!targetFile.exists()) {
                // newSave1 records its own failures, so only opening the asset can reach the empty
                // catch; then no file exists and parsing below fails.
                newSave1(context.getAssets().open(assetPath), targetFile);
            }
        } catch (IOException e) {
        }

        try {
            //Создание XPath
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xPath = xPathFactory.newXPath();

            //Query XPath
            XPathExpression xPathExpression = xPath.compile("//@*");
            org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(targetFile);

            //Get node names and node values matching the XPath expression
            final NodeList nodeList = (NodeList) xPathExpression.evaluate(doc, XPathConstants.NODESET);
            ArrayList<Path> result = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                try {
                    if (nodeList.item(i).getNodeName().equals("d")) {
                        //контур елемента
                        Path path = PathParser.createPathFromPathData(nodeList.item(i).getTextContent());
                        result.add(path);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return result;
                }
            }
            return result;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Reached only when XPath setup, parsing or evaluation throws.
        return paths;
    }

    public static long copy(InputStream from, OutputStream to) throws Exception {
        return copy(from, to, 8024);
    }


    /**
     * Reads until end of stream, writing each chunk as it is read, and returns the total byte
     * count; neither stream is flushed or closed. A buffer size below 1 is rejected before
     * anything is read.
     */
    public static long copy(InputStream from, OutputStream to, int buffersize) throws Exception {

        if (buffersize < 1) throw new IllegalArgumentException("buffersize must be bigger than 0");
        byte[] buffer = new byte[buffersize];
        int size;
        long copysize = 0;
        while (-1 != (size = from.read(buffer))) {
            to.write(buffer, 0, size);
            copysize += size;
        }

        return copysize;
    }

    /**
     * Sets the shared walk state and starts copying; a null assetDir means pic and a null localDir
     * means Apps.folderPath. copyFallback calls this with both paths set to walk a subfolder.
     */
    public static void initCopy(Context context,
                                String assetDir,
                                String localDir,
                                boolean firstInstall) {
        FileUtil.context = context;

        if (assetDir == null) {
            FileUtil.assetDir = "pic";
        } else {
            FileUtil.assetDir = assetDir;
        }

        if (localDir == null) {
            FileUtil.localDir = Apps.folderPath;
        } else {
            FileUtil.localDir = localDir;
        }

        FileUtil.firstInstall = firstInstall;

        try {
            File dir = new File(Apps.folderPath);
            // The else branch is reached only for an empty assetDir; it creates Apps.folderPath
            // first and starts nothing if mkdirs fails.
            if (!TextUtils.isEmpty(FileUtil.assetDir)) {
                startCopy();
            } else {
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    if (mkdirs)
                        startCopy();
                } else {
                    startCopy();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Asks the media scanner to index the file through MediaScannerConnection, whose callback
     * reaches onMediaScanned via onScanCompleted, and also through the scan-file broadcast;
     * failures are only recorded.
     */
    public static void scanMediaFile(String saveFileAbsPath, Context mContext) {
        try {
            MediaScannerConnection.scanFile(mContext, new String[]{saveFileAbsPath}, null,
                    (path, uri) -> onScanCompleted(saveFileAbsPath, path, uri));
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(saveFileAbsPath))));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns false both for a missing path and for a failed delete; a non-empty folder is not
     * removed.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Overwrites the file with the string's bytes in the platform default charset; on IOException
     * it closes the stream and returns false.
     */
    public static boolean writeStringToFile(String string, File pathToTheFloder) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pathToTheFloder);
            out.write(string.getBytes());
            out.close();
            return true;
        } catch (IOException e) {
            closeOutputQuietly(out);
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns an empty string for a missing file and null when readStream fails, so callers see
     * two different failure values.
     */
    public static String readFileToString(File pathToTheFloder) {
        try {
            return FileUtil.readStream(new FileInputStream(pathToTheFloder));
        } catch (FileNotFoundException e) {
            return "";
        }

    }

    /**
     * Deletes the files directly in the folder, recurses into subfolders, then deletes the path
     * itself; for a plain file only that last delete applies. Errors are recorded, not thrown.
     */
    public static void deleteRecursive(String filePath) {
        try {
            File fileOrDirectory = new File(filePath);
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory()) {
                    String[] children = fileOrDirectory.list();
                    if (children != null) {
                        for (String s : children) {
                            File file;
                            // Avoids a doubled separator when the caller passed a trailing slash.
                            if (filePath.endsWith(File.separator)) {
                                file = new File(filePath + s);
                            } else {
                                file = new File(filePath + File.separator + s);
                            }
                            if (file.isFile()) {
                                file.delete();
                            }
                            if (file.isDirectory()) {
                                deleteRecursive(filePath + "/" + s);
                            }
                        }
                    }
                }
            }
            new File(filePath).delete();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void AddForAssetToLocalFile(Context context) {
        if (!TextUtils.isEmpty(Apps.folderPath)) {
            File file = new File(Apps.folderPath);
            if (!file.exists()) {
                boolean mk = file.mkdirs();
                if (mk) {
                    String[] names = null;
                    try {
                        names = context.getAssets().list("pic");
                    } catch (Exception e) {
                    }
                    if (names != null && names.length > 0) {
                        for (String fileName : names) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the stream into dest with a 1 KB buffer, overwriting it. dest's stream is closed on
     * both paths, but the input stream is left open for the caller.
     */
    public static void newSave(InputStream is, File dest) {

        FileOutputStream fos = null;

        final byte[] buffer = new byte[1024];

        try {

            int read;

            fos = new FileOutputStream(dest);

            while ((read = is.read(buffer)) != -1) {

                fos.write(buffer, 0, read);

            }

            fos.flush();

            fos.close();

        } catch (Exception e) {
            try {

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {

            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike newSave, this also closes the caller's input stream, because copyAndClose closes the
     * buffered wrapper around it.
     */
    public static void newSave1(InputStream inputStream, File targetFile) {
        try {
            InputStream is = new BufferedInputStream(inputStream);
            OutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile));

            copyAndClose(is, os);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Flushes before closing so buffered output reaches the file. Streams are also closed when the
     * copy fails.
     */
    public static void copyAndClose(InputStream is, OutputStream os) throws Exception {
        try {
            copy(is, os, 8024);
            os.flush();
        } catch (Exception e) {
            closeOutputQuietly(os);
            closeInputQuietly(is);
            // Rethrows after closing so that the failure still reaches the caller.
            throw e;
        }
        os.close();
        is.close();
    }


    /**
     * Closes only after a successful copy; if copyStream throws, both streams stay open for the
     * caller to close, as copyAsset's catch does.
     */
    public static void copyStreamAndClose(InputStream inputstream, OutputStream outputstream)
            throws IOException {
        copyStream(inputstream, outputstream);

        closeInputQuietly(inputstream);

        closeOutputQuietly(outputstream);
    }

    public static void copyStream(InputStream inputstream, OutputStream outputstream)
            throws IOException {
        byte[] buffer = new byte[1024];

        for (int len = 0; -1 != (len = inputstream.read(buffer)); ) {
            outputstream.write(buffer, 0, len);
        }
    }

    /**
     * path is the one the caller asked to scan and path1 the one the scanner reports; only the
     * first is forwarded, along with a uri that is null when the scan did not succeed.
     */
    public static void onScanCompleted(String path, String path1, Uri uri) {

        onMediaScanned(path, uri);
    }

    /**
     * Accepts null and swallows IOException, for cleanup paths where an earlier error matters
     * more.
     */
    public static void closeOutputQuietly(OutputStream os) {
        if (os != null)
            try {
                os.close();
            } catch (IOException e) {

            }
    }

    public static void closeInputQuietly(InputStream is) {
        if (is != null)
            try {
                is.close();
            } catch (IOException e) {

            }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8, closing the input in every case;
     * returns null if reading throws or decoding fails.
     */
    public static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int i;
        try {
            while ((i = is.read(b)) != -1) {
                bo.write(b, 0, i);
            }
            String res = null;
            try {
                res = bo.toString("UTF-8");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return res;
        } catch (Throwable ignore) {

        } finally {
            try {
                bo.close();
                is.close();
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    public static void onMediaScanned(String path, Uri uri) {
    }

    /**
     * Called when the top-level walk reaches the end of assetFiles or the listing was null.
     */
    public static void onAllCopied() {
    }

    /**
     * Called when startCopy cannot list a folder, at top level or nested, or when copyFallback
     * throws.
     */
    public static void onCopyFailed() {
    }


}
