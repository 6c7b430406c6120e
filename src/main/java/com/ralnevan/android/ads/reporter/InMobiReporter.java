/*
 * Launch reporter that reads an app id from strings.xml and initializes the tracker singleton
 * during configure. Each launch reports a download goal; because it negates the first-launch-only
 * default, it reports on every launch. Logging requests set the internal and common SDK log levels
 * together.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.util.Log;

import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.inmobi.commons.IMCommonUtil;
import com.inmobi.commons.internal.IMLog;
import com.ralnevan.android.ads.TrackingReceiver;
import com.ralnevan.android.ads.util.Util;

public final class InMobiReporter implements Advertiser, LaunchReporter {
	private String mAppId = null;
	
	@Override
	public boolean configure(final Context context) {
		boolean configured = false;

        mAppId = Util.getString(context, "_ad_InMobiAppId");
        if (mAppId == null) {
			Log.e(getClass().getSimpleName(), "App Id missing from strings.xml.");
		} else {
			configured = true;
			if (TrackingReceiver.adsLibLoggingEnabled()) {
				Log.i(getClass().getSimpleName(), String.format("App ID: %s", mAppId));
			}

			// Initializes only when the id exists, and passes the application context rather than
			// the caller's context.
			IMAdTracker.getInstance().init(context.getApplicationContext(), mAppId);
		}

		return configured;
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		// Relies on a successful configure having run init on the same singleton.
		IMAdTracker.getInstance().reportAppDownloadGoal();
	}
	
	@Override
	public boolean enableAdvertiserLoggingIfAvailable(final boolean enable) {
		// Maps true to DEBUG and false to NONE for both loggers, with no intermediate verbosity.
		IMLog.setInternalLogLevel((enable) ? IMLog.INTERNAL_LOG_LEVEL.DEBUG : IMLog.INTERNAL_LOG_LEVEL.NONE );
		IMCommonUtil.setLogLevel((enable) ? IMCommonUtil.LOG_LEVEL.DEBUG : IMCommonUtil.LOG_LEVEL.NONE );
		return enable;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		// Negating the default makes this false, so the launch event is sent every time.
		return !Advertiser.SEND_LAUNCH_EVENT_ON_FIRST_LAUNCH_ONLY_DEFAULT;
	}

	@Override
	public String getInfoString(boolean includeVersion) {
		return (includeVersion) ? String.format("InMobi (%s)", IMCommonUtil.getReleaseVersion()) : "InMobi" ;
	}
}
