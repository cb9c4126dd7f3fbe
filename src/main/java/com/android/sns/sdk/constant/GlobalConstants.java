package com.android.sns.sdk.constant;

import com.android.sns.sdk.util.PropertiesUtils;

/**
 * Cover info lines from sns_config.properties, "" when absent. COMPANY_NAME is Base64 of UTF-8.
 */
public class GlobalConstants {

    public static final String COMPANY_NAME = config("company");
    public static final String COPYRIGHT = config("copyright");
    public static final String REGISTRATION = config("registration");

    private static String config(String key) {
        var config = PropertiesUtils.getConfigProperty();
        return config == null ? "" : config.getProperty(key, "");
    }
}
