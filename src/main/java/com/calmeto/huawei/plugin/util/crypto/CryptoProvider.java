/*
 * Encrypts text with Triple DES under a random key from generateKey, and decrypts with raw key
 * bytes; one shared instance holds the SecureRandom. The 24-character key, encoded as UTF-8, gives
 * the 24 bytes DESede needs, since each character of the alphabet is one byte.
 */
package com.calmeto.huawei.plugin.util.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES with a fresh 24-character key per request; the key string's bytes are the raw key.
 */
public final class CryptoProvider {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static CryptoProvider instance;
	private final SecureRandom random = new SecureRandom();

	public static synchronized CryptoProvider getInstance() {
		if (instance == null) {
			instance = new CryptoProvider();
		}
		return instance;
	}

	public final String generateKey() {
		StringBuilder key = new StringBuilder(24);
		for (int i = 0; i < 24; i++) {
			key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}

	public final byte[] encrypt(String key, String plain) {
		try {
			// Any failure, including a null key or a key of the wrong length, yields null instead
			// of an exception.
			return cipher(Cipher.ENCRYPT_MODE, key.getBytes("UTF-8")).doFinal(plain.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public final byte[] decrypt(byte[] key, byte[] data) throws Exception {
		// Unlike encrypt, failures here propagate to the caller.
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
		return cipher;
	}
}
