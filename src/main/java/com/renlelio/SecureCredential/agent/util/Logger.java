package com.renlelio.SecureCredential.agent.util;

import android.util.Log;

/**
 * SDK log: level is "E", "W", "I" or "D" (anything else logs as debug).
 */
public class Logger {

	public static void log(String tag, String msg, String level) {
		if ("E".equals(level)) {
			Log.e(tag, msg);
		} else if ("W".equals(level)) {
			Log.w(tag, msg);
		} else if ("I".equals(level)) {
			Log.i(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}
}
