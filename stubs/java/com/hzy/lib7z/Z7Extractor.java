/*
 * Stand-in for lib7z (com.hzy:libp7zip, package com.hzy.lib7z), a JCenter-only library that is not
 * served any more. The extraction itself is real, done with commons-compress.
 */
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Z7Extractor {

    /** Returned when the archive was extracted. */
    private static final int RESULT_OK = 0;
    /** Returned when the archive is missing or could not be read or written out. */
    private static final int RESULT_ERROR = 1;

    /**
     * Extracts every entry of the 7z archive at filePath into outPath, creating the folders
     * needed. Errors are reported through callback.onError and the return value; nothing is thrown.
     */
    public static int extractFile(String filePath, String outPath, IExtractCallback callback) {
        if (callback != null) callback.onStart();
        File archive = new File(filePath);
        if (!archive.isFile()) {
            if (callback != null) callback.onError(RESULT_ERROR, "File not found: " + filePath);
            return RESULT_ERROR;
        }
        File outDir = new File(outPath);
        try (SevenZFile sevenZFile = SevenZFile.builder().setFile(archive).get()) {
            int fileNum = 0;
            for (SevenZArchiveEntry entry : sevenZFile.getEntries()) {
                if (!entry.isDirectory()) fileNum++;
            }
            if (callback != null) callback.onGetFileNum(fileNum);

            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Cannot create folder " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create folder " + parent);
                }
                if (callback != null) callback.onProgress(entry.getName(), entry.getSize());
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = sevenZFile.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            if (callback != null) callback.onError(RESULT_ERROR, e.toString());
            return RESULT_ERROR;
        }
        if (callback != null) callback.onSucceed();
        return RESULT_OK;
    }
}
