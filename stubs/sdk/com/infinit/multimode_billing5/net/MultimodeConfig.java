package com.infinit.multimode_billing5.net;

/** Stand-in for the China Unicom multimode billing SDK's settings (not project code; see MultiModePay). */
public class MultimodeConfig {
	private static String callbackUrl;

	public static void setCallbackUrl(String url) {
		callbackUrl = url;
	}

	public static String getCallbackUrl() {
		return callbackUrl;
	}
}
