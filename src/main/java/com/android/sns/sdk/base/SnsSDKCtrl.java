/*
 * Sends the /init request in the background and stores the parsed answer in GlobalEntryHolder
 * before telling the caller. The answer is null when the request failed or the body was not JSON.
 * SNSGameApi later reads its switches and the "more" link from this stored answer.
 */
package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.net.HttpUtil;
import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsSDKCtrl {

    private static final SnsSDKCtrl INSTANCE = new SnsSDKCtrl();

    /**
     * Both run on the request's thread, initFinished first.
     */
    public interface IInitCallback {
        void initFinished(boolean find);

        void blockGame(boolean block);
    }

    public static SnsSDKCtrl getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the init answer and stores it. Without an answer the game is not blocked.
     */
    public void initSDK(Context context, IInitCallback callback) {
        HttpUtil.get("/init", new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(String body) {
                JSONObject json = null;
                try {
                    if (body != null) {
                        json = new JSONObject(body);
                    }
                } catch (JSONException e) {
                    SDKLog.e("SnsSDKCtrl", "bad init answer " + e);
                }
                // Stored before either callback runs, so anything the callbacks start already sees
                // the new answer.
                GlobalEntryHolder.getInstance().setInitConfig(json);
                callback.initFinished(json != null);
                // With json null, getBoolean returns false, so a failed init never blocks the
                // game.
                callback.blockGame(JsonUtil.getBoolean(json, "block"));
            }
        });
    }
}
