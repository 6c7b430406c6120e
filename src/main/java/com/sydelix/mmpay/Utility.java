/*
 * Static helpers for the payment code: device and network identifiers, toasts, sending an SMS,
 * simple field checks and string encoding. buildBase64 and buildMD5 delegate to the Encrypt
 * singleton. getMessageContent and MMPayOrderResultHelper.getStr first compose a parameter string
 * and then encode it with these two. Several identifier getters turn a missing value into "" or a
 * fixed word instead of null.
 */
package com.sydelix.mmpay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ralnevan.android.utils.Encrypt;

import java.lang.reflect.Method;

public final class Utility {

	/**
	 * Null becomes "" and other values lose surrounding whitespace, so getMessageContent never
	 * embeds the text null.
	 */
	public static String toParamStr(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 通过消息进行提示
	 * 
	 * @param context
	 *            Context
	 * @param msg
	 *            String
	 */
	public static void toast(Context context, String msg) {
		// Null, empty or whitespace-only messages show nothing.
		if (msg != null && !"".equals(msg.trim())) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取当前设备的IMEI码
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String telephonyId = tm.getDeviceId();
		// A null id is returned as "", so callers can concatenate it directly.
		if (telephonyId == null) {
			telephonyId = "";
		}
		return telephonyId;
	}

	/**
	 * 获取当前设备的IMSI
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String imsiId = tm.getSubscriberId();
		if (imsiId == null) {
			imsiId = "";
		}
		return imsiId;
	}

	public static String getSerialNo(Context context) {
		String serialnum = "";
		try {
			// SystemProperties is not part of the public SDK, so it is reached by reflection; any
			// failure leaves serialnum as "".
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The receiver argument is ignored because get is static; "unknown" is returned when
			// ro.serialno is unset.
			serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception ignored) {
		}
		return serialnum;
	}

	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// Exceptions leave "", but a null returned by the settings provider is passed through
			// unchanged.
			androidId = Settings.Secure.getString(
					context.getContentResolver(), "android_id");
		} catch (Exception ignored) {
		}
		return androidId;
	}

	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String wifiId = wm.getConnectionInfo().getMacAddress();
		// Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and a null address
		// becomes "".
		return wifiId != null ? wifiId.replace(":", "") : "";
	}

	public static String getNetworkState(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wi-Fi is checked first, so a device with both networks up reports "WIFI"; CONNECTING
		// counts as up, and anything else ends in "Unknown".
		if (conMan != null) {
			// Wifi
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				NetworkInfo.State wifi = conMan.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
					return "WIFI";
				}
			}

			// Mobile
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				NetworkInfo.State mobile = conMan.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
					return "Mobile";
				}
			}
		}

		return "Unknown";
	}

	public static String getPlatformOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPlatformOs() {
		return "Android";
	}

	public static int getDeviceId() {
		// The same 16 that buildStrParameters sends as device_id.
		return 16;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getCarrier(Context context) {
		String carrier = ((TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
		// An empty operator name is replaced by "unknown".
		if (carrier.length() == 0) {
			carrier = "unknown";
		}
		return carrier;
	}

	public static void sendSMS(Context context, String phoneNumber,
			String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				new Intent(DELIVERED), 0);
		SmsManager sms = SmsManager.getDefault();
		try {
			// The sent and delivered PendingIntents broadcast SMS_SENT and SMS_DELIVERED; an empty
			// number or message throws IllegalArgumentException, which is swallowed, so the caller
			// gets no signal.
			sms.sendTextMessage(phoneNumber, null, message, sentPI,
					deliveredPI);
		} catch(IllegalArgumentException e) {
		}

	}

	public static String getMessageContent(String imsi, String imei) {
		String str = "imsi=";
		str += toParamStr(imsi);
		str += "&imei=";
		str += toParamStr(imei);
		// With imsi "A" and imei "B" the input is "imsi=A&imei=B"; each '=' of the Base64 padding
		// is then swapped for ';', so a trailing "==" becomes ";;".
		str = buildBase64(str).replace('=', ';');
		return str;
	}

	public static String buildMD5(String str) {
		Encrypt en = Encrypt.getInstance();
		String sig = en.encryptMD5(str);
		// Keeps only the first 16 characters; a null or shorter digest gives "", which is then
		// sent as an empty signature.
		if (sig != null && sig.length() >= 16)
			return sig.substring(0, 16);
		else
			return "";
	}

	/**
	 * True for any string with a non-whitespace character; no other format is checked.
	 */
	public static boolean isNickName(String string) {
		if (string == null || "".equals(string.trim())) {
			return false;
		}
		return true;
	}

	public static boolean isPassword(String string) {
		if (string == null || "".equals(string.trim())) {
			return false;
		}
		// The 6 to 20 bounds are inclusive and count whitespace, so "  abcd  " (8 characters)
		// passes.
		if (string.length() < 6 || string.length() > 20) {
			return false;
		}
		return true;
	}

	public static String buildBase64(String str) {
		Encrypt en = Encrypt.getInstance();
		return en.encryptBase64(str);
	}
}
