/*
 * Resolves layout, id and drawable names to resource ids at run time.
 */
package com.android.sns.sdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the context's package.
 */
public class ResIdentify {

    public static int getLayoutIdentify(Context context, String name) {
        return getIdentify(context, name, "layout");
    }

    public static int getIDIdentify(Context context, String name) {
        return getIdentify(context, name, "id");
    }

    public static int getDrawableIdentify(Context context, String name) {
        return getIdentify(context, name, "drawable");
    }

    private static int getIdentify(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
