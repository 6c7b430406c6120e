/*
 * Launch reporter that parses four integer keys from strings.xml and initializes the SDK with them
 * during configure. configure returns true in every case; keys that are missing or not numeric
 * only produce warnings. Each launch call registers an engagement with the SDK, and the
 * first-launch-only flag is true.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.evdavex.EvdaVexSDK;
import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

public final class EvdaVexReporter implements Advertiser, LaunchReporter {

	@Override
	public boolean configure(Context context) {
		// Zero is each key's fallback, and the checks below treat it as missing or invalid.
		int secretKeyA = 0;
		int secretKeyB = 0;
		int secretKeyC = 0;
		int secretKeyD = 0;
		
		try {
			// A null or non-numeric string makes parseInt throw NumberFormatException. That is
			// caught, so the key stays 0; for example "12a" gives 0.
			secretKeyA = Integer.parseInt(Util.getString(context, "_ad_EvdaVexSecretKeyA"));
		} catch(NumberFormatException e) {
		}
		
		try {
			secretKeyB = Integer.parseInt(Util.getString(context, "_ad_EvdaVexSecretKeyB"));
		} catch(NumberFormatException e) {
		}

		try {
			secretKeyC = Integer.parseInt(Util.getString(context, "_ad_EvdaVexSecretKeyC"));
		} catch(NumberFormatException e) {
		}
		
		try {
			secretKeyD = Integer.parseInt(Util.getString(context, "_ad_EvdaVexSecretKeyD"));
		} catch(NumberFormatException e) {
		}
		
		// A key that really parses to 0 cannot be told apart from a missing one and is also warned
		// about.
		if (secretKeyA == 0) {
			Log.w(getClass().getSimpleName(), "Secret key A appears to be missing or invalid in strings.xml");
		}
		
		if (secretKeyB == 0) {
			Log.w(getClass().getSimpleName(), "Secret key B appears to be missing or invalid in strings.xml");
		}
		
		if (secretKeyC == 0) {
			Log.w(getClass().getSimpleName(), "Secret key C appears to be missing or invalid in strings.xml");
		}
		
		if (secretKeyD == 0) {
			Log.w(getClass().getSimpleName(), "Secret key D appears to be missing or invalid in strings.xml");
		}
		
		// Runs even when all four keys are 0, so the SDK is initialized on every configure call.
		EvdaVexSDK.initialize(context, secretKeyA, secretKeyB, secretKeyC, secretKeyD);
		
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(), String.format("App ID: %s", context.getPackageName()));
			Log.i(getClass().getSimpleName(), "Secret Key A: <hidden>");
			Log.i(getClass().getSimpleName(), "Secret Key B: <hidden>");
			Log.i(getClass().getSimpleName(), "Secret Key C: <hidden>");
			Log.i(getClass().getSimpleName(), "Secret Key D: <hidden>");
		}
		
		return true;
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		// The context argument is not used; the constant is passed straight to the SDK.
		EvdaVexSDK.registerEngagement(0);
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enable) {
		return false;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return true;
	}

	@Override
	public String getInfoString(boolean includeVersion) {
		return (includeVersion) ? "EvdaVex (2012-08-16)" : "EvdaVex" ;
	}
	
}
