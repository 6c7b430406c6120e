package com.trx.android;

/**
 * Stand-in for Leadbolt's log switch (not served by any registry).
 */
public final class LBLog {

    public static void enableLog(boolean enable) {
    }
}
