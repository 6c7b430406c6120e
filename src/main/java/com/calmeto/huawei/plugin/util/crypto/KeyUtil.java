package com.calmeto.huawei.plugin.util.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.calmeto.huawei.plugin.util.codec.Base64Util;

/**
 * Wraps the request's symmetric key with the session's RSA public key.
 */
public final class KeyUtil {
	private static KeyFactory keyFactory;

	public static void init() {
		if (keyFactory == null) {
			try {
				keyFactory = KeyFactory.getInstance("RSA");
			} catch (Exception e) {
				keyFactory = null;
			}
		}
	}

	/**
	 * @param symKey the request key
	 * @param publicKey the session public key, X.509 encoded, in Base64
	 * @return the wrapped key in Base64, or null
	 */
	public static String wrapKey(String symKey, byte[] publicKey) {
		try {
			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return new String(Base64Util.encode(cipher.doFinal(symKey.getBytes("UTF-8"))));
		} catch (Exception e) {
			return null;
		}
	}
}
