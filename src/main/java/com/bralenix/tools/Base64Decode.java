/*
 * Turns Base64 text into bytes in two steps. First, strBase64ToByte maps every character to its
 * 6-bit value. Then Decode packs each four such values into three bytes, and decides how much of
 * the final group to emit from where an '=' sits in the last four characters. Decode sizes its
 * output and its loops by length / 4, so input is expected in whole groups of four characters.
 * Neither method reads the instance's fields.
 */
package com.bralenix.tools;

/**
 * Java Base64解码算法实现
 */
public class Base64Decode {

    // 编码表
    final byte[] array = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
            78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99,
            100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
            113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51,
            52, 53, 54, 55, 56, 57, 43, 47 };

    /**
     * 函数功能：字符型====>字节型
     * 
     * @param strBase64
     * @return
     */
    public byte[] strBase64ToByte(String strBase64) {
        // Output has one value per input character. A character the switch does not name, such as
        // whitespace or a line break, leaves its slot at the default 0, and '=' padding is also
        // written as 0.
        byte[] temp = new byte[strBase64.length()];
        for (int i = 0; i < strBase64.length(); i++) {
            char x = strBase64.charAt(i);
            // 'A' to 'Z' give 0 to 25, 'a' to 'z' give 26 to 51, '0' to '9' give 52 to 61, '+'
            // gives 62 and '/' gives 63, so every value fits in six bits.
            switch (x) {
            case '+':
                temp[i] = 62;
                break;
            case '/':
                temp[i] = 63;
                break;
            case '0':
                temp[i] = 52;
                break;
            case '1':
                temp[i] = 53;
                break;
            case '2':
                temp[i] = 54;
                break;
            case '3':
                temp[i] = 55;
                break;
            case '4':
                temp[i] = 56;
                break;
            case '5':
                temp[i] = 57;
                break;
            case '6':
                temp[i] = 58;
                break;
            case '7':
                temp[i] = 59;
                break;
            case '8':
                temp[i] = 60;
                break;
            case '9':
                temp[i] = 61;
                break;
            case 'A':
                temp[i] = 0;
                break;
            case 'B':
                temp[i] = 1;
                break;
            case 'C':
                temp[i] = 2;
                break;
            case 'D':
                temp[i] = 3;
                break;
            case 'E':
                temp[i] = 4;
                break;
            case 'F':
                temp[i] = 5;
                break;
            case 'G':
                temp[i] = 6;
                break;
            case 'H':
                temp[i] = 7;
                break;
            case 'I':
                temp[i] = 8;
                break;
            case 'J':
                temp[i] = 9;
                break;
            case 'K':
                temp[i] = 10;
                break;
            case 'L':
                temp[i] = 11;
                break;
            case 'M':
                temp[i] = 12;
                break;
            case 'N':
                temp[i] = 13;
                break;
            case 'O':
                temp[i] = 14;
                break;
            case 'P':
                temp[i] = 15;
                break;
            case 'Q':
                temp[i] = 16;
                break;
            case 'R':
                temp[i] = 17;
                break;
            case 'S':
                temp[i] = 18;
                break;
            case 'T':
                temp[i] = 19;
                break;
            case 'U':
                temp[i] = 20;
                break;
            case 'V':
                temp[i] = 21;
                break;
            case 'W':
                temp[i] = 22;
                break;
            case 'X':
                temp[i] = 23;
                break;
            case 'Y':
                temp[i] = 24;
                break;
            case 'Z':
                temp[i] = 25;
                break;
            case 'a':
                temp[i] = 26;
                break;
            case 'b':
                temp[i] = 27;
                break;
            case 'c':
                temp[i] = 28;
                break;
            case 'd':
                temp[i] = 29;
                break;
            case 'e':
                temp[i] = 30;
                break;
            case 'f':
                temp[i] = 31;
                break;
            case 'g':
                temp[i] = 32;
                break;
            case 'h':
                temp[i] = 33;
                break;
            case 'i':
                temp[i] = 34;
                break;
            case 'j':
                temp[i] = 35;
                break;
            case 'k':
                temp[i] = 36;
                break;
            case 'l':
                temp[i] = 37;
                break;
            case 'm':
                temp[i] = 38;
                break;
            case 'n':
                temp[i] = 39;
                break;
            case 'o':
                temp[i] = 40;
                break;
            case 'p':
                temp[i] = 41;
                break;
            case 'q':
                temp[i] = 42;
                break;
            case 'r':
                temp[i] = 43;
                break;
            case 's':
                temp[i] = 44;
                break;
            case 't':
                temp[i] = 45;
                break;
            case 'u':
                temp[i] = 46;
                break;
            case 'v':
                temp[i] = 47;
                break;
            case 'w':
                temp[i] = 48;
                break;
            case 'x':
                temp[i] = 49;
                break;
            case 'y':
                temp[i] = 50;
                break;
            case 'z':
                temp[i] = 51;
                break;
            case '=':
                temp[i] = 0;
                break;
            }
        }
        return temp;
    }

    /**
     * Return the decoding source string of Base64 byte array.
     * 
     * @param strEncode
     *            the input encoding source string of Base64
     * @return Return the decoding source string of Base64 byte array.
     */
    public byte[] Decode(String strEncode) {
        // Get the encoding string length.
        String strTransit = strEncode;
        int strTansitLen = strEncode.length();
        // Integer division sets the group count: a 12-character input gives 3 groups and 9 output
        // bytes, while 1 to 3 characters beyond a multiple of four are never read.
        int discuss = strTansitLen / 4;
        // The array keeps discuss * 3 slots even when padding is present, so with one '=' the last
        // slot stays 0, and with two '=' the last two slots stay 0.
        byte[] getArrayData = new byte[discuss * 3];
        Base64Decode base64 = new Base64Decode();
        byte[] encodedarray = base64.strBase64ToByte(strEncode);
        // The search starts at the fourth-to-last character, so Index is the first '=' inside the
        // final group. For inputs shorter than four, the negative start counts as 0, and an empty
        // input gives -1 and an empty result.
        int Index = strTransit.indexOf("=", strTansitLen - 4);
        // Base64 has no "="
        if (Index == -1) {
            for (int i = 0; i < discuss; i++) {
                // Four values a, b, c, d pack into three bytes: a's six bits then b's top two; b's
                // low four then c's top four; c's low two then all of d. For 19, 22, 5, 46 this
                // gives 76|1=77, 96|1=97 and 64|46=110.
                getArrayData[i * 3] = (byte) ((byte) (encodedarray[i * 4] << 2 & 252) | (byte) (encodedarray[i * 4 + 1] >> 4 & 3));
                getArrayData[i * 3 + 1] = (byte) ((byte) (encodedarray[i * 4 + 1] << 4 & 240) | (byte) (encodedarray[i * 4 + 2] >> 2 & 15));
                // d needs no mask because strBase64ToByte never produces a value above 63.
                getArrayData[i * 3 + 2] = (byte) ((byte) (encodedarray[i * 4 + 2] << 6 & 192) | encodedarray[i * 4 + 3]);
            }
            return getArrayData;
        }
        // Base64 has two "="
        if (Index == strTansitLen - 2) {
            for (int i = 0; i < discuss - 1; i++) {
                getArrayData[i * 3] = (byte) ((byte) (encodedarray[i * 4] << 2 & 252) | (byte) (encodedarray[i * 4 + 1] >> 4 & 3));
                getArrayData[i * 3 + 1] = (byte) ((byte) (encodedarray[i * 4 + 1] << 4 & 240) | (byte) (encodedarray[i * 4 + 2] >> 2 & 15));
                getArrayData[i * 3 + 2] = (byte) ((byte) (encodedarray[i * 4 + 2] << 6 & 192) | encodedarray[i * 4 + 3]);
            }
            getArrayData[(discuss - 1) * 3] = (byte) ((byte) (encodedarray[(discuss - 1) * 4] << 2 & 252) | (byte) (encodedarray[(discuss - 1) * 4 + 1] >> 4 & 3));
            return getArrayData;
        }
        // Base64 has one "="
        if (Index == strTansitLen - 1) {
            for (int i = 0; i < discuss - 1; i++) {
                getArrayData[i * 3] = (byte) ((byte) (encodedarray[i * 4] << 2 & 252) | (byte) (encodedarray[i * 4 + 1] >> 4 & 3));
                getArrayData[i * 3 + 1] = (byte) ((byte) (encodedarray[i * 4 + 1] << 4 & 240) | (byte) (encodedarray[i * 4 + 2] >> 2 & 15));
                getArrayData[i * 3 + 2] = (byte) ((byte) (encodedarray[i * 4 + 2] << 6 & 192) | encodedarray[i * 4 + 3]);
            }
            getArrayData[(discuss - 1) * 3] = (byte) ((byte) (encodedarray[(discuss - 1) * 4] << 2 & 252) | (byte) (encodedarray[(discuss - 1) * 4 + 1] >> 4 & 3));
            getArrayData[(discuss - 1) * 3 + 1] = (byte) ((byte) (encodedarray[(discuss - 1) * 4 + 1] << 4 & 240) | (byte) (encodedarray[(discuss - 1) * 4 + 2] >> 2 & 15));
            return getArrayData;
        }
        // Reached when the first '=' found is neither last nor second-to-last, for example at the
        // start of the final group; nothing has been written, so every byte is 0.
        return getArrayData;
    }

    public static void main(String[] args) {
    }

}
