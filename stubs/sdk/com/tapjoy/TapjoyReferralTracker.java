package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Tapjoy's referral tracker (not served by any registry): logs the referrer it gets.
 */
public class TapjoyReferralTracker {

    public void onReceive(Context context, Intent intent) {
        Log.i("Tapjoy", "stand-in: install referrer " + intent.getStringExtra("referrer"));
    }
}
