/*
 * Tracks installs by passing the intent's referrer extra to a LifeStreetConversionTracker task,
 * and configure needs no resources, only logging the package name. An intent without a referrer
 * extra is ignored. With an Activity context the task is started on its UI thread, and any
 * Throwable is caught and printed. With any other context it is started on the calling thread
 * without that guard.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;

public final class LifestreetReporter implements Advertiser, InstallReporter {

	@Override
	public boolean configure(Context context) {
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(),
					String.format("App ID: %s", context.getPackageName()));
		}
		return true;
	}

	@Override
	public void sendTrackingOnInstall(final Context context, final Intent intent) {
		if (intent.hasExtra("referrer")) {
			if (TrackingReceiver.adsLibLoggingEnabled()) {
				Log.v(getClass().getSimpleName(),
						"Tracking on install. Referrer: "
								+ intent.getStringExtra("referrer"));
			}

			// Only an Activity offers runOnUiThread, so other contexts fall through to a direct
			// call.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The Runnable runs later on the UI thread, which is why context and
							// intent are final.
							new LifeStreetConversionTracker(context).execute(intent
									.getStringExtra("referrer"));
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				});
			} else {
				new LifeStreetConversionTracker(context).execute(intent
						.getStringExtra("referrer"));
			}
		}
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
		return withVersion ? "LifeStreet (2012-08-15)" : "LifeStreet";
	}

}
