/*
 * Base for install reporters that retry a failed ping on later launches. On install, the
 * subclass's constructPostUrl builds the URL and it is sent asynchronously; on failure the
 * callback stores a retry flag and the referrer in private SharedPreferences. Each launch checks
 * that flag and, if it is set, rebuilds the URL from the stored referrer and sends again.
 * Preferences are cleared only on success, so the ping repeats every launch until one send
 * succeeds.
 */
package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnevan.android.ads.TrackingReceiver;

import java.util.HashMap;

public abstract class RetriableAsyncInstallReporter extends AsyncTrackingReporter
		implements InstallReporter, LaunchReporter {

	private static final int SHARED_PREFERENCES_MODE = Context.MODE_PRIVATE;

	@Override
	public void sendTrackingOnInstall(final Context context, final Intent intent) {
		final String TAG = getClass().getSimpleName();

		// A missing extra becomes "", the same default the retry path reads back when no referrer
		// was stored.
		final String referrer = intent.hasExtra("referrer") ? intent
				.getStringExtra("referrer") : "";

		// The file is named after the concrete subclass, so each subclass keeps its own retry
		// state; the launch path must use the same name and mode to see this flag.
		final SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences(getClass().getCanonicalName(), SHARED_PREFERENCES_MODE);

		// postUrl is an inherited instance field read by sendTracking, so it has to be set before
		// the send starts.
		this.postUrl = constructPostUrl(context, referrer);
		sendTracking(new ISendTrackingCallback() {
			@Override
			public void onComplete(boolean success, HashMap<String, Object> results) {
				if (!success) {
					if (TrackingReceiver.adsLibLoggingEnabled()) {
						Log.d(TAG, "Something went wrong with the send, marking for retry next launch: "
							+ results.get("error"));
					}
					// The referrer is saved with the flag so a later launch can rebuild the same
					// URL; commit writes synchronously.
					prefs.edit()
						.putBoolean("retrySendPingOnLaunch", true)
						.putString("referrer", referrer)
						.commit();
				} else {
					if (TrackingReceiver.adsLibLoggingEnabled()) {
						Log.d(TAG, "Send was successful.");
					}
				}
			}
		});
	}

	@Override
	public void sendTrackingOnLaunch(Context context) {
		final String TAG = getClass().getSimpleName();

		final SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences(getClass().getCanonicalName(), SHARED_PREFERENCES_MODE);
		// Without a stored flag nothing is sent, so launches after a successful install ping do no
		// network work.
		if (prefs.getBoolean("retrySendPingOnLaunch", false)) {
			if (TrackingReceiver.adsLibLoggingEnabled()) {
				Log.d(TAG, "Retrying previously-failed ping.");
			}

			this.postUrl = constructPostUrl(context, prefs.getString("referrer", ""));
			sendTracking(new ISendTrackingCallback() {
				@Override
				public void onComplete(boolean success, HashMap<String, Object> results) {
					if (success) {
						if (TrackingReceiver.adsLibLoggingEnabled()) {
							Log.d(TAG, "Send was successful. Clearing retry flag.");
						}
						// clear removes both the flag and the referrer, so the next launch finds
						// no flag and skips sending.
						prefs.edit().clear().commit();
					} else {
						if (TrackingReceiver.adsLibLoggingEnabled()) {
							Log.d(TAG, "Send was unsuccessful. Retry again next launch.");
						}
					}
				}
			});

		}
	}

	protected abstract String constructPostUrl(Context context, String referrer);

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return false;
	}

}
