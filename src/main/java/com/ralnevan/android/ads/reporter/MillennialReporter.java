/*
 * Tracks a Millennial conversion goal on launch. configure reads the goal id from string resources
 * and returns false when it is absent. sendTrackingOnLaunch then hands the stored id and the
 * context to MMAdView's static conversion tracker. Logging is switched through the SDK's static
 * log level.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdViewSDK;
import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

public final class MillennialReporter implements LaunchReporter {

	private String mGoalId;

	@Override
	public boolean configure(Context context) {
		boolean result = true;
		mGoalId = Util.getString(context, "_ad_MillennialGoalId");
		if (mGoalId == null) {
			result = false;
			Log.e(getClass().getSimpleName(), "Goal ID is missing from strings.xml");
		} else if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(),
					String.format("Goal ID: %s", mGoalId));
		}
		return result;
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.v(getClass().getSimpleName(),
					"Sending tracking on launch with goal ID " + mGoalId);
		}
		// Uses whatever configure stored; a failed configure leaves mGoalId null.
		MMAdView.startConversionTrackerWithGoalId(context, mGoalId);
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enableLogging) {
		// Writes a static SDK field, so the level applies process-wide; the flag maps to 2 when on
		// and 0 when off, and the flag itself is returned.
		MMAdViewSDK.logLevel = enableLogging ? 2 : 0;
		return enableLogging;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return true;
	}

	@Override
	public String getInfoString(boolean withVersion) {
		return withVersion ? String.format("Millennial (%s)",
				"4.2.6-11.07.12.a") : "Millennial";
	}

}
