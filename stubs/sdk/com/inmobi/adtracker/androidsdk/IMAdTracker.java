package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for InMobi's ad tracker (not served by any registry): logs the download goal.
 */
public final class IMAdTracker {
    private static final IMAdTracker instance = new IMAdTracker();
    private String appId;

    public static IMAdTracker getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void reportAppDownloadGoal() {
        Log.i("InMobi", "stand-in: download goal of app " + appId);
    }
}
