// Replacement for AMap search (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): not a class of the SDK, the one request that its searches share.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server that the app's setting (system property {@code readboyscan.server}) names, else AMap's own
 * host, on a thread of its own, and hands the answer's data to the main thread with the SDK's code 1000, or
 * null with the SDK's code for what went wrong (1802 timeout, 1804 unknown host, 1806 no connection).
 */
public final class SearchRequest {

    public static final int SUCCESS = 1000;

    public interface Answer {
        /** data: the answer's JSONObject or JSONArray. */
        void on(Object data, int code);
    }

    private SearchRequest() {
    }

    /** GET path with a query of name, value pairs. */
    public static void get(String path, Answer answer, Object... params) {
        String base = System.getProperty("readboyscan.server", "").trim().replaceAll("/+$", "");
        StringBuilder url = new StringBuilder(base.isEmpty() ? "https://restsdk.amap.com" : base).append(path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object data = null;
            int code;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                try (InputStream in = c.getInputStream()) {
                    JSONObject envelope = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    code = envelope.optInt("ok") == 1 ? SUCCESS : envelope.optInt("errno");
                    data = envelope.opt("data");
                }
            } catch (SocketTimeoutException e) {
                code = 1802;
            } catch (UnknownHostException e) {
                code = 1804;
            } catch (Exception e) {
                code = 1806;
            }
            Object answered = data;
            int answeredCode = code;
            main.post(() -> answer.on(answered, answeredCode));
        }, "amap-search").start();
    }
}
