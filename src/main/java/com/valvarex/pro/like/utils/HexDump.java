/*
 * Turns a byte array into lower-case hex text, two characters per byte.
 */
package com.valvarex.pro.like.utils;

/**
 * Lower-case hex text of a byte array.
 */
public class HexDump {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits the shift keeps: byte -1 gives index 15, 'f'.
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
