/*
 * Reads the two flags from the preconfig JSON once; a missing key becomes false. For example,
 * {"unblockArea":true} sets only unblockArea.
 */
package com.android.sns.sdk.entry;

import com.android.sns.sdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * The server's preconfig answer.
 */
public class PreConfigEntry {

    private final boolean skipPrivacyDialog;
    private final boolean unblockArea;

    public PreConfigEntry(JSONObject json) {
        skipPrivacyDialog = JsonUtil.getBoolean(json, "skipPrivacyDialog");
        unblockArea = JsonUtil.getBoolean(json, "unblockArea");
    }

    public boolean isSkipPrivacyDialog() {
        return skipPrivacyDialog;
    }

    public boolean isUnblockArea() {
        return unblockArea;
    }
}
