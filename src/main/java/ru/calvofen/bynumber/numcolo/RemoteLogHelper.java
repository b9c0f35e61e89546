/*
 * Static helpers that stamp the current user id onto log events and parameter maps, plus consumers
 * that throw away the logs and throwables they receive.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.core.util.Consumer;

import java.util.HashMap;

public class RemoteLogHelper {

    public static final String TAG = "w";
    /**
     * Set through setUid; while it is null, neither attachUid nor putCommonParams changes
     * anything.
     */
    public static String userId;

    public static void attachUid(BaseRemoteLog remoteLog) {
        if (userId != null) {
            remoteLog.uid = userId;
        }
    }

    /**
     * The values match BaseRemoteLog's defaults, with the product sent under the key "release". A
     * null map is ignored.
     */
    public static void putCommonParams(HashMap<String, String> map) {
        if (map != null && userId != null) {
            map.put("library_name", "android");
            map.put("project_id", String.valueOf(1));
            map.put("release", BaseRemoteLog.DEFAULT_PROD);
            map.put("uid", userId);
        }
    }

    public static void setUid(String _uid) {
        userId = _uid;
    }

    public static class SilentLogConsumer implements Consumer<BaseRemoteLog> {
        @Override
        public void accept(BaseRemoteLog baseRemoteLog) {

        }
    }

    public static class SilentThrowableConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {

        }
    }

    public static class SilentRemoteLogConsumer implements Consumer<BaseRemoteLog> {
        @Override
        public void accept(BaseRemoteLog baseRemoteLog) {

        }
    }

    public static class SilentErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {

        }
    }

}
