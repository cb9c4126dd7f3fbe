/*
 * A string check and a helper that turns chosen substrings into clickable, coloured spans.
 */
package com.android.sns.sdk.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

public class StringUtil {

    public static boolean isNotEmptyString(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Spans the first occurrence of each bean's text; a text not found is skipped.
     */
    public static SpannableString parseSpannableString(String str, StringStyleBean... beans) {
        var spannable = new SpannableString(str);
        for (var bean : beans) {
            // Only the first match of each text gets a span. For example, in "a《X》b《X》" the text
            // "《X》" starts at 1 and gets the range 1 to 4, end exclusive.
            var start = str.indexOf(bean.text);
            if (start >= 0) {
                // The bean itself is the span, so its onClick and its colour apply to that range.
                spannable.setSpan(bean, start, start + bean.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * A clickable text drawn in its own colour.
     */
    public abstract static class StringStyleBean extends ClickableSpan {
        private final String text;
        private final String color;

        public StringStyleBean(String text, String color) {
            this.text = text;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Set after the default link style, so this colour replaces the theme's link colour.
            // The string must be one Color.parseColor accepts.
            ds.setColor(Color.parseColor(color));
        }
    }
}
