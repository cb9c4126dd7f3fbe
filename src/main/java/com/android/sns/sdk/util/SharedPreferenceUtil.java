/*
 * Reads and writes booleans in a private preference file chosen by name.
 */
package com.android.sns.sdk.util;

import android.content.Context;

public class SharedPreferenceUtil {

    /**
     * false when the key is absent.
     */
    public static boolean getBooleanValue(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveBooleanValue(Context context, String file, String key, boolean value) {
        // apply writes to disk in the background, but the next read in this process sees the new
        // value at once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
