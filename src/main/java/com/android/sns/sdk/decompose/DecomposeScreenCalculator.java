/*
 * Scales the display's pixel width or height by a fraction. For example, 0.5 on a 1080-pixel-wide
 * screen gives 540.0.
 */
package com.android.sns.sdk.decompose;

import android.app.Activity;

/**
 * Sizes as fractions of the screen.
 */
public class DecomposeScreenCalculator {

    public static double calculatorWidth(Activity activity, double fraction) {
        return activity.getResources().getDisplayMetrics().widthPixels * fraction;
    }

    public static double calculatorHeight(Activity activity, double fraction) {
        return activity.getResources().getDisplayMetrics().heightPixels * fraction;
    }
}
