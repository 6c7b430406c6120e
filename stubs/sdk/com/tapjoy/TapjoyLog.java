package com.tapjoy;

/**
 * Stand-in for Tapjoy's log switch (not served by any registry).
 */
public final class TapjoyLog {

    public static void enableLogging(boolean enable) {
    }
}
