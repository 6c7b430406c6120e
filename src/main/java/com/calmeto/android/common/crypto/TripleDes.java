package com.calmeto.android.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher the secure keyboard's native library is handed by name: it stores a password
 * encrypted (Triple DES) and gives it back. The native code calls these two static methods.
 */
public final class TripleDes {
	private static final byte[] KEY = "calmeto-safe-keyboard-k!".getBytes();

	public static byte[] encrypt(String plain) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
	}

	public static String decrypt(byte[] data) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
		return cipher;
	}
}
