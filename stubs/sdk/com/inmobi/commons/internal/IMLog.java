package com.inmobi.commons.internal;

/**
 * Stand-in for InMobi's internal log (not served by any registry): its level only.
 */
public final class IMLog {
    public enum INTERNAL_LOG_LEVEL { NONE, DEBUG }

    public static void setInternalLogLevel(INTERNAL_LOG_LEVEL level) {
    }
}
