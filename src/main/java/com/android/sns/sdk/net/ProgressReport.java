package com.android.sns.sdk.net;

import android.content.Context;

import com.android.sns.sdk.util.SDKLog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ProgressReport {

    /**
     * Sends the event to the server in the background; a failure is only logged.
     */
    public static void reportCustomEventNewPoint(Context context, String event) {
        HttpUtil.get("/report?event=" + URLEncoder.encode(event, StandardCharsets.UTF_8), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(String body) {
                if (body == null) {
                    SDKLog.w("ProgressReport", "report failed " + event);
                }
            }
        });
    }
}
