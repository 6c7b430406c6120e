package com.playhaven.src.common;

/**
 * Stand-in for PlayHaven's version (not served by any registry).
 */
public final class PHSDKVersion {

    public static String getCurrentVersion() {
        return "stand-in";
    }
}
