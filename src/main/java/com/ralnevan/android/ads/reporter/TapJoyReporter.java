/*
 * Connects TapJoy through three hooks. configure reads an app id and secret from string resources.
 * start opens a TapjoyConnect session with them, and stop does nothing. Install tracking passes
 * the intent to a new TapjoyReferralTracker, calling onReceive directly as a broadcast would.
 * Logging is switched through TapjoyLog.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyReferralTracker;

public final class TapJoyReporter implements Advertiser, InstallReporter, SessionReporter {

	String mAppId;
	String mSecretKey;

	@Override
	public boolean configure(Context context) {
		mAppId = Util.getString(context, "_ad_TapJoyAppId");
		mSecretKey = Util.getString(context, "_ad_TapJoySecret");

		boolean result = true;
		if (mAppId == null || mSecretKey == null) {
			result = false;
			// Each missing value gets its own error line, so both lines appear when both values
			// are absent.
			if (mAppId == null) {
				Log.e(getClass().getSimpleName(), "App ID is missing from strings.xml");
			}
			if (mSecretKey == null) {
				Log.e(getClass().getSimpleName(), "Secret key is missing from strings.xml");
			}
		} else if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
			Log.i(getClass().getSimpleName(), String.format("Secret: %s", "<hidden>"));
		}
		return result;
	}

	@Override
	public void start(Context context) {
		// Reads mAppId directly, so configure must have run first; an empty id skips the connect
		// request.
		if (mAppId.length() != 0) {
			TapjoyConnect.requestTapjoyConnect(context.getApplicationContext(), mAppId, mSecretKey);
		}
	}

	@Override
	public void stop(Context context) {
	}

	@Override
	public void sendTrackingOnInstall(Context context, Intent intent) {
		// A fresh tracker is made per call and receives the intent unchanged, referrer extra
		// included.
		TapjoyReferralTracker referralTracker = new TapjoyReferralTracker();
		referralTracker.onReceive(context, intent);
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enableLogging) {
		TapjoyLog.enableLogging(enableLogging);
		return enableLogging;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return true;
	}

	@Override
	public String getInfoString(boolean withVersion) {
		return withVersion ? String.format("TapJoy (%s)",
				"8.2.2") : "TapJoy";
	}

}
