package com.sydelix.advertise;

import android.app.Activity;

import com.sydelix.utils.MLog;

/**
 * The program's join to ad tracking: the launch screens report their resume here, and the SDK
 * check hands on its advertise string.
 */
public class RalnevanAdvertise {
	private static final String TAG = "RalnevanAdvertise";
	private static RalnevanAdvertise instance = null;

	public static synchronized RalnevanAdvertise getInstance() {
		if (instance == null) {
			instance = new RalnevanAdvertise();
		}
		return instance;
	}

	public void doResume(Activity activity) {
		MLog.d(TAG, "doResume " + activity.getClass().getSimpleName());
	}

	public void execute(Activity activity, String advertise) {
		MLog.d(TAG, "execute " + advertise);
	}
}
