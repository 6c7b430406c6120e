package com.inmobi.commons;

/**
 * Stand-in for InMobi's common utilities (not served by any registry): log level and version.
 */
public final class IMCommonUtil {
    public enum LOG_LEVEL { NONE, DEBUG }

    public static void setLogLevel(LOG_LEVEL level) {
    }

    public static String getReleaseVersion() {
        return "stand-in";
    }
}
