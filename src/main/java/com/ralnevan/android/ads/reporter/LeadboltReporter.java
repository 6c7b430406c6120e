/*
 * Reads a Leadbolt app id, secret key and optional group from string resources in configure. On
 * each launch it builds an LBTracker from those stored fields and loads it, so configure must run
 * first. A group that is blank is stored as null, so the tracker then gets no group. Launch
 * tracking needs an Activity context; any other context only logs an error and nothing is sent.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;
import com.trx.android.LBLog;
import com.trx.android.LBTracker;

public final class LeadboltReporter implements Advertiser, LaunchReporter {

	private String mTrackAppId;
	private String mTrackGroup;
	private String mTrackSecretKey;

	@Override
	public boolean configure(Context context) {
		mTrackAppId = Util.getString(context, "_ad_LeadBoltAppId");
		mTrackSecretKey = Util.getString(context, "_ad_LeadBoltSecret");
		mTrackGroup = Util.getString(context, "_ad_LeadBoltGroup");
		// A group of only whitespace, such as "  ", counts as absent and becomes null, which also
		// makes the log below show n/a.
		if (mTrackGroup != null && mTrackGroup.trim().length() == 0) {
			mTrackGroup = null;
		}

		boolean status = true;
		// Only the app id and secret decide the result; a missing group still lets configure
		// succeed.
		if (mTrackAppId == null || mTrackSecretKey == null) {
			status = false;
			Log.e(getClass().getSimpleName(),
					"App Id and/or secret key missing from strings.xml");
		} else if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(),
					String.format("App ID: %s", mTrackAppId));
			Log.i(getClass().getSimpleName(),
					String.format("Secret Key: %s", "<hidden>"));
			Log.i(getClass().getSimpleName(),
					String.format("Group: %s", mTrackGroup != null ? mTrackGroup
							: "n/a"));
		}
		return status;
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		// The tracker is built with an Activity, so an Application or Service context stops here
		// and no tracking is sent.
		Activity activity = context instanceof Activity ? (Activity) context : null;
		if (activity == null) {
			Log.e(getClass().getSimpleName(),
					"cannot cast to Activity from this context");
			return;
		}

		// These values come from configure; if it was never called, all three are still null here.
		LBTracker tracker = new LBTracker(activity, mTrackAppId, mTrackSecretKey,
				mTrackGroup);
		tracker.loadTracker();
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(boolean enableLogging) {
		LBLog.enableLog(enableLogging);
		return enableLogging;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return false;
	}

	@Override
	public String getInfoString(boolean withVersion) {
		return withVersion ? String.format("Leadbolt (%s.%s)", "2",
				"03") : "Leadbolt";
	}

}
