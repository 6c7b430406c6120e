/*
 * Static helpers for device identity, SIM and network state, screen density and simple UI actions,
 * all working through one static Context. The methods that read context have no null check, so
 * setContext or init must run before them. The scaling methods cast that context to Activity, so
 * for them it must be an Activity.
 */
package com.calmeto.huawei.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

public final class CallUtil {

	private static Context context;

	public static int scaleToDensity(int sizeInPx) {
		// Truncates toward zero: 3 px at density 1.5 gives 4.5, returned as 4.
		return (int) (sizeInPx * getScreenDensity());
	}

	public static String getDeviceId() {
		TelephonyManager telephonymanager = (TelephonyManager) context
				.getSystemService("phone");
		// The empty string is returned only when no TelephonyManager exists; a null or empty
		// device id is replaced by the android_id setting instead.
		if (telephonymanager != null) {
			String id = telephonymanager.getDeviceId();
			if (TextUtils.isEmpty(id))
				id = Settings.Secure.getString(context.getContentResolver(), "android_id");
			return id;
		} else {
			return "";
		}
	}

	public static void setContext(Context con) {
		context = con;
	}

	public static void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static String getSubscriberId() {
		TelephonyManager telephonymanager = (TelephonyManager) context
				.getSystemService("phone");
		String subscriberId = "";
		if (telephonymanager != null)
			subscriberId = telephonymanager.getSubscriberId();
		// TextUtils.isEmpty covers both a null return and an empty string, so this method always
		// returns a non-empty value.
		if (TextUtils.isEmpty(subscriberId))
			subscriberId = "UNKNOWN";
		return subscriberId;
	}

	public static boolean dialPhone(String phoneNo) {
		boolean result = false;
		try {
			String msgInfo = (new StringBuilder("phoneNo: ")).append(phoneNo)
					.toString();
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
			// any exception while building or starting the intent makes the method return false.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.DIAL");
			intent.setData(Uri.parse((new StringBuilder("tel:")).append(phoneNo)
					.toString()));
			context.startActivity(intent);
			result = true;

		} catch (Exception exception) {
			String errorInfo = exception.toString();
		}
		return result;
	}

	// GSM: location area code, CDMA: base station id, otherwise -1
	public static int getCellId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		int phoneType = tm.getPhoneType();
		int cellId = -1;
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_GSM:
			// The cast follows the phone type, so a GSM phone is read as GsmCellLocation and a
			// CDMA phone as CdmaCellLocation; a null location leaves -1.
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			if (location != null)
				cellId = location.getLac();
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm
					.getCellLocation();
			if (cdmaLocation != null)
				cellId = cdmaLocation.getBaseStationId();
			break;
		default:
			cellId = -1;
			break;
		}
		return cellId;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo network = conn.getActiveNetworkInfo();
		if (network != null) {
			// Either flag is enough; a missing active network returns false.
			boolean isAvailable = network.isAvailable()
					|| network.isConnected();
			if (isAvailable)
				return true;
		}

		return false;
	}

	// device id, subscriber id and model joined with '$'
	public static String getDeviceSummary() {
		// With device id abc and no subscriber id the result is abc$UNKNOWN$ followed by
		// Build.MODEL and the literal suffix $5.
		StringBuilder stringbuilder = new StringBuilder(String.valueOf(getDeviceId()));
		stringbuilder.append("$").append(getSubscriberId()).append("$")
				.append(Build.MODEL).append("$5");
		return stringbuilder.toString();
	}

	public static double getScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Density comes from the activity's default display; a context that is not an Activity
		// fails at this cast with ClassCastException.
		Activity activity= ((Activity)context);
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		return metrics.density;
	}

	public static boolean isSimReady() {
		TelephonyManager simManager = (TelephonyManager) context
				.getSystemService("phone");
		// Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
		boolean isReady = simManager.getSimState() == TelephonyManager.SIM_STATE_READY;
		return isReady;
	}

	public static void init(Context con) {
		setContext(con);
	}

	/**
	 * scale, dial, showMessage, getImei, getImsi and getUid only forward to the methods above and
	 * share their behavior.
	 */
	public static int scale(int sizeInPx) {
		return scaleToDensity(sizeInPx);
	}

	public static boolean dial(String phoneNo) {
		return dialPhone(phoneNo);
	}

	public static void showMessage(String msg) {
		showToast(msg);
	}

	public static String getImei() {
		return getDeviceId();
	}

	public static String getImsi() {
		return getSubscriberId();
	}

	/** the device id, as the account query sends it */
	public static String getUid() {
		return getDeviceId();
	}

	public static String getRequestTime() {
		// Milliseconds since the epoch as a decimal string.
		return String.valueOf(System.currentTimeMillis());
	}

	/** "UNKNOWN" when there is no SIM operator */
	public static String getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
		String name = tm == null ? null : tm.getSimOperatorName();
		return TextUtils.isEmpty(name) ? "UNKNOWN" : name;
	}

	public static void log(String msg) {
		android.util.Log.d("CallUtil", msg);
	}

	/** quick (SMS) sign-up needs a ready SIM */
	public static boolean isQuickPay() {
		return isSimReady();
	}
}
