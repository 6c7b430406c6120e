package com.sydelix.advertise;

import android.app.Activity;

import com.ralnevan.android.ads.TrackingReceiver;

/**
 * The program's place for the ads library (com.ralnevan.android.ads): the launcher hands it the
 * SDK check's answer, and each screen its resume; it drives TrackingReceiver, which reads its
 * configuration from the application's resources.
 */
public class RalnevanAdvertise {
	private static RalnevanAdvertise instance = null;

	/** The screen whose session runs, so that the next screen's resume can end it. */
	private Activity sessionActivity = null;

	public static synchronized RalnevanAdvertise getInstance() {
		if (instance == null) {
			instance = new RalnevanAdvertise();
		}
		return instance;
	}

	/**
	 * Called once the SDK check has answered: configures the ads library and sends the launch
	 * tracking. The advertise text of the answer is not used by the ads library.
	 */
	public void execute(Activity activity, String advertise) {
		TrackingReceiver.configure(activity.getApplicationContext());
		TrackingReceiver.sendTrackingOnLaunch(activity, activity.getIntent());
	}

	/** Called from each screen's onResume: ends the previous screen's session and starts this one's. */
	public void doResume(Activity activity) {
		TrackingReceiver.configure(activity.getApplicationContext());
		if (sessionActivity != null) {
			TrackingReceiver.stopSession(sessionActivity);
		}
		TrackingReceiver.startSession(activity, activity.getIntent());
		sessionActivity = activity;
	}
}
