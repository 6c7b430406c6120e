package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for SponsorPay's advertiser callback (not served by any registry): logs the launch.
 */
public final class SponsorPayAdvertiser {

    public static void register(Context context, String appId) {
        Log.i("SponsorPay", "stand-in: launch of app " + appId);
    }
}
