/*
 * Holds the SDK's settings in one shared Properties object, loaded lazily. Callers read it and can
 * also change it in place.
 */
package com.android.sns.sdk.util;

import java.io.IOException;
import java.util.Properties;

public class PropertiesUtils {

    private static Properties config;

    /**
     * sns_config.properties from the class path, loaded once; null when the file is missing.
     */
    public static synchronized Properties getConfigProperty() {
        // A failed load leaves config null, so the next call tries again instead of keeping the
        // failure.
        if (config == null) {
            try (var in = PropertiesUtils.class.getResourceAsStream("/sns_config.properties")) {
                if (in != null) {
                    var properties = new Properties();
                    properties.load(in);
                    config = properties;
                }
            } catch (IOException e) {
                SDKLog.e("PropertiesUtils", "load config failed " + e);
            }
        }
        return config;
    }
}
