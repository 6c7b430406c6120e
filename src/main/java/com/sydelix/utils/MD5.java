/*
 * Computes MD5 digests and renders them through toHex. encode2Hex hashes a string's UTF-8 bytes
 * and returns upper-case hex, while fileCheckSum streams a file in 8 KB blocks and returns
 * lower-case hex.
 */
package com.sydelix.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of a string (UTF-8) or of a file's bytes.
 */
public class MD5 {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encode2Hex(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(data.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Unlike fileCheckSum, failures here return the empty string rather than null.
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Lower-case hex MD5 of the file at path, or null when it cannot be read.
	 */
	public static String fileCheckSum(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			// read gives -1 at end of file, which stops the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte gives two characters, high nibble first; masking with 0xf drops the sign
			// bits, so byte -1 gives "FF".
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
