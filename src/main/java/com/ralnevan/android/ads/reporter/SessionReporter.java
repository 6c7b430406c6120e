package com.ralnevan.android.ads.reporter;

import android.content.Context;

/**
 * An Advertiser that tracks sessions: start and stop come in pairs.
 */
public interface SessionReporter extends Advertiser {

	public void start(Context context);

	public void stop(Context context);
}
