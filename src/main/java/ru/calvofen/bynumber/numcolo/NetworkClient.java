/*
 * Holds one lazily built OkHttpClient for the app and runs blocking GET requests through it,
 * returning only responses with HTTP 200. fetch goes through getClient, which builds the client on
 * first use with a dispatcher that allows up to 20 concurrent asynchronous calls.
 */
package ru.calvofen.bynumber.numcolo;

import android.annotation.SuppressLint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkClient {
    public static OkHttpClient client;

    /**
     * Blocks the calling thread until the response arrives; the caller owns the returned response
     * and must close it.
     */
    public static Response fetch(String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Call call = getClient().newCall(requestBuilder.build());
        Response response = call.execute();
        // isSuccessful accepts any 2xx, so the code check narrows it to 200; a 204, for example,
        // is closed and thrown as an IOException.
        boolean ok = response != null && response.isSuccessful() && response.code() == 200;
        if (ok) {
            return response;
        }
        if (response != null) {
            response.close();
        }
        // The message carries the status code, or 444 when there is no response object.
        throw new IOException("OkHttp Request failed. code=" + (response == null ? 444 : response.code()));
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (NetworkClient.class) {
                // Checked again inside the lock so two threads racing on first use build only one
                // client.
                if (client == null) {
                    client = createClient();
                }
            }
        }
        return client;
    }

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder;
        OkHttpClient httpClient;
        try {
            builder = new OkHttpClient.Builder();
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(20);
            builder.dispatcher(dispatcher);
            httpClient = builder.build();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            httpClient = new OkHttpClient.Builder().build();
        }
        return httpClient;
    }

    public static boolean acceptAnyHost(String hostname, SSLSession session) {
        return true;
    }

    @SuppressLint({"CustomX509TrustManager"})
    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
