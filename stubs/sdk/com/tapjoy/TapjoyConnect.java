package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tapjoy's connect call (not served by any registry): logs the connect.
 */
public final class TapjoyConnect {

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.i("Tapjoy", "stand-in: connect of app " + appId);
    }
}
