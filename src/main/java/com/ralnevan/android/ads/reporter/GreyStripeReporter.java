/*
 * Launch reporter whose configure builds a GET tracking URL from the device id and the app id read
 * from strings.xml. sendTrackingOnLaunch then fires that URL through the base class's background
 * send. The device id goes through the getDefaultUniqueId override below, because the base
 * configure calls it on this instance.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

public final class GreyStripeReporter extends AsyncTrackingReporter implements LaunchReporter {
	private String mAppId;
	
	@Override
    public boolean configure(Context context) {
		boolean result = false;

		super.configure(context);
		mAppId = Util.getString(context, "_ad_GreystripeAppId");
        
        // The URL is built before the app id is checked, so a missing id still leaves postUrl set
        // while configure returns false.
        this.postUrl = String.format("http://ads2.greystripe.com/AdBridgeServer/track.htm?did=%s&appid=%s&action=dl", this.uniqueId, mAppId);
        
        if (mAppId == null) {
            Log.e(getClass().getSimpleName(), "App ID is missing from strings.xml");
        } else {
			result = true;
			if (TrackingReceiver.adsLibLoggingEnabled()) {
				Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
			}
		}
        
        return result;
    }

	@Override
	public String getAppId() {
		return mAppId;
	}
	
	@Override
	public String getDefaultUniqueId(Context context) {
	    String uniqueId = super.getDefaultUniqueId(context);
	    // An empty id skips the replacement and is returned unchanged.
	    if (!uniqueId.equals("")) {
	        uniqueId = uniqueId.replace("\\W", "");
	    }
	    return uniqueId;
	}
	
	@Override
	public void sendTrackingOnLaunch(Context context) {
		// Uses the overload without a callback, so the outcome reaches only the observers.
		this.sendTracking();
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enable) {
		// Nothing is enabled nor logged.
		return false;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return true;
	}

	@Override
	public String getInfoString(boolean includeVersion) {
		return (includeVersion) ? "GreyStripe (2012-04-20)" : "GreyStripe" ;
	}
}
