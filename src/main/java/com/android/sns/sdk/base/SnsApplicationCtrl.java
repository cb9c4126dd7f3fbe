package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.PreConfigEntry;
import com.android.sns.sdk.net.HttpUtil;
import com.android.sns.sdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsApplicationCtrl {

    private static final String TAG = "SnsApplicationCtrl";
    private static final SnsApplicationCtrl INSTANCE = new SnsApplicationCtrl();

    public interface IPreloadConfigCallback {
        /**
         * Runs on the request's thread; entry is null when the preconfig could not be had.
         */
        void callback(PreConfigEntry entry);
    }

    public static SnsApplicationCtrl getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the preconfig and stores it. The callback runs after a failure too, so the
     * agreement dialog still shows.
     */
    public void preloadConfig(Context context, IPreloadConfigCallback callback) {
        HttpUtil.get("/preconfig", new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(String body) {
                PreConfigEntry entry = null;
                try {
                    if (body != null) {
                        entry = new PreConfigEntry(new JSONObject(body));
                    }
                } catch (JSONException e) {
                    SDKLog.e(TAG, "bad preconfig " + e);
                }
                GlobalEntryHolder.getInstance().setPreConfig(entry);
                callback.callback(entry);
            }
        });
    }

    public void exitApp() {
        SDKLog.w(TAG, "exit app...");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
