package com.ralnevan.android.ads.reporter;

import android.content.Context;

/**
 * An Advertiser that reports the application's launch, on every launch or on the first one only.
 *
 * @see Advertiser#sendLaunchEventOnFirstLaunchOnly()
 */
public interface LaunchReporter extends Advertiser {

	public void sendTrackingOnLaunch(Context context);
}
