/*
 * Reports launches and installs to W3i and passes the SDK's completion callback on to
 * java.util.Observable observers. configure reads a numeric app id. sendTrackingOnLaunch needs an
 * Activity and opens a W3iConnect with that id, the current SDK logging flag, and this object as
 * the callback. When the SDK calls onActionComplete, observers get a map whose name is "W3i" and
 * whose status is "success" or "failed". Install tracking passes the intent to a new
 * ReferralReceiver.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;
import com.w3i.advertiser.ReferralReceiver;
import com.w3i.advertiser.Version;
import com.w3i.advertiser.W3iAdvertiser;
import com.w3i.advertiser.W3iConnect;

import java.util.HashMap;
import java.util.Observable;

public class W3iReporter extends Observable implements InstallReporter, 
		LaunchReporter, Advertiser, W3iAdvertiser {

    /**
     * Set by enableAdvertiserLoggingIfAvailable and read only when W3iConnect is created, so it
     * must be set before launch tracking for the connection to log.
     */
    private boolean mSDKLoggingEnabled = false;
    private Integer mAppId;

	@Override
	public boolean configure(Context context) {
		// A null from Util.getInt fails configure; the error text covers both a missing and a
		// non-numeric value.
		mAppId = Util.getInt(context, "_ad_W3iAppId");
        boolean status = false;
        if (mAppId == null) {
            Log.e(getClass().getSimpleName(), "App Id missing from strings.xml or invalid (non-numeric)");
        } else {
            status = true;
            if (TrackingReceiver.adsLibLoggingEnabled()) {
                Log.i(getClass().getSimpleName(), String.format("App ID: %d", mAppId));
            }
        }
        return status;
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            Log.e(getClass().getSimpleName(), "W3iReporter requires valid activity");
            return;
        }

		// Passing this makes onActionComplete below the callback for this connection.
		W3iConnect connection = new W3iConnect(activity, mSDKLoggingEnabled, this);
		connection.appWasRun(mAppId);
	}

    /*
     * The W3iAdvertiser callback: passes the name and result status on to
     * any registered observers.
     */
    @Override
    public void onActionComplete(Boolean status) {
    	HashMap<String, Object> notifyData = new HashMap<String, Object>();
        notifyData.put("name", "W3i");
        // true maps to "success" and false to "failed".
        notifyData.put("status", status ? "success" : "failed");
    	
    	// Observable.notifyObservers does nothing unless setChanged was called first, so without
    	// this line observers would never be told.
    	this.setChanged();
    	this.notifyObservers(notifyData);
    }

	@Override
	public void sendTrackingOnInstall(Context context, Intent intent) {
		ReferralReceiver referralReceiver = new ReferralReceiver();
		referralReceiver.onReceive(context, intent);
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enableLogging) {
		mSDKLoggingEnabled = enableLogging;
        // Switches the W3i library's own log too, separate from the flag stored for new
        // connections.
        com.w3i.common.Log.enableLogging(enableLogging);
        return enableLogging;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return false;
	}

	@Override
	public String getInfoString(boolean withVersion) {
		return withVersion ? String.format("W3i (%s)", Version.getSdkVersion()): "W3i";
	}

}
