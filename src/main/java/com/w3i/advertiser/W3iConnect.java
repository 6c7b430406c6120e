package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.common.Log;

/**
 * The advertiser library's entry: reports to W3i that the application was run. The result goes to
 * the W3iAdvertiser given here.
 */
public class W3iConnect {

    private final AdvertiserRequestManager requestManager = new AdvertiserRequestManager();

    public W3iConnect(Activity activity, boolean logging, W3iAdvertiser advertiser) {
        Log.enableLogging(logging);
        AdvertiserSharedData.setContext(activity.getApplicationContext());
        AdvertiserSharedData.setListener(advertiser);
    }

    /**
     * Sends appWasRun (V2) for appId, with the referral inputs that ReferralReceiver saved.
     */
    public void appWasRun(int appId) {
        requestManager.appWasRunV2(appId);
    }
}
