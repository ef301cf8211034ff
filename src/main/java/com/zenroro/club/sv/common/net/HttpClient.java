/*
 * Builds the full URL from the base URL and query parameters and downloads the body on a shared
 * thread pool. It parses the body into the requested type and posts the result, or null, to a
 * main-thread handler.
 */
package com.zenroro.club.sv.common.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GETs a backend URL off the main thread and hands the parsed JSON answer back on the main
 * thread, or null where the request fails.
 */
public class HttpClient {
    /**
     * A cached pool reuses idle threads and makes new ones when all are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface Callback<T> {
        void onResult(T response);
    }

    public static <T> void get(String url, Map<String, String> params, Class<T> type, Callback<T> callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Keys and values are URL-encoded as query parameters; an empty map leaves the URL as
        // given.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        String fullUrl = builder.build().toString();
        executor.execute(() -> {
            T response = null;
            try {
                // Any exception leaves the response null, including timeouts, the error that
                // getInputStream throws on HTTP error statuses, and JSON errors.
                response = new Gson().fromJson(read(fullUrl), type);
            } catch (Exception e) {
                // stays null: the caller treats it as a failed request
            }
            T result = response;
            // Posted to the main looper so callbacks can touch views.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        });
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Five seconds each for connecting and for each wait on a read.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
