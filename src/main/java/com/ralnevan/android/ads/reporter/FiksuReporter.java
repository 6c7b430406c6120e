/*
 * Reporter that forwards install broadcasts and launch events to the SDK; it reads nothing from
 * strings.xml, so configure only logs the package name and always returns true.
 */
package com.ralnevan.android.ads.reporter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fiksu.asotracking.FiksuTrackingManager;
import com.fiksu.asotracking.InstallTracking;
import com.ralnevan.android.ads.TrackingReceiver;

public final class FiksuReporter implements Advertiser, InstallReporter, LaunchReporter {
	@Override
	public boolean configure(final Context context) {
		if (TrackingReceiver.adsLibLoggingEnabled()) {
			Log.i(getClass().getSimpleName(), String.format("App ID: %s", context.getPackageName()));
		}
		return true;
	}

	@Override
	public void sendTrackingOnInstall(final Context context, final Intent intent) {
		// A new tracker is made per install event and given the same context and intent that the
		// broadcast delivered.
		InstallTracking tracker = new InstallTracking();
		tracker.onReceive(context, intent);
	}

	@Override
	public void sendTrackingOnLaunch(final Context context) {
		// The cast throws ClassCastException if the application context is not an Application
		// instance.
		FiksuTrackingManager.initialize((Application) context.getApplicationContext());
	}

	@Override
	public boolean enableAdvertiserLoggingIfAvailable(final boolean enable) {
		// Nothing is enabled nor logged.
		return false;
	}

	@Override
	public boolean sendLaunchEventOnFirstLaunchOnly() {
		return true;
	}

	@Override
	public String getInfoString(boolean includeVersion) {
		return (includeVersion) ? "Fiksu (2012-08-15)" : "Fiksu" ;
	}
}
