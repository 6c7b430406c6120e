package com.renlelio.codec;

import java.util.Base64;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class Base64CodecTest {

    /** Tokens are encrypted in 16-byte blocks and hashed to 32 bytes: each length leaves a different tail. */
    @Test
    public void tokenBytesRoundTripWithEachPadding() {
        for (int length : new int[] {16, 32, 48, 58}) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) (i * 37 - 100);
            }
            String encoded = Base64Codec.encodeToString(data);
            assertEquals(Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64Codec.decodeToBytes(encoded));
        }
    }
}
