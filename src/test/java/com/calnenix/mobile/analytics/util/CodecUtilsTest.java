/*
 * Pins CodecUtils output: exact hash values for two short strings, padded Base64 of a UTF-8 text,
 * and the big-endian eight-byte form of a positive and a negative long.
 */
package com.calnenix.mobile.analytics.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecUtilsTest {

    @Test
    public void hashesEncodesAndConverts() {
        // Both hash results are compared exactly, so any change in what hash returns fails here.
        assertEquals(-1431655766L, CodecUtils.hash(""));
        assertEquals(412888767723606L, CodecUtils.hash("ab"));
        assertEquals("aGVsbG8gd29ybGQ=", CodecUtils.encodeBase64("hello world".getBytes(StandardCharsets.UTF_8)));
        // 258 is 0x0102, so the last two bytes are 1 and 2. -2 in two's complement is 0xFF in
        // every byte except a last 0xFE, and Java bytes are signed, so these read as -1 and -2.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 1, 2}, CodecUtils.longToBytes(258));
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, -2}, CodecUtils.longToBytes(-2));
    }
}
