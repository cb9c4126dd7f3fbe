/*
 * Process-wide store of the server answers. Request threads write it and the UI thread reads it.
 */
package com.android.sns.sdk.entry;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the server answered: the preconfig, the init answer and the law texts.
 */
public class GlobalEntryHolder {

    private static final GlobalEntryHolder INSTANCE = new GlobalEntryHolder();

    /**
     * volatile, so a value set on a request thread is seen by other threads without a lock.
     */
    private volatile PreConfigEntry preConfig;
    private volatile JSONObject initConfig;
    /**
     * Synchronized, because texts are written from request threads while other threads read them.
     */
    private final Map<String, String> laws = Collections.synchronizedMap(new HashMap<>());

    public static GlobalEntryHolder getInstance() {
        return INSTANCE;
    }

    public void setPreConfig(PreConfigEntry entry) {
        preConfig = entry;
    }

    public boolean isSkipPrivacyDialog() {
        // Copied to a local first, so a concurrent setPreConfig cannot swap the value between the
        // null check and the read. No preconfig counts as false.
        var entry = preConfig;
        return entry != null && entry.isSkipPrivacyDialog();
    }

    public boolean isUnblockArea() {
        var entry = preConfig;
        return entry != null && entry.isUnblockArea();
    }

    /**
     * The init answer: "switches" by id and the "more" URL.
     */
    public void setInitConfig(JSONObject json) {
        initConfig = json;
    }

    public JSONObject getInitConfig() {
        return initConfig;
    }

    public String getLaw(String from) {
        return laws.get(from);
    }

    public void setLaw(String from, String text) {
        laws.put(from, text);
    }
}
