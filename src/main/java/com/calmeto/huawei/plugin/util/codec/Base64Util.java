package com.calmeto.huawei.plugin.util.codec;

import android.util.Base64;

/**
 * Base64 for the request body and the session key (no line breaks).
 */
public final class Base64Util {
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
