/*
 * Returns the app's label as the package manager loads it.
 */
package com.android.sns.sdk.util;

import android.content.Context;

public class PackageUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
