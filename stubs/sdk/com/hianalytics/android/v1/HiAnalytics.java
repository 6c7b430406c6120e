package com.hianalytics.android.v1;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the HiAnalytics SDK (Huawei's analytics, not served by any registry): only the calls the cashier
 * makes; each is logged and nothing is sent anywhere.
 */
public class HiAnalytics {
    private static final String TAG = "HiAnalytics";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String label, String event) {
        Log.d(TAG, "onEvent " + label + " " + event);
    }

    public static void onReport(Context context) {
        Log.d(TAG, "onReport");
    }
}
