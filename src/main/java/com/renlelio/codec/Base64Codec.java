/*
 * Converts between bytes and Base64 text using the standard alphabet with '=' padding, optionally
 * splitting output into 76-character lines joined by CRLF. Each encoder packs three input bytes
 * into a 24-bit value and emits four table characters. It then writes a 1- or 2-byte tail into the
 * last four positions. Each decoder first works out the output length from the padding count and,
 * when position 76 holds '\r', from the number of line breaks. It then reverses the packing
 * through DECODE_TABLE, skipping two characters after every 19 groups.
 */
package com.renlelio.codec;

import java.util.Arrays;

/**
 * Base64编解码算法实现
 */
public class Base64Codec {
    /**
     * 字节编码方式表，共64字节
     */
    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        .toCharArray();

    /**
     * 字节解码方式表，存放解码字节，共256个字节
     */
    private static final int[] DECODE_TABLE = new int[256];

    static {
        // Any character outside the alphabet maps to -1. Decoders index this table by character
        // value, so every input character must be below 256.
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // Padding decodes as zero bits, so a trailing '=' adds nothing to the packed value.
        DECODE_TABLE['='] = 0;
    }

    /**
     * <p>
     * 编码一个字符串
     * </p>
     * 
     * @param sourceString 要编码的字符串
     * @return 返回一个编码后的base64字符数组
     */
    public static char[] encodeToChars(String sourceString) {
        char[] encChars = null;
        // Uses the platform default charset. Any exception, including one from a null argument, is
        // swallowed and null is returned.
        try {
            encChars = encodeToChars(sourceString.getBytes(),
                false);
        } catch (Exception e) {

        }
        return encChars;

    }

    /**
     * <p>
     * 编码一个字节数组
     * </p>
     * 
     * @param sourceData 要编码的字节数组
     * @return 返回一个编码后的base64字符数组
     */
    public static char[] encodeToChars(byte[] sourceData) {
        return encodeToChars(sourceData, false);
    }

    /*
     * 将原数据和在一起，组成一串二进制数，对于两个一组的，先用补足位，在转成base，最后加=补位
     */
    /**
     * <p>
     * 编码一个字节数组
     * </p>
     * 
     * @param sourceData 要编码的字节数组
     * @param breakLines 是否换行
     * @return 返回一个编码后的base64字符数组
     */
    public static char[] encodeToChars(byte[] sourceData, boolean breakLines) {
        final int source_len = sourceData != null ? sourceData.length : 0;

        // Null and empty input both give an empty array.
        if (source_len == 0) {
            return new char[0];
        }

        /* 预留空间 */
        final int encode_len = source_len / 3 * 3, // 总长读被3整除多出的部分或为0或为1或为2
            char_count = (source_len - 1) / 3 + 1 << 2, // 原文每3个字节对应4个字符
            encode_chars_len = char_count
                + (breakLines ? (char_count - 1) / 76 << 1 : 0); // 每76个字符换一行

        // For example, 5 bytes give encode_len 3 and char_count 8. 100 bytes give char_count 136,
        // and with breakLines (136-1)/76 = 1 break adds 2 characters, for 138 in all.
        final char[] charData = new char[encode_chars_len];
        /*
         * 先将原文从0开始编码，知道要编码的长度>=encode_len ，然后如果有多出的长度，再进行补位
         */
        for (int encode_index = 0, proc_len = 0, char_index = 0; encode_index < encode_len;) {
            // Masking with 0xff stops negative bytes from sign-extending into higher bits. For
            // example, bytes 0x4D 0x61 0x6E pack to 0x4D616E, whose 6-bit groups 19, 22, 5 and 46
            // become "TWFu".
            int rowValue = (sourceData[encode_index++] & 0xff) << 16;/* 第一位左移16 */
            rowValue = rowValue | ((sourceData[encode_index++] & 0xff) << 8);/* 第二位左移8 */
            rowValue = rowValue | (sourceData[encode_index++] & 0xff);/*
                                                                      * 不移位运算
                                                                      */

            /*
             * 6位解析，右移18位
             */
            int v = rowValue >>> 18 & 0x3f;
            charData[char_index++] = ALPHABET[v];
            /* 6位解析，右移12位 */
            v = rowValue >>> 12 & 0x3f;
            charData[char_index++] = ALPHABET[v];
            /* 6位解析，右移6位 */
            v = rowValue >>> 6 & 0x3f;
            charData[char_index++] = ALPHABET[v];
            /* 最低6位 */
            v = rowValue & 0x3f;
            charData[char_index++] = ALPHABET[v];

            /* 每19组插入换行符\r\n */
            if (breakLines && ++proc_len == 19 && char_index < encode_chars_len - 2) {
                charData[char_index++] = '\r';
                charData[char_index++] = '\n';
                proc_len = 0;
            }
        }

        /* 当原文不是3的倍数，将剩余部分补齐为6的倍数，即（补1或2的倍数） */
        final int residual_len = source_len - encode_len;
        if (residual_len > 0) {
            // With one leftover byte b, b<<10 puts its 8 bits at positions 10–17. Then >>12 yields
            // its top 6 bits, and >>>6 yields its low 2 bits followed by four zeros. A lone 0x4D
            // thus gives 19 and 16, which encode as "TQ==". With two leftover bytes the second is
            // shifted by 2, giving 18 bits: three characters plus one '='.
            int residualValue = (sourceData[encode_len] & 0xff) << 10;
            residualValue = residualValue | (residual_len == 2 ? (sourceData[source_len - 1] & 0xff) << 2
                : 0);

            // Tail positions are counted back from the array's end, after any inserted line
            // breaks.
            charData[encode_chars_len - 4] = ALPHABET[residualValue >> 12];
            charData[encode_chars_len - 3] = ALPHABET[residualValue >>> 6
                & 0x3f];
            charData[encode_chars_len - 2] = residual_len == 2 ? ALPHABET[residualValue & 0x3f]
                : '=';
            charData[encode_chars_len - 1] = '=';
        }

        return charData;
    }

    /**
     * <p>
     * 编码一个字符串
     * </p>
     * 
     * @param source 要编码的字符串
     * @return 返回一个编码后的base64字节数组
     */
    public static byte[] encodeToBytes(String source) {
        byte[] out = null;
        try {
            out = encodeToBytes(source.getBytes(),
                false);
        } catch (Exception e) {

        }
        return out;

    }

    /**
     * <p>
     * 编码一个字节数组
     * </p>
     * 
     * @param sourceData 要编码的字节数据
     * @return 返回一个编码后的base64字节数组
     */
    public static byte[] encodeToBytes(byte[] sourceData) {
        return encodeToBytes(sourceData, false);
    }

    /**
     * <p>
     * 编码一个字节数组
     * </p>
     * 
     * @param sourceData 要编码的字节数据
     * @param breakLines 是否换行
     * @return 返回一个编码后的base64字节数组
     */
    public static byte[] encodeToBytes(byte[] sourceData, boolean breakLines) {
        /* 检查字节数据为空，则返回一个byte数组长度为0 */
        final int source_len = sourceData != null ? sourceData.length : 0;

        if (source_len == 0) {
            return new byte[0];
        }

        /*
         * source_len / 3 * 3：得到原字节数据中除去零头余数后的值 (source_len - 1) / 3 + 1
         * << 2：得到原字节组进行base64编码后，所有字节占用的大小，占原文的（4/3）左右
         */
        final int encode_len = source_len / 3 * 3, // 总长读被3整除多出的部分或为0或为1或为2
            char_count = (source_len - 1) / 3 + 1 << 2,
            encode_chars_len = char_count
                + (breakLines ? (char_count - 1) / 76 << 1 : 0);

        // Same layout as encodeToChars. Every alphabet character is ASCII, so the byte casts lose
        // nothing.
        final byte[] byteData = new byte[encode_chars_len];
        for (int encode_index = 0, proc_len = 0, char_index = 0; encode_index < encode_len;) {
            int rowValue = (sourceData[encode_index++] & 0xff) << 16;
            rowValue = rowValue | ((sourceData[encode_index++] & 0xff) << 8);
            rowValue = rowValue | (sourceData[encode_index++] & 0xff);
            int v = rowValue >>> 18 & 0x3f;
            byteData[char_index++] = (byte) ALPHABET[v];
            v = rowValue >>> 12 & 0x3f;
            byteData[char_index++] = (byte) ALPHABET[v];
            v = rowValue >>> 6 & 0x3f;
            byteData[char_index++] = (byte) ALPHABET[v];
            v = rowValue & 0x3f;
            byteData[char_index++] = (byte) ALPHABET[v];

            /* 每19组插入换行符\r\n */
            if (breakLines && ++proc_len == 19 && char_index < encode_chars_len - 2) {
                byteData[char_index++] = '\r';
                byteData[char_index++] = '\n';
                proc_len = 0;
            }
        }

        /* 当原文不是3的倍数，将剩余部分补齐为6的倍数，即（补1或2的倍数） */
        final int residual_len = source_len - encode_len;
        if (residual_len > 0) {
            int residualValue = (sourceData[encode_len] & 0xff) << 10;
            residualValue = residualValue | (residual_len == 2 ? (sourceData[source_len - 1] & 0xff) << 2
                : 0);

            byteData[encode_chars_len - 4] = (byte) ALPHABET[residualValue >> 12];
            byteData[encode_chars_len - 3] = (byte) ALPHABET[residualValue >>> 6
                & 0x3f];
            byteData[encode_chars_len - 2] = residual_len == 2 ? (byte) ALPHABET[residualValue & 0x3f]
                : (byte) '=';
            byteData[encode_chars_len - 1] = '=';
        }

        return byteData;
    }

    /**
     * <p>
     * 编码一个字符串，得到base64字符串
     * </p>
     * 
     * @param sourceString 要编码的字符串
     * @return 返回一个base64字符串
     */
    public static String encodeToString(String sourceString) {
        String base64CodeData = null;
        // Default charset again; a null argument yields null rather than an exception.
        try {
            base64CodeData = new String(encodeToChars(sourceString.getBytes(),
                false));
        } catch (Exception e) {

        }
        return base64CodeData;

    }

    /**
     * <p>
     * 编码一个字节数组，得到base64字符串
     * </p>
     * 
     * @param sourceData 要编码的字节数组
     * @param breakLines 是否换行
     * @return 返回一个base64字符串
     */
    public static String encodeToString(byte[] sourceData, boolean breakLines) {
        return new String(encodeToChars(sourceData, breakLines));
    }

    /*
     * 1.先进行6位剥离，得到数据0x00~0x3F，，因为是base64编码表 2.对剥离后的数据根据表进行转换，得到字节数据
     */
    /**
     * <p>
     * 解码base64字节数据
     * </p>
     * 
     * @param encodeData 要解码的字节数据
     * @return 返回解码后的字节
     */
    public static byte[] decodeBytes(byte[] encodeData) {
        // A null array throws here, since nothing in this method catches exceptions.
        final int encode_len = encodeData.length;
        if (encode_len == 0) {
            return new byte[0];
        }
        final int last_data_index = encode_len - 1;/* 最后数据索引 */
        /* 根据base64编码规则，返回末尾等号（=）个数 */
        int offset;
        // One trailing '=' means the last group held two bytes; two mean it held one.
        if (encodeData[last_data_index] == '=') {
            // Reads the character before the last, so input ending in '=' must be at least two
            // characters long.
            if (encodeData[last_data_index - 1] == '=') {
                offset = 2;
            }
            else {
                offset = 1;
            }
        }
        else
            offset = 0;
        /* 编码数据实际长度 */
        int processedLen = last_data_index - 0 + 1;
        /* 换行符，每78个字符（含\r\n）为一段，段数乘以2得偏移量 */
        int offsetLen = encodeData.length > 76 ? (encodeData[76] == '\r' ? processedLen / 78
            : 0) << 1
            : 0;
        // Six bits per character, minus line-break characters and padding. 138 characters with
        // CRLF at 76 give offsetLen 2 and (136*6>>3) - 2 = 100 bytes. "TWFu" gives 3 and "TQ=="
        // gives 1.
        final int dataLen = ((processedLen - offsetLen) * 6 >> 3) - offset;// 解码后的字节长度
        final byte[] plantData = new byte[dataLen];

        // Only whole 3-byte groups go through the main loop; a remainder of 1 or 2 bytes comes
        // from the final partial group below.
        int encodeLen = dataLen / 3 * 3;/* 总长读被3整除多出的部分或为0或为1或为2 */
        int encodeIndex = 0;
        // encodeIndex walks the text while byteIndex walks the output, so skipping line breaks
        // moves only encodeIndex.
        for (int byteIndex = 0, lenCount = 0; byteIndex < encodeLen;) {
            int modValue = DECODE_TABLE[encodeData[encodeIndex++]] << 18;
            modValue = modValue | DECODE_TABLE[encodeData[encodeIndex++]] << 12;
            modValue = modValue | DECODE_TABLE[encodeData[encodeIndex++]] << 6;
            modValue = modValue | DECODE_TABLE[encodeData[encodeIndex++]];

            // Each byte cast keeps the low 8 bits of its shifted value.
            plantData[byteIndex++] = (byte) (modValue >> 16);
            plantData[byteIndex++] = (byte) (modValue >> 8);
            plantData[byteIndex++] = (byte) modValue;
            // After 19 groups, which is 76 characters, the index steps over the two line-break
            // characters.
            if (offsetLen > 0 && ++lenCount == 19) {/* 每76个字符出现一次换行符，除去换行符的影响，还剩19 */
                lenCount = 0;
                encodeIndex = encodeIndex + 2;
            }
        }
        /* 解码后长度不是3的倍数时，处理剩余部分 */
        if (encodeLen < dataLen) {
            int modValue = 0;
            for (int byteIndex = 0; encodeIndex <= last_data_index
                - offset; encodeIndex++, byteIndex++) {
                // Each remaining non-padding character lands at shift 18, then 12, and so on by
                // its position. For "TQ==", 19<<18 | 16<<12 gives a first output byte
                // (modValue>>16) of 0x4D.
                modValue = modValue | DECODE_TABLE[encodeData[encodeIndex]] << 18 - byteIndex * 6;
            }

            // Output bytes come from shift 16, then 8, for as many as dataLen still needs.
            for (int byteIndex = encodeLen, shiftOffset = 16; byteIndex < dataLen; byteIndex++, shiftOffset -= 8) {
                plantData[byteIndex] = (byte) (modValue >> shiftOffset);
            }
        }
        return plantData;
    }

    /**
     * <p>
     * 解码一个base64字符串，得到解码后的字符串
     * </p>
     * 
     * @param source 要解码的base64字符串
     * @return 返回解码后的字符串
     */
    public static String decodeToString(String source) {
        String decodeString = null;
        try {
            // Decoded bytes become text in the platform default charset. Any exception, such as
            // one from a null input, gives null.
            decodeString = new String(decodeToBytes(source));
        } catch (Exception e) {

        }
        return decodeString;
    }

    /**
     * <p>
     * 将一个二进制数据转换成base64字符串
     * </p>
     * 
     * @param bts 二进制数据
     * @return base64编码的字符串
     */
    public static String encodeToString(byte[] bts) {
        return new String(encodeToChars(bts, false));
    }

    /**
     * <p>
     * 解码一个base64串得到解码后的字节数组
     * </p>
     * 
     * @param encodeString 要解码的base64字符
     * @return 返回解码后的字节
     */
    public static byte[] decodeToBytes(String encodeString) {
        // Same algorithm as decodeBytes, reading characters from the string instead of a byte
        // array.
        final int encode_len = encodeString.length();
        if (encode_len == 0) {
            return new byte[0];
        }
        final int last_data_index = encode_len - 1;/* 最后数据索引 */
        /* 根据base64编码规则，返回末尾等号（=）个数 */
        int offset;
        if (encodeString.charAt(last_data_index) == '=') {
            if (encodeString.charAt(last_data_index - 1) == '=') {
                offset = 2;
            }
            else {
                offset = 1;
            }
        }
        else
            offset = 0;
        /* 编码数据实际长度 */
        int processedLen = last_data_index - 0 + 1;
        /* 换行符 */
        int offsetLen = encodeString.length() > 76 ? (encodeString.charAt(76) == '\r'
            ? processedLen / 78
            : 0) << 1
            : 0;
        final int dataLen = ((processedLen - offsetLen) * 6 >> 3) - offset;// 解码后的字节长度
        final byte[] plantData = new byte[dataLen];

        int encodeLen = dataLen / 3 * 3;/* 总长读被3整除多出的部分或为0或为1或为2 */
        int encodeIndex = 0;
        for (int byteIndex = 0, lenCount = 0; byteIndex < encodeLen;) {
            int modValue = DECODE_TABLE[encodeString.charAt(encodeIndex++)] << 18;
            modValue = modValue | DECODE_TABLE[encodeString.charAt(encodeIndex++)] << 12;
            modValue = modValue | DECODE_TABLE[encodeString.charAt(encodeIndex++)] << 6;
            modValue = modValue | DECODE_TABLE[encodeString.charAt(encodeIndex++)];

            plantData[byteIndex++] = (byte) (modValue >> 16);
            plantData[byteIndex++] = (byte) (modValue >> 8);
            plantData[byteIndex++] = (byte) modValue;
            if (offsetLen > 0 && ++lenCount == 19) {/* 每76个字符出现一次换行符 */
                lenCount = 0;
                encodeIndex = encodeIndex + 2;
            }
        }
        if (encodeLen < dataLen) {
            int modValue = 0;
            for (int byteIndex = 0; encodeIndex <= last_data_index
                - offset; encodeIndex++, byteIndex++) {
                modValue = modValue | DECODE_TABLE[encodeString.charAt(encodeIndex)] << 18 - byteIndex * 6;
            }

            for (int byteIndex = encodeLen, shiftOffset = 16; byteIndex < dataLen; byteIndex++, shiftOffset -= 8) {
                plantData[byteIndex] = (byte) (modValue >> shiftOffset);
            }
        }
        return plantData;
    }

    /**
     * <p>
     * 将字符数组中的base64数据解码成byte数组
     * </p>
     * 
     * @param charData 字符数组编码的base64数据
     * @return 解码后的字节数组
     */
    public byte[] decodeChars(char[] charData) {
        // Unlike the other methods this one is not static, so it needs an instance; its algorithm
        // matches decodeBytes.
        final int encode_len = charData.length;
        if (encode_len == 0) {
            return new byte[0];
        }
        final int last_data_index = encode_len - 1;/* 最后数据索引 */
        /* 根据base64编码规则，返回末尾等号（=）个数 */
        int offset;
        if (charData[last_data_index] == '=') {
            if (charData[last_data_index - 1] == '=') {
                offset = 2;
            }
            else {
                offset = 1;
            }
        }
        else
            offset = 0;
        /* 编码数据实际长度 */
        int processedLen = last_data_index - 0 + 1;
        /* 换行符 */
        int offsetLen = charData.length > 76
            ? (charData[76] == '\r' ? processedLen / 78 : 0) << 1
            : 0;
        final int dataLen = ((processedLen - offsetLen) * 6 >> 3) - offset;// 解码后的字节长度
        final byte[] plantData = new byte[dataLen];

        int encodeLen = dataLen / 3 * 3;/* 总长读被3整除多出的部分或为0或为1或为2 */
        int encodeIndex = 0;
        for (int byteIndex = 0, lenCount = 0; byteIndex < encodeLen;) {
            int modValue = DECODE_TABLE[charData[encodeIndex++]] << 18;
            modValue = modValue | DECODE_TABLE[charData[encodeIndex++]] << 12;
            modValue = modValue | DECODE_TABLE[charData[encodeIndex++]] << 6;
            modValue = modValue | DECODE_TABLE[charData[encodeIndex++]];

            plantData[byteIndex++] = (byte) (modValue >> 16);
            plantData[byteIndex++] = (byte) (modValue >> 8);
            plantData[byteIndex++] = (byte) modValue;
            if (offsetLen > 0 && ++lenCount == 19) {/* 每76个字符出现一次换行符 */
                lenCount = 0;
                encodeIndex = encodeIndex + 2;
            }
        }

        if (encodeLen < dataLen) {
            int modValue = 0;
            for (int byteIndex = 0; encodeIndex <= last_data_index
                - offset; encodeIndex++, byteIndex++) {
                modValue = modValue | DECODE_TABLE[charData[encodeIndex]] << 18 - byteIndex * 6;
            }

            for (int byteIndex = encodeLen, shiftOffset = 16; byteIndex < dataLen; byteIndex++, shiftOffset -= 8) {
                plantData[byteIndex] = (byte) (modValue >> shiftOffset);
            }
        }
        return plantData;
    }
}
