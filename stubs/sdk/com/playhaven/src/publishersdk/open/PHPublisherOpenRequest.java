package com.playhaven.src.publishersdk.open;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;

/**
 * Stand-in for PlayHaven's open request (not served by any registry): send() logs the open it
 * would report.
 */
public class PHPublisherOpenRequest extends PHAPIRequest {

    public PHPublisherOpenRequest(Context context, Delegate delegate) {
    }

    public void send() {
        Log.i("PlayHaven", "stand-in: open of token " + PHConfig.token);
    }
}
