package com.trx.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Leadbolt's tracker (not served by any registry): logs the launch it would report.
 */
public class LBTracker {
    private final String appId;

    public LBTracker(Activity activity, String appId, String secretKey, String group) {
        this.appId = appId;
    }

    public void loadTracker() {
        Log.i("Leadbolt", "stand-in: launch of app " + appId);
    }
}
