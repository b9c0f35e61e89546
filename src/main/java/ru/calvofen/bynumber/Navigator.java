package ru.calvofen.bynumber;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.calvofen.bynumber.numbercolor.view.paint.MyOkHttp;

/**
 * Fetches files over HTTP for the old-format editor, sharing MyOkHttp's client. Get the instance
 * on the UI thread; get2 blocks, so call it on a background thread.
 */
public final class Navigator {
    private static Navigator instance;
    private final OkHttpClient client;

    private Navigator() {
        client = MyOkHttp.Holder.INSTANCE.client;
    }

    public static synchronized Navigator getInstance(Context context) {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * Downloads url and returns the response body as a stream; the caller reads and closes it.
     * A non-2xx answer throws instead of returning the error page.
     */
    public InputStream get2(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return body.byteStream();
    }
}
