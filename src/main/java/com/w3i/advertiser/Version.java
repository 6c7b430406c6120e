package com.w3i.advertiser;

/**
 * The version of this W3i advertiser library.
 */
public final class Version {

    private static final String SDK_VERSION = "2.0";

    private Version() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
