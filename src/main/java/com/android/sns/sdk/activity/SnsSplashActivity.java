/*
 * Puts the start cover over this activity as soon as it is created. From the cover's close
 * callback it starts the activity whose class name the "game" setting holds, then finishes itself
 * so Back does not lead back to the cover.
 */
package com.android.sns.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sns.sdk.decompose.SNSGameApi;
import com.android.sns.sdk.decompose.SnsDecomposeCoverLayout;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.SDKLog;

/**
 * Shows the start cover; when it closes, starts the game's activity (the "game" setting) and
 * finishes.
 */
public class SnsSplashActivity extends Activity {

    private final String TAG = "SnsSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SNSGameApi.showDecomposeCover(this, new SnsDecomposeCoverLayout.CloseListener() {
            @Override
            public void onCoverClose() {
                toGameActivity();
            }
        });
    }

    private void toGameActivity() {
        var game = PropertiesUtils.getConfigProperty().getProperty("game");
        SDKLog.i(TAG, "to game activity " + game);
        // setClassName with this context resolves the name inside the app's own package; the name
        // is used exactly as the properties file gives it.
        startActivity(new Intent().setClassName(this, game));
        finish();
    }
}
