/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters. The input must not be null.
 */
package com.vellatra.mj.majia3.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String stringToMD5(String string) {
        try {
            StringBuilder hex = new StringBuilder();
            // %02x keeps leading zeros, so byte 0x0a gives "0a", and a negative byte such as -1 is
            // formatted unsigned as "ff".
            for (byte b : MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
