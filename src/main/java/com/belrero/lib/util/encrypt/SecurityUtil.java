/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 and returns the digest as lowercase hex, two
 * characters per byte.
 */
package com.belrero.lib.util.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类功能简述：摘要加密，结果为小写十六进制
 * -------------------------------
 */
public class SecurityUtil {
    public static String EncoderByMd5(String str) throws NoSuchAlgorithmException {
        return digest("MD5", str);
    }

    public static String EncoderBySHA1(String str) throws NoSuchAlgorithmException {
        return digest("SHA-1", str);
    }

    private static String digest(String algorithm, String str) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance(algorithm).digest(str.getBytes(java.nio.charset.Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte positive, so byte -1 prints as ff and every
            // byte yields exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
