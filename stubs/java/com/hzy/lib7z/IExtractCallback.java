/*
 * Stand-in for lib7z (com.hzy:libp7zip, package com.hzy.lib7z), a JCenter-only library that is not
 * served any more. The extraction itself is real, done with commons-compress.
 */
package com.hzy.lib7z;

public interface IExtractCallback {

    void onStart();

    void onGetFileNum(int fileNum);

    void onProgress(String name, long size);

    void onError(int errorCode, String message);

    void onSucceed();
}
