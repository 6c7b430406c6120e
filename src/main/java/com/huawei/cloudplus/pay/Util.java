/*
 * Static helpers for the cashier: logging, dip and pixel conversion, device identifiers, the
 * sorted string to be signed, mapping payment-type codes to names through Constant.newType, the
 * stored agreement flag, state-list backgrounds and images from a packed asset. The methods keep
 * no state of their own.
 */
package com.huawei.cloudplus.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 收银台公用方法：日志、尺寸换算、设备信息、签名串、支付方式名称、协议标记、打包图片
 */
public class Util {
	/** 打包图片文件（assets）：每张图片在其偏移处为4字节长度加图片数据，见BinReader */
	private static final String IMAGE_FILE = "huaweipay_images.bin";
	/**
	 * Private preferences file and key under which the agreement choice persists across launches.
	 */
	private static final String PREFS = "huaweipay";
	private static final String AGREEMENT = "agreement";

	public static void loge(String tag, String msg) {
		// Every message goes out at error level, and a null message prints as null.
		Log.e(tag, String.valueOf(msg));
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive values: 3 dip at density 1.5 is 4.5, plus
		// 0.5, giving 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 设计稿按1.5倍密度标注，换算为dip */
	public static float yiDian5To1(float value) {
		return value / 1.5f;
	}

	/** IMEI，取不到时为null */
	public static String getDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// Reading the IMEI without the phone-state permission throws SecurityException,
			// reported as null.
			return null;
		}
	}

	/** IMEI，取不到时为WLAN的MAC地址 */
	public static String getDeviceIDorMacAddress(Context context) {
		String id = getDeviceID(context);
		if (isNotNullorEmpety(id)) {
			return id;
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// No WifiManager gives an empty string, while a null MAC address comes back as the text
		// null.
		return wifi == null ? "" : String.valueOf(wifi.getConnectionInfo().getMacAddress());
	}

	/** 1：没有可用的sim卡 */
	public static int isSimExist(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY gives 0; any other state, or no TelephonyManager, gives 1.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 0 : 1;
	}

	public static String getDeviceType(Context context) {
		return Build.MODEL;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String creatTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	public static boolean isNotNullorEmpety(String str) {
		return str != null && !"".equals(str);
	}

	/** 按参数名排序的待签名串 k1=v1&k2=v2，不含sign、sign_type */
	public static String getSignData(Map<String, String> params) {
		StringBuilder content = new StringBuilder();
		// The TreeMap orders keys, so {b=2, sign=x, a=1} yields a=1&b=2.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if ("sign".equals(e.getKey()) || "sign_type".equals(e.getKey())) {
				continue;
			}
			// Values are joined without URL encoding, and a null value appears as null.
			content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return content.toString();
	}

	public static String getSignData(JSONObject json) {
		Map<String, String> params = new TreeMap<String, String>();
		for (Iterator<?> keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			params.put(key, json.optString(key));
		}
		return getSignData(params);
	}

	/** 显示顺序 -> 支付方式编号，转为按显示顺序排列的支付方式名称；不认识的编号跳过 */
	public static List<String> getPayTypeData(Map<String, String> orderToType) {
		TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
		for (Map.Entry<String, String> e : orderToType.entrySet()) {
			try {
				// Keys are trimmed first, so " 1" and "1" collide and the later one wins; a
				// non-numeric key is logged and dropped.
				sorted.put(Integer.valueOf(e.getKey().trim()), e.getValue());
			} catch (NumberFormatException ex) {
				loge("Util", "displayOrder " + e.getKey());
			}
		}
		List<String> names = new ArrayList<String>();
		for (String type : sorted.values()) {
			// Example: {"2"="5", "1"="3"} gives the names for codes 3 then 5; a code missing from
			// Constant.newType is left out.
			String name = Constant.newType.get(type);
			if (name != null) {
				names.add(name);
			}
		}
		return names;
	}

	/** 支付方式名称对应的编号，不认识的为0 */
	public static int getPayTypeId(String name) {
		for (Map.Entry<String, String> e : Constant.newType.entrySet()) {
			if (e.getValue().equals(name)) {
				return Integer.parseInt(e.getKey());
			}
		}
		return 0;
	}

	/** 使用协议是否已接受："YES"/"NO"，未选择过为"NO" */
	public static String getYesOrNo(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(AGREEMENT, Constant.NO);
	}

	public static void setYesOrNo(String yesOrNo, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(AGREEMENT, yesOrNo);
		editor.commit();
	}

	/** 普通、按下、获得焦点、不可用四种状态的背景；为null的状态不设 */
	public static Drawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable unable) {
		StateListDrawable bg = new StateListDrawable();
		if (pressed != null) {
			// StateListDrawable takes the first matching entry, so pressed and focused need
			// enabled, and a disabled view falls through to unable.
			bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		}
		if (focused != null) {
			bg.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, focused);
		}
		if (unable != null) {
			bg.addState(new int[] { -android.R.attr.state_enabled }, unable);
		}
		// The empty set matches every state, so normal must come last or it would hide the others.
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/** 图片在打包文件中的偏移（文件中只有失败图标），没有该图片时为-1 */
	public static long getImageIndexStringToLong(String name) {
		return Constant.Icon_Fail.equals(name) ? 0 : -1;
	}

	public static Drawable getDrawableFromAssetFile(Context context, long pos) {
		if (pos < 0) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), new BinReader(context).readImage(IMAGE_FILE, pos));
	}
}
