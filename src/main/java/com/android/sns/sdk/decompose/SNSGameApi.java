/*
 * Builds the start cover from an asset JSON file and serves its controls: the law texts, the
 * agreement dialog again, the "more" link and switch lookups in the init answer. Every method
 * after showDecomposeCover uses the activity that call stored, so it must run first. Texts that
 * LawFileLoader has cached on disk are shown directly; others are fetched and then shown on the UI
 * thread.
 */
package com.android.sns.sdk.decompose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.sns.sdk.base.LawFileLoader;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.ui.dialog.DialogClickListener;
import com.android.sns.sdk.ui.dialog.SnsDialog;
import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The start cover and what its controls call. The activity given to showDecomposeCover is kept
 * for the dialogs and pages they open.
 */
public class SNSGameApi {

    private static final String TAG = "SNSGameApi";
    /**
     * Set only by showDecomposeCover; the dialog and link methods read it.
     */
    private static Activity sActivity;

    /**
     * Lays the cover styled by assets/decompose_cover.json over the activity.
     */
    public static void showDecomposeCover(Activity activity, SnsDecomposeCoverLayout.CloseListener listener) {
        sActivity = activity;
        // try-with-resources closes the asset stream. A missing asset or malformed JSON is only
        // logged, and the method returns.
        try (var in = activity.getAssets().open("decompose_cover.json")) {
            var json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            SnsDecomposeCoverLayout cover = new DecomposeCoverView(activity, json);
            cover.setCloseListener(listener);
            cover.showCoverView(activity);
        } catch (IOException | JSONException e) {
            SDKLog.e(TAG, "cover config failed " + e);
        }
    }

    /**
     * The switch from the init answer; false without one.
     */
    public static boolean getIdState(String id) {
        // Follows the init answer to its "switches" object and then to the boolean under id. A
        // missing answer, object or key gives false. For example, {"switches":{"ad":true}} gives
        // true for "ad".
        return JsonUtil.getBoolean(JsonUtil.getJsonObject(GlobalEntryHolder.getInstance().getInitConfig(), "switches"), id);
    }

    public static void showPrivacyDialog() {
        showLaw("privacy");
    }

    /**
     * The agreement dialog again; its links show the texts.
     */
    public static void showAboutDialog() {
        new SnsDialog.Builder().setListener(new DialogClickListener() {
            @Override
            public void onClickDetail(String from) {
                super.onClickDetail(from);
                showLaw(from);
            }
        }).createProtoDialog(sActivity).show();
    }

    public static void showMoreGame() {
        var url = JsonUtil.getString(GlobalEntryHolder.getInstance().getInitConfig(), "more");
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The text from disk when cached there, else from the server.
     */
    private static void showLaw(String from) {
        var activity = sActivity;
        if (LawFileLoader.cachedLawFileOnDisk(activity, from)) {
            SnsDialog.showDetailFromDisk(activity, from);
            return;
        }
        LawFileLoader.requestLawDetail(activity, from, new LawFileLoader.LawCacheCallback() {
            @Override
            public void cacheResult(boolean done) {
                // The callback arrives on the request thread, so the dialog is built on the UI
                // thread. The local copy of the activity stays fixed even if sActivity changes
                // meanwhile.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // done is true only after the text was stored, so getLaw finds it.
                        // Otherwise the fixed failure message is shown under the same title.
                        var text = done ? GlobalEntryHolder.getInstance().getLaw(from) : "网络获取用户协议失败，请退出页面重新获取";
                        SnsDialog.createDetailAndShow(activity, from, text, null);
                    }
                });
            }
        });
    }
}
