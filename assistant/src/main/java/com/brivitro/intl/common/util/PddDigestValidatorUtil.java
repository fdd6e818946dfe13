/*
 * Signs a message by appending a key to the header elements, taking the MD5 of the UTF-8 bytes and
 * Base64-encoding the 16-byte digest into 24 characters. main prints the digest for fixed sample
 * values.
 */
package com.brivitro.intl.common.util;

import java.security.MessageDigest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 签名算法：对拼接后的字符串进行MD5摘要，再对摘要进行编码
 */
public class PddDigestValidatorUtil {

    public static String generateDigest(String msgHeadElements, String digestKey) {
        String concatData = msgHeadElements + digestKey;
        String secret = concatData;
        return new String(Base64.getEncoder().encode(getMD5(secret)), StandardCharsets.UTF_8);
    }


    //获取MD5
    public static byte[] getMD5(String inputData) {
        // On any exception the stack trace is printed and null is returned instead of a digest.
        MessageDigest md5 = null;
        byte[] encryptedInput = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(inputData.getBytes("UTF-8"));
            encryptedInput = md5.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedInput;
    }


    public static void main(String[] args) {
        String msgHeadElements = "JSON";
        String digestKey = "123456";
        String digest = generateDigest(msgHeadElements, digestKey);
        System.out.println(digest);
    }
}
