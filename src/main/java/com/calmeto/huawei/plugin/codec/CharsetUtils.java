/*
 * Converts between strings and bytes under a named charset, passing null through as null and
 * turning an unknown charset name into an IllegalStateException.
 */
package com.calmeto.huawei.plugin.codec;

import java.io.UnsupportedEncodingException;

public final class CharsetUtils {

	private static IllegalStateException newCharsetError(String s,
			UnsupportedEncodingException e) {
		// The message is the charset name, a colon and the caught exception, so the unsupported
		// name shows up in the error.
		return new IllegalStateException((new StringBuilder(String.valueOf(s)))
				.append(": ").append(e).toString());
	}

	public static String newString(byte[] in, String enc) {
		String s = null;
		try {
			s = in == null ? null : new String(in, enc);
		} catch (UnsupportedEncodingException e) {
			throw newCharsetError(enc, e);
		}
		return s;
	}

	public static byte[] getBytes(String s, String enc) {
		byte result[] = null;
		try {
			result = s == null ? null : s.getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			throw newCharsetError(enc, e);
		}
		return result;
	}
}
