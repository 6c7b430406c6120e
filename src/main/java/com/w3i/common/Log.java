/*
 * Forwards debug, info and error messages to android.util.Log under one fixed tag, but only while
 * the static flag is on. The flag is shared, so enableLogging switches logging for every caller at
 * once.
 */
package com.w3i.common;

/**
 * The W3i library's log: silent unless enableLogging(true) was called.
 */
public final class Log
{
	private static final String TAG = "W3i";
	private static boolean enabled = false;

	private Log() {}

	public static void enableLogging(boolean enable)
	{
		enabled = enable;
	}

	public static void d(String message)
	{
		if (enabled) android.util.Log.d(TAG, message);
	}

	public static void i(String message)
	{
		if (enabled) android.util.Log.i(TAG, message);
	}

	public static void e(String message)
	{
		if (enabled) android.util.Log.e(TAG, message);
	}

	public static void e(String message, Throwable t)
	{
		if (enabled) android.util.Log.e(TAG, message, t);
	}
}
