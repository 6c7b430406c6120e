/*
 * Registers the app with SponsorPay on launch, using an app id that configure reads from string
 * resources. configure returns false and logs an error when the id is missing.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;

public final class SponsorPayReporter implements Advertiser, LaunchReporter {

	private String mAppId;

	@Override
	public void sendTrackingOnLaunch(Context context) {
		// Uses the application context, so any context type works here; mAppId comes from
		// configure.
		SponsorPayAdvertiser.register(context.getApplicationContext(), mAppId);
	}

	@Override
	public boolean configure(Context context) {
		mAppId = Util.getString(context, "_ad_SponsorPayAppId");

		boolean result = true;
		if (mAppId == null) {
			result = false;
			Log.e(getClass().getSimpleName(), "App ID is missing from strings.xml");
		} else if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
		}

		return result;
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
		return withVersion ? String.format("SponsorPay (%s)",
				SponsorPay.RELEASE_VERSION_STRING) : "SponsorPay";
	}

}
