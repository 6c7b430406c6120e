package com.renlelio.SecureCredential.agent.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts that bind the SDK's pin to this device and app.
 */
public class SysInfo {

	private Context mContext;

	public SysInfo(Context context) {
		mContext = context;
	}

	public String getInfo() {
		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId + Build.MODEL + Build.VERSION.RELEASE + mContext.getPackageName();
	}
}
