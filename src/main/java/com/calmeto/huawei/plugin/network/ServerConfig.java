/*
 * Builds the server endpoint URLs by joining a base URL, picked by a static environment flag, with
 * a fixed path.
 */
package com.calmeto.huawei.plugin.network;

import android.text.TextUtils;

public final class ServerConfig {
    private static String liveUrl = "https://live.gateway.example/plugin/";
    private static String testUrl = "https://test.gateway.example/plugin/";
    private static String consultPath = "consult.do";
    private static String bizPath = "mobileBiz.do";
    private static String downloadPath = "download/";
    private static String environment = "ENV_LIVE";

    private static String getBaseUrl() {
        String result = liveUrl;
        if (environment.equals("ENV_TEST")) {
            result = testUrl;
        }
        return result;
    }

    public static String getConsultUrl() {
        return getBaseUrl() + consultPath;
    }

    public static String getBizUrl() {
        return getBaseUrl() + bizPath;
    }

    /**
     * Any value other than exactly "ENV_TEST", including null or empty, switches to the live base
     * URL.
     */
    public static void setEnvironment(String env) {
        if ((!TextUtils.isEmpty(env)) && (env.equals("ENV_TEST"))) {
            environment = "ENV_TEST";
        } else {
            environment = "ENV_LIVE";
        }
    }
}
