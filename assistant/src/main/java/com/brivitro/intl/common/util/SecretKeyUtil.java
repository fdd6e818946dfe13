/*
 * Produces random eight-character secret keys from a SecureRandom source; main prints one.
 */
package com.brivitro.intl.common.util;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * secretKey生成算法
 * 使用加密强度的随机算法生成
 */
public class SecretKeyUtil {

    private static long hashCode(Object obj) {
        int hashcode = obj.hashCode();
        if (hashcode < 0) {
            hashcode = Math.abs(hashcode);
        }
        return hashcode;
    }

    public static String generate(Object object) {
        // Draws code points from 0 up to 128 (the end bound 129 is exclusive) and keeps only
        // letters and digits, so each character is an ASCII letter or digit.
        return RandomStringUtils.random(8, 0, 129, true, true, null, new SecureRandom());
    }

    public static void main(String[] args) {
        String appId = "1672";
        System.out.println(generate(appId));
    }
}
