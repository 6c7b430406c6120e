/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lower-case hex digits, or Base64-encodes them on
 * one line; each returns null if the algorithm or charset is unavailable.
 */
package com.ralnevan.android.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request encodings: lower-case hex MD5 and Base64 (one line) of a string's UTF-8 bytes.
 */
public class Encrypt {
	private static final Encrypt instance = new Encrypt();

	public static Encrypt getInstance() {
		return instance;
	}

	public String encryptMD5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as two digits; for example -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public String encryptBase64(String data) {
		try {
			return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
