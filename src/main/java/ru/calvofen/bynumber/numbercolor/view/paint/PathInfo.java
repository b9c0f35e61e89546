/*
 * Turns a thumb key of the form "folder/name.ext" into a folder and a bare name, after removing
 * every "720_". From these it builds local storage paths, asset URLs and keys.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import ru.calvofen.bynumber.Apps;

public final class PathInfo {
    public final String folder;
    public String fileName;

    /**
     * The key must contain a slash, because split[1] is read. For example, "cat/720_rose.png"
     * gives folder "cat" and fileName "rose". Only text before the first dot is kept, so "a.b.png"
     * gives "a".
     */
    public PathInfo(String key) {
        key = key.replace("720_", "");
        String[] split = key.split("/");
        folder = split[0];
        fileName = split[1].split("\\.")[0];
    }

    public static String getFolderPath(String thumb) {
        PathInfo pathInfo = new PathInfo(thumb);
        return Apps.folderPath + "/" + pathInfo.folder;
    }

    public static String getArchivePath(String thumb) {
        PathInfo pathInfo = new PathInfo(thumb);
        // Where downloadResource saves getAssetArchiveUrl into getFolderPath: the app folder, then
        // "folder/name.7z".
        return Apps.folderPath + "/" + pathInfo.folder + "/" + pathInfo.fileName + ".7z";
    }

    /**
     * The asset PNG carries Apps.resolutionPrefix before the name; the asset archive below does
     * not.
     */
    public static String getAssetPngUrl(String thumb) {
        PathInfo pathInfo = new PathInfo(thumb);
        return "file:///android_asset/pic/" + pathInfo.folder + "/" + Apps.resolutionPrefix + pathInfo.fileName + ".png";
    }

    public static String getAssetArchiveUrl(String thumb) {
        PathInfo pathInfo = new PathInfo(thumb);
        return "file:///android_asset/pic/" + pathInfo.folder + "/" + pathInfo.fileName + ".7z";
    }

    /**
     * For example, "cat/rose.png" gives "cat_rose".
     */
    public static String getKey(String thumb) {
        PathInfo pathInfo = new PathInfo(thumb);
        return pathInfo.folder + "_" + pathInfo.fileName;
    }

    public static String getSaved() {
        return Apps.folderPath + "/pic/";
    }

    public static String getFolder(String thumb) {
        PathInfo pathInfo = new PathInfo(thumb);
        return pathInfo.folder;
    }

    public static String getSavedPath(String imageName) {
        return Apps.folderPath + "/pic/" + imageName;
    }

}
