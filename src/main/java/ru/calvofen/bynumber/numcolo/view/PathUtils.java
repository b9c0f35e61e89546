/*
 * Builds per-work paths from getWorksDir. getWorkDir appends the name directly because getWorksDir
 * ends in "/", while getZipPath and getWorkFolder add another "/", giving for example
 * ".../works//abc.zip", which the file system treats as a single separator.
 */
package ru.calvofen.bynumber.numcolo.view;

import android.content.Context;

public class PathUtils {

    public static String getSharePngPath(Context context, String work) {
        return getWorkDir(context, work) + "/share.png";
    }

    public static String getWorkPngPath(Context context, String work) {
        return getWorkDir(context, work) + "/work.png";
    }

    public static String getZipPath(Context context, String work) {
        return String.format("%s/%s.zip", FileUtils.getWorksDir(context), work);
    }

    public static String getWorkFolder(Context context, String work) {
        return String.format("%s/%s", FileUtils.getWorksDir(context), work);
    }

    public static String getWorkDir(Context context, String work) {
        return FileUtils.getWorksDir(context) + work;
    }

    public static String getTaskPath(Context context, String work) {
        return getWorkDir(context, work) + "/task";
    }

    public static String getOutputPath(Context context, String work) {
        return getWorkDir(context, work) + "/output";
    }

}
