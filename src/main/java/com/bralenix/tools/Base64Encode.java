/*
 * Turns bytes into Base64 text by cutting them into 3-byte groups, slicing each group into four
 * 6-bit indices that pick characters from the class's table, and padding a short last group with
 * '='. main checks a round trip through Base64Decode by encoding five bytes, decoding the text and
 * comparing the first five bytes.
 */
package com.bralenix.tools;

/**
 * Java编码算法实现
 */
public class Base64Encode {

	// 编码表
	final byte[] array = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
			78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99,
			100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
			113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51,
			52, 53, 54, 55, 56, 57, 43, 47 };

	public String Encode(byte[] text) {
		int i, j, k;
		byte[] transit = new byte[3];
		byte[] result = new byte[4];
		String encodeData;
		StringBuffer sb = new StringBuffer("");
		int len = text.length;
		// For 5 input bytes, discuss is 1 and remainder is 2, giving one full group of four
		// characters, then three characters and one '='.
		int discuss = len / 3, remainder = len % 3;

		for (i = 0; i < discuss; i++) {
			transit[0] = text[i * 3];
			transit[1] = text[i * 3 + 1];
			transit[2] = text[i * 3 + 2];
			// The masks undo Java's sign extension of bytes: byte -1 shifted right by 2 is still
			// -1, and & 63 leaves 63. For byte 102 the first index is 25.
			result[0] = (byte) ((transit[0] >> 2) & 63);
			result[1] = (byte) (((byte) (transit[0] << 4) & 48) | (byte) (transit[1] >> 4 & 15));
			result[2] = (byte) (((byte) (transit[1] << 2) & 60) | (byte) (transit[2] >> 6 & 3));
			result[3] = (byte) (transit[2] & 63);
			for (j = 0; j < 4; j++) {
				sb = sb.append((char) array[result[j]]);
			}
		}

		if (remainder == 1) {
			transit[0] = text[discuss * 3];
			result[0] = (byte) ((transit[0] >> 2) & 63);
			result[1] = (byte) (((byte) (transit[0] << 4)) & 48);
			sb = sb.append((char) array[result[0]]);
			sb = sb.append((char) array[result[1]]);
			sb = sb.append("==");
		}

		if (remainder == 2) {
			transit[0] = text[discuss * 3];
			transit[1] = text[discuss * 3 + 1];
			result[0] = (byte) ((transit[0] >> 2) & 63);
			result[1] = (byte) (((byte) (transit[0] << 4)) & 48 | (byte) (transit[1] >> 4) & 15);
			result[2] = (byte) (((byte) (transit[1] << 2)) & 60);
			for (k = 0; k < 3; k++) {
				sb = sb.append((char) array[result[k]]);
			}
			sb = sb.append("=");
		}
		encodeData = new String(sb);
		return encodeData;
	}

	/**
	 * Returns true when the first len entries match, and true for len 0. Either array shorter than
	 * len throws ArrayIndexOutOfBoundsException.
	 */
	public boolean equals_byte(byte[] array1, byte[] array2, int len) {
		int i = 0;
		for (i = 0; i < len; i++) {
			if (array1[i] != array2[i])
				break;
		}
		if (i == len)
			return true;
		return false;
	}

	/**
	 * 主测试函数
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		Base64Encode base64_encode = new Base64Encode();
		Base64Decode base64_decode = new Base64Decode();
		byte[] testArray = { 102, 115, 58, 67, 101 };
		// 编码
		String result = base64_encode.Encode(testArray);
		// 解码
		byte[] result_byte = base64_decode.Decode(result);
		// 验证
		boolean bool = base64_encode.equals_byte(result_byte, testArray,
				testArray.length);
		// Decoding the 8-character text yields 6 bytes, one more than the input, which is why only
		// testArray.length bytes are compared.
		if (bool)
			System.out.println("Base64编解码成功！");
		else
			System.out.println("Base64编解码失败！");
		System.out.println(result);
	}

}
