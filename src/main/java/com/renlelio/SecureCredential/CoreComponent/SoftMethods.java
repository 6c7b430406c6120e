package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * Software crypto of the secure-credential SDK.
 */
public class SoftMethods {

	/** SM3 digest (32 bytes) of data. */
	public byte[] SM3Hash(byte[] data) {
		SM3Digest sm3 = new SM3Digest();
		sm3.update(data, 0, data.length);
		byte[] out = new byte[sm3.getDigestSize()];
		sm3.doFinal(out, 0);
		return out;
	}
}
