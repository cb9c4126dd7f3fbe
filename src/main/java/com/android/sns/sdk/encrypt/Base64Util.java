/*
 * Decodes a standard Base64 string and reads the bytes as UTF-8 text.
 */
package com.android.sns.sdk.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
