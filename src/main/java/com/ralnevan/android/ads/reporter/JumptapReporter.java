/*
 * Launch reporter that needs no strings.xml entries: configure builds the GET conversion URL from
 * the Android id and the package name with a fixed Download event, and each launch sends it in the
 * background.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;

public final class JumptapReporter extends AsyncTrackingReporter implements LaunchReporter {

	private static final String eventType = "Download";
	
	private String mAppId;
	
	@Override
    public boolean configure(Context context) {
		super.configure(context);

        // Overwrites the id the base configure chose with the Android id alone, so this URL never
        // carries the telephony id.
        this.uniqueId = this.getAndroidId(context);
        
        mAppId = context.getPackageName();
        
        this.postUrl = String.format("http://a.jumptap.com/a/conversion?hid=%s&app=%s&event=%s", this.uniqueId, mAppId, JumptapReporter.eventType);
        
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
		}

		// Always true, since both values come from the device and the package rather than from
		// strings.xml.
		return true;
	}

	@Override
	public String getAppId() {
		return mAppId;
	}
	
	@Override
	public void sendTrackingOnLaunch(Context context) {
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
		return (includeVersion) ? "Jumptap (2012-11-01)" : "Jumptap";
	}
}
