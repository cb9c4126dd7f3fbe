package com.android.sns.sdk.net;

import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.SDKLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GET requests to the "host" setting, each on a new background thread.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    public interface ResponseCallback {
        /**
         * Runs on the request's thread; body is null when the request failed.
         */
        void onResponse(String body);
    }

    public static void get(String path, ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(request(path));
            }
        }).start();
    }

    private static String request(String path) {
        try {
            var config = PropertiesUtils.getConfigProperty();
            var connection = (HttpURLConnection) new URL(config.getProperty("host") + path).openConnection();
            // Each limit is 5000 ms, so an unresponsive server fails the connect or the read after
            // about five seconds instead of holding the thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200, other 2xx codes included, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SDKLog.w(TAG, path + " answered " + connection.getResponseCode());
                return null;
            }
            try (var in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            SDKLog.e(TAG, path + " failed " + e);
            return null;
        }
    }
}
