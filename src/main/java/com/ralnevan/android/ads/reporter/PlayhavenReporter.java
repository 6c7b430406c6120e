/*
 * Reports app opens to Playhaven. configure reads a token and secret from string resources and,
 * only when both exist, copies them into the SDK's static PHConfig. Each launch sends a
 * PHPublisherOpenRequest with this object as its delegate. The request's result comes back through
 * requestSucceeded or requestFailed, which only log.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;
import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.common.PHSDKVersion;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import org.json.JSONObject;

public final class PlayhavenReporter implements Advertiser, LaunchReporter, PHAPIRequest.Delegate {

	private String mAppToken;
	private String mAppSecret;

	@Override
	public boolean configure(Context context) {
		mAppToken = Util.getString(context, "_ad_PlayhavenToken");
		mAppSecret = Util.getString(context, "_ad_PlayhavenSecret");

		boolean result = true;
		if (mAppToken == null || mAppSecret == null) {
			result = false;
			Log.e(getClass().getSimpleName(), "App token and/or secret missing from strings.xml");
		} else {
			if (TrackingReceiver.adsLibLoggingEnabled()) {
				Log.i(getClass().getSimpleName(), String.format("Token: %s", mAppToken));
				Log.i(getClass().getSimpleName(), String.format("Secret: %s", "<hidden>"));
			}
			// PHConfig fields are static, so these values are shared across the process; they are
			// left untouched when either value is missing.
			PHConfig.token = mAppToken;
			PHConfig.secret = mAppSecret;
		}
		return result;
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		// Passing this registers the callbacks below for this request's outcome.
		final PHPublisherOpenRequest request = new PHPublisherOpenRequest(context, this);
		request.send();
	}

	// From PHAPIRequest.Delegate
	@Override
	public void requestSucceeded(PHAPIRequest phapiRequest, JSONObject jsonObject) {
		// The response JSON is ignored; success is only logged, and only when library logging is
		// on.
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(), "Success!");
		}
	}

	@Override
	public void requestFailed(PHAPIRequest phapiRequest, Exception error) {
		// Failures are logged regardless of the library logging flag.
		Log.e(getClass().getSimpleName(), error.getMessage());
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
		return withVersion ? String.format("Playhaven (%s)", PHSDKVersion.getCurrentVersion()) : "Playhaven";
	}

}
