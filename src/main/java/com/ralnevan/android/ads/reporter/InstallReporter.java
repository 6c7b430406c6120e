package com.ralnevan.android.ads.reporter;

import android.content.Context;
import android.content.Intent;

/**
 * An Advertiser that reports the install: TrackingReceiver hands it each INSTALL_REFERRER intent.
 */
public interface InstallReporter extends Advertiser {

	public void sendTrackingOnInstall(Context context, Intent intent);
}
