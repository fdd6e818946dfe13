/*
 * Gathers shared separator tokens, charset and algorithm names, a retry count, a timeout and
 * date-format values used across the program. Every field is static final; the two Integer fields
 * are boxed, the rest are primitives or strings.
 */
package com.brivitro.intl.common.constant;

/**
 *
 * 常量
 *
 *
 */
public class Constants {

    /**
     * Every x-ca- header name in HttpHeaderCst starts with this prefix.
     */
    public static final String CA_HEADER_TO_SIGN_PREFIX_SYSTEM = "x-ca-";
    public static final String COLON = ":";
    public static final String SEMICOLON = ";";
    public static final String LF = "\n";
    /**
     * Names a digest algorithm in the form MessageDigest.getInstance accepts; HMAC_SHA256 likewise
     * matches a Mac algorithm name.
     */
    public static final String ENCR_TYPE = "MD5";
    public static final String STAR = "*";
    public static final String CHARSET = "UTF-8";
    public static final String CHARSET_GBK = "GBK";
    public static final String SHORT_TERM = "-";
    public static final String  EMPTY_STR = "";
    public static final String COMMA = ",";
    public static final String HMAC_SHA256 = "HmacSHA256";
    public static final int MAX_RETRY = 3;
    public static final int DEFAULT_TIMEOUT = 1000;
    public static final String ENCODING = "UTF-8";

    /**
     * SPE1, SPE2 and SPE6 repeat COMMA, COLON and STAR under other names, so either name gives the
     * same string; SPE3 to SPE5 add query-string separators.
     */
    public static final String SPE1 = ",";// 逗号
    public static final String SPE2 = ":";// 冒号
    public static final String SPE3 = "&";
    public static final String SPE4 = "=";
    public static final String SPE5 = "?";
    public static final String SPE6 = "*";

    public static final String DIAN = ".";
    public static final String VERTICAL = "|";
    public static final String POUND = "#";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * These are boxed Integers, so compare them with equals or unbox them; == on two Integer
     * objects tests identity.
     */
    public static final Integer HTTP_CONNECT_TIME = 60000;
    public static final Integer SOCKET_CONNECT_TIME = 30000;
}
