/*
 * Runs the splash screen that stands between app launch and the game's splash activity, making
 * sure the user has agreed to the user agreement before the SDK starts. onCreate reads a saved
 * "imp"/"confirm" flag. If it is set, SDK init starts at once. If not, the config is preloaded and
 * the agreement dialog is shown. Agreeing saves the flag and starts init. The detail links load
 * the agreement text from disk, from memory or from the network. SDK init reports back through
 * callback, and blockGame(false) is the only path that moves on to SnsSplashActivity.
 */
package com.android.sns.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.sns.sdk.base.LawFileLoader;
import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.base.SnsSDKCtrl;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.PreConfigEntry;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.ui.dialog.DialogClickListener;
import com.android.sns.sdk.ui.dialog.SnsDialog;
import com.android.sns.sdk.util.IntentUtil;
import com.android.sns.sdk.util.PermissionUtil;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.SharedPreferenceUtil;
import com.android.sns.sdk.util.StringUtil;

import java.util.ArrayList;

public class LogoActivity extends Activity {

    /**
     * Log tag shared by every log call in this activity, including those inside the anonymous
     * callbacks.
     */
    private final String TAG = "LogoActivity";

    /**
     * Collects each permission that checkSdkCarePermission finds not yet granted.
     */
    private ArrayList<String> carePermission = new ArrayList<>();
    /**
     * Passed to every initSDK call. Only blockGame decides whether the activity moves on;
     * initFinished just logs its result.
     */
    private SnsSDKCtrl.IInitCallback callback = new SnsSDKCtrl.IInitCallback() {
        @Override
        public void initFinished(boolean find) {
            SDKLog.w(TAG, "sdk init done with result " + find);
        }

        @Override
        public void blockGame(boolean block) {
            // false means the game may start, so the activity leaves for the next screen; true
            // leaves the user on the splash layout.
            if (!block) {
                toNextActivity();
            } else {
                SDKLog.w(TAG, "channel init error or other reason need block game activity....");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKLog.e(TAG, "create logo activity...");

        // The requested orientation is set before the content view, so the splash layout is
        // inflated in the configured orientation.
        setScreenOrientation();

        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        setContentView(ResIdentify.getLayoutIdentify(getApplicationContext(), "logo_health_splash"));

        // check if need show proto : true/no need show, false/show proto
        if (SharedPreferenceUtil.getBooleanValue(this, "imp", "confirm")) {
            // The "confirm" flag is written only by the dialog's positive handler, so a returning
            // user who agreed before skips the dialog and goes straight to SDK init.
            SDKLog.d(TAG, "proto confirmed to check permission...");
            ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "protoConfirmed");
            checkPermission();
        } else {
            // The dialog waits for the preloaded config because toastUserConfirmDialog reads
            // GlobalEntryHolder flags such as isSkipPrivacyDialog; the callback is moved onto the
            // UI thread before any dialog work.
            SnsApplicationCtrl.getInstance().preloadConfig(getApplicationContext(),
                    new SnsApplicationCtrl.IPreloadConfigCallback() {
                @Override
                public void callback(PreConfigEntry entry) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toastUserConfirmDialog();
                        }
                    });
                }
            });
        }

    }

    /**
     * 固定屏幕方向
     */
    private void setScreenOrientation() {
        // With no config, or an "ori" value other than landscape or portrait (case-insensitive),
        // the orientation stays as the manifest declares it.
        var config = PropertiesUtils.getConfigProperty();
        if (config != null){
            var orientation = config.getProperty("ori");
            SDKLog.i(TAG, " fix screen orientation " + orientation);
            if ("landscape".equalsIgnoreCase(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("portrait".equalsIgnoreCase(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    // define ui controllers
    private SnsDialog userConfirmDialog;

    /**
     * Either shows the agreement dialog or, when the holder says to skip it, goes straight on to
     * SDK init. Neither path sets the "confirm" flag, so a skipped dialog is checked again on the
     * next launch.
     */
    private void toastUserConfirmDialog() {
        SDKLog.d(TAG, "show proto dialog...");
        //用户协议展示点
        ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "showUserProto");

        if (!GlobalEntryHolder.getInstance().isSkipPrivacyDialog()) {
            ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "用户协议展示");
            userConfirmDialog = new SnsDialog.Builder()
                    .setListener(new DialogClickListener() {
                        @Override
                        public void onNegative() {
                            super.onNegative();
                            SDKLog.d(TAG, "proto denied...");
                            ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "不同意协议");
                            // Declining exits the app only outside the unblock area; inside it,
                            // this handler does nothing more, and the activity stays without
                            // starting SDK init.
                            if (!GlobalEntryHolder.getInstance().isUnblockArea()) {
                                SnsApplicationCtrl.getInstance().exitApp();
                            }
                        }

                        @Override
                        public void onPositive() {
                            super.onPositive();
                            SDKLog.d(TAG, "proto confirm...");
                            ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "同意用户协议");
                            // The flag is saved before init starts, so later launches skip the
                            // dialog even if init then blocks the game.
                            SharedPreferenceUtil.saveBooleanValue(getApplicationContext(), "imp", "confirm", true);

                            checkPermission();

                        }

                        @Override
                        public void onClickDetail(String from) {
                            super.onClickDetail(from);
                            // Only "privacy" and "proto" open a detail dialog; any other value of
                            // from is ignored.
                            if ("privacy".equalsIgnoreCase(from)) {
                                toastPrivacyDetailDialog();
                            }
                            if ("proto".equalsIgnoreCase(from)) {
                                toastProtoDetailDialog();
                            }
                        }
                    })
                    .createProtoDialog(this);
            userConfirmDialog.show();
        } else {
            ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "unblockAreaJumpProto");
            checkPermission();
        }
    }

    private void toastProtoDetailDialog() {
        requestDetailOrShow("proto");
    }

    private void toastPrivacyDetailDialog() {
        requestDetailOrShow("privacy");
    }

    /**
     * Looks up the text in three places: a file cached on disk, then text already held by
     * GlobalEntryHolder, then a network request. After a successful request, whatever
     * GlobalEntryHolder holds for from is shown; after a failure, a fixed error message is shown.
     */
    private void requestDetailOrShow(String from) {
        var cached = LawFileLoader.cachedLawFileOnDisk(getApplicationContext(), from);
        if (cached) {
            SDKLog.d(TAG, "load from file... " + from);
            showDetailFromDisk(from);
        } else {
            var previous = GlobalEntryHolder.getInstance().getLaw(from);
            if (StringUtil.isNotEmptyString(previous)) {
                SDKLog.d(TAG, "load from cache... "  + from);
                showDetailFromCache(from);
            } else {
                SDKLog.d(TAG, "request detail... " + from);
                // Both outcomes go through methods that post to the UI thread, so it does not
                // matter which thread cacheResult is called on.
                LawFileLoader.requestLawDetail(getApplicationContext(), from, new LawFileLoader.LawCacheCallback() {
                    @Override
                    public void cacheResult(boolean done) {
                        if (done) {
                            showDetailFromCache(from);
                        } else {
                            showDetailError(from);
                        }
                    }
                });
            }
        }
    }


    private void showDetailFromCache(String from) {
        SDKLog.d(TAG, "show detail... " + from);
        // The text is read inside the Runnable, so the dialog shows what the holder contains when
        // the post runs, not when it was queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                var cache = GlobalEntryHolder.getInstance().getLaw(from);
                SnsDialog.createDetailAndShow(LogoActivity.this, from, cache, null);
            }
        });
    }

    private void showDetailError(String from) {
        SDKLog.w(TAG, "get detail failed... " + from);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnsDialog.createDetailAndShow(LogoActivity.this, from, "网络获取用户协议失败，请退出页面重新获取", null);
            }
        });
    }

    /**
     * No thread hop here; this path is reached only from the dialog's click handler, which already
     * runs on the UI thread.
     */
    private void showDetailFromDisk(String from) {
        SnsDialog.showDetailFromDisk(LogoActivity.this, from);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. Each result is logged, but only the phone-state and
        // storage results are reported as events. grantResults is indexed in step with
        // permissions, so the two arrays must be the same length.
        if (requestCode == 100) {
            for (int i = 0; i < permissions.length; i++) {
                SDKLog.d(TAG, "require " + permissions[i] + " result " + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
                // 用户同意读手机权限
                if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "获取读取手机权限成功");
                    } else {
                        ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "获取读取手机权限失败");
                    }
                }
                // 存储权限
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "获取手机存储权限成功");
                    } else {
                        ProgressReport.reportCustomEventNewPoint(getApplicationContext(), "获取手机存储权限失败");
                    }
                }
            }
            // SDK init and the "rpd" flag follow whatever the user answered; a denied permission
            // does not stop the flow.
            SnsSDKCtrl.getInstance().initSDK(getApplicationContext(), callback);
            SharedPreferenceUtil.saveBooleanValue(getApplicationContext(), "imp", "rpd", true);
        }
    }


    /**
     * Despite its name, this only starts SDK init; the move to the next screen happens later
     * through callback.blockGame.
     */
    private void checkPermission() {
        SnsSDKCtrl.getInstance().initSDK(getApplicationContext(), callback);
    }

    /**
     * Adds permission to carePermission only when PermissionUtil reports it as not granted, so the
     * list holds only missing permissions.
     */
    private void checkSdkCarePermission(String permission) {
        if (!PermissionUtil.isPermissionGranted(getApplicationContext(), permission)) {
            carePermission.add(permission);
        }
    }


    /**
     * Blocks whichever thread calls it for 1.5 s, then starts SnsSplashActivity. finish() removes
     * this activity from the back stack, so Back does not return to the logo.
     */
    private void toNextActivity() {
        SDKLog.i(TAG, "to next activity ...");

        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        IntentUtil.startActivity(LogoActivity.this, SnsSplashActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (userConfirmDialog != null && userConfirmDialog.isShowing()){
            userConfirmDialog.dismiss();
        }

        super.onDestroy();
    }
}
