package com.selvolix.gamejs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
