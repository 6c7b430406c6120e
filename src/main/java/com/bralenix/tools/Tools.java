/*
 * Static helpers that ask system services about the device's network and write verbose log lines;
 * isWifiEnAbled reports whether the WLAN radio is switched on, not whether it is connected, and a
 * missing WifiManager gives false.
 */
package com.bralenix.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Network checks and logging for the IAP client.
 */
public class Tools {

	public static boolean isWifiEnAbled(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi != null && wifi.isWifiEnabled();
	}

	public static boolean isNetWorkEnAbled(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conn == null ? null : conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobile != null && mobile.isAvailable();
	}

	public static void MLogV(String tag, String msg) {
		// String.valueOf turns a null message into the text null instead of throwing.
		Log.v(tag, String.valueOf(msg));
	}
}
