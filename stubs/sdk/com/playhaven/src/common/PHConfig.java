package com.playhaven.src.common;

/**
 * Stand-in for PlayHaven's configuration (not served by any registry): token and secret.
 */
public final class PHConfig {
    public static String token;
    public static String secret;
}
