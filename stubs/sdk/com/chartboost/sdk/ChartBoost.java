package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ChartBoost's SDK 2.x (not served by any registry): ChartBoostReporter's calls only.
 * install() logs the install it would report.
 */
public final class ChartBoost {
    private static final ChartBoost sharedChartBoost = new ChartBoost();
    private String appId;

    public static ChartBoost getSharedChartBoost() {
        return sharedChartBoost;
    }

    public void setContext(Context context) {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSignature(String appSignature) {
    }

    public void install() {
        Log.i("ChartBoost", "stand-in: install of app " + appId);
    }
}
