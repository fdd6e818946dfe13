/*
 * Computes MD5 digests of strings and byte arrays and renders them as lowercase hex or Base64.
 * MD5Encode and MD5Encode16 hash UTF-8 bytes and encode through byteToHexString. The getMD5ofStr
 * variants and getSign hash GBK or caller-chosen bytes and encode through bintoascii, so non-ASCII
 * text can give different digests depending on the method called.
 */
package com.brivitro.intl.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Base64;

/**
 * MD5加密方法
 *
 */
public class MD5 {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Returns the 16-byte digest as 32 lowercase hex characters; a null origin throws
     * NullPointerException.
     */
    public static String MD5Encode(String origin) throws Exception {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return byteArrayToString(messageDigest.digest(origin.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw e;
        }
    }

    public static String bintoascii(byte[] mac) {
        int iLen = mac.length;
        StringBuilder sb = new StringBuilder(iLen);
        for (int i = 0; i < iLen; i++) {
            // The byte is sign-extended before the shift, so the mask is what keeps only the high
            // nibble: 0xAF becomes 0x0FFFFFFA, and the mask leaves 10, written as 'a'.
            int nibble = (mac[i] >>> 4) & 0x0F;
            if (nibble >= 0x0A) {
                nibble += 'a' - 0x0A;
            } else {
                nibble += '0';
            }
            sb.append((char) nibble);
            nibble = mac[i] & 0x0F;
            if (nibble >= 0x0A) {
                nibble += 'a' - 0x0A;
            } else {
                nibble += '0';
            }
            sb.append((char) nibble);
        }
        return sb.toString();
    }

    private static String byteArrayToString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Negative bytes are moved into 0..255 so both table indexes stay in range; -1 becomes
        // 255, giving d1 15 and d2 15, so "ff".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static byte[] getMD5Mac(byte[] bin) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bin);
            return md.digest();
        } catch (java.security.NoSuchAlgorithmException ex) {
            return null;
        }
    }

    public static String getMD5ofStr(String original) {
        // Null or empty text returns "" without hashing.
        if (original == null || "".equals(original)) {
            return "";
        }
        String output = "";
        try {
            output = bintoascii(getMD5Mac(original.getBytes("GBK")));
        } catch (UnsupportedEncodingException ex) {

        }
        return output;
    }

    /**
     * The 24-character result depends on the platform default charset, since getBytes() names
     * none.
     */
    public static String md5EncodeBase64(String origin) throws Exception {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return Base64.getEncoder().encodeToString(messageDigest.digest(origin.getBytes()));
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * @param charSet  传输编码格式
     */
    public static String getMD5ofStr(String original, String charSet) {
        if (original == null || "".equals(original)) {
            return "";
        }
        String output = "";
        try {
            // An unsupported charset name surfaces as IllegalArgumentException.
            output = bintoascii(getMD5Mac(original.getBytes(charSet)));
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Unsupported charset: " + charSet, ex);
        }
        return output;
    }


    /**
     * 16位加密
     */
    public static String MD5Encode16(String origin) throws Exception {
        String resultString = MD5Encode(origin);
        // Characters 8 to 23 of the 32-character hex string are digest bytes 4 to 11.
        return resultString.substring(8, 24);
    }

    /**
     * md5签名
     */
    public static String getSign(String text) {
        // Same GBK-based hex digest as getMD5ofStr(String).
        String sign = getMD5ofStr(text).toLowerCase();
        return sign;

    }

}
