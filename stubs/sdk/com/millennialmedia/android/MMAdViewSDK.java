package com.millennialmedia.android;

/**
 * Stand-in for Millennial Media's SDK settings (not served by any registry): the log level.
 */
public final class MMAdViewSDK {
    public static int logLevel;
}
