/*
 * Starts an explicit activity, given by its class, from the given activity.
 */
package com.android.sns.sdk.util;

import android.app.Activity;
import android.content.Intent;

public class IntentUtil {

    public static void startActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
