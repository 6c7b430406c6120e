/*
 * Builds an install ping into the inherited postUrl field and sends it with the inherited
 * sendTracking. configure stores the package name as the app id, and the query string then uses
 * it, so configure must run before install tracking. The query also carries the inherited uniqueId
 * and the device's Android id.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;

import java.net.URLEncoder;

public final class MdotmUSDKReporter extends AsyncTrackingReporter implements
		InstallReporter {

	private String mAppId = null;

	@Override
	public boolean configure(Context context) {
		super.configure(context);
		mAppId = context.getPackageName();
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(),
					String.format("App ID: %s", mAppId));
		}
		return true;
	}

	@Override
	public void sendTrackingOnInstall(Context context, Intent intent) {
		String referrer;
		if (intent.hasExtra("referrer"))
			referrer = intent.getStringExtra("referrer");
		else
			referrer = null;

		// A missing extra and an empty one get two different marker strings, so the ping never
		// carries a blank referrer.
		if (referrer == null)
			referrer = "exception_found_retrieving_referrer";
		else if (referrer.length() == 0)
			referrer = "null_referrer_found";

		// Each value is URL-encoded, so a referrer like "a=1&b=2" becomes "a%3D1%26b%3D2" and
		// cannot split into extra query parameters.
		this.postUrl = String.format("http://ads.mdotm.com/ads/receiver.php?"
				+ "referrer=%s" + "&package=%s" + "&deviceid=%s"
				+ "&androidid=%s", URLEncoder.encode(referrer),
				URLEncoder.encode(this.getAppId()),
				URLEncoder.encode(this.uniqueId),
				URLEncoder.encode(this.getAndroidId(context)));
		// sendTracking reads postUrl, so postUrl must be assigned before this call.
		sendTracking();
	}

	@Override
	public String getAppId() {
		return mAppId;
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enableLogging) {
		return false;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return true;
	}

	@Override
	public String getInfoString(boolean withVersion) {
		return withVersion ? "MdotM Universal SDK (2012-11-06)"
				: "MdotM Universal SDK";
	}

}
