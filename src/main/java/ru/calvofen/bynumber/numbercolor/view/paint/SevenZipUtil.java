/*
 * Unpacks a 7z picture archive into a temporary ".del" folder under the app cache. From there it
 * loads the parsed outline SVG, the colored SVG text and an optional "_master" bitmap into an
 * SvgResult, then deletes the folder. Errors are sent to Crashlytics, and the affected result
 * fields stay null.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caverock.androidsvg.SVG;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hzy.lib7z.IExtractCallback;
import com.hzy.lib7z.Z7Extractor;

import java.io.File;
import java.io.FileInputStream;

public final class SevenZipUtil {

    public static SvgResult extractSvg(File file, Context context, String thumb) {
        SvgResult result = new SvgResult();
        // Every call uses this same fixed folder and deletes it at the end.
        String tempExtract = context.getCacheDir().getAbsolutePath() + "/.del";
        File f = new File(tempExtract);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            // The callback methods are empty, so success is judged only by which files exist
            // afterwards.
            Z7Extractor.extractFile(file.getAbsolutePath(), tempExtract, new IExtractCallback() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onGetFileNum(int i) {

                }

                @Override
                public void onProgress(String s, long l) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSucceed() {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // Files are found by the thumb's fileName: for "cat/rose.png" they are rose.svg,
            // rose_color.svg and rose_master.
            String fileName = new PathInfo(thumb).fileName;
            String toExtractSvg = tempExtract + "/" + fileName + ".svg";
            FileInputStream fis = new FileInputStream(toExtractSvg);

            try {
                result.svg = SVG.getFromInputStream(fis);
            } finally {
                fis.close();
            }
            // rescolor holds the raw text of the colored SVG, not a parsed SVG. If the outline SVG
            // is missing, the code throws before reaching here and rescolor stays null.
            result.rescolor = FileUtil.readFileToString(new File(tempExtract + "/" + fileName + "_color.svg"));
            result.namefilesvgcolor = fileName + "_color.svg";

            String o = tempExtract + "/" + fileName + "_master";
            // The master bitmap is optional; when it is absent, masterbitmap stays null without an
            // error.
            if (new File(o).exists()) {
                result.masterbitmap = BitmapFactory.decodeFile(o);
            }
        } catch (Exception ignore) {
            FirebaseCrashlytics.getInstance().recordException(ignore);
        }

        // Runs after both try blocks, so the temporary folder is removed whether loading succeeded
        // or not.
        FileUtil.deleteRecursive(tempExtract);
        return result;
    }

    /**
     * Holder for the loaded results; any field may be null if its file was missing or failed to
     * load.
     */
    public static class SvgResult {
        public SVG svg;
        public String rescolor, namefilesvgcolor;
        public Bitmap masterbitmap;
    }
}
