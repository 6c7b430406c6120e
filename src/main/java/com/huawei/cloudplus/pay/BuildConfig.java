package com.huawei.cloudplus.pay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
