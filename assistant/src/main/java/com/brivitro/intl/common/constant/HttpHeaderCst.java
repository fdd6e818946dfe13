/*
 * Names of the x-ca- signing headers and of standard HTTP headers, gathered into two sets that the
 * static block fills once, when the class is initialized. CA_HEADER_NAME_SET holds the five x-ca-
 * names. HEADER_NAME_SET holds four of those plus five standard headers.
 */
package com.brivitro.intl.common.constant;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * http常量
 *
 */
public class HttpHeaderCst {

    /**
     * Both are ordinary public HashSets, so any caller can change their contents. Lookups use
     * String.equals and are case-sensitive, so names must be lower case to match.
     */
    public static final Set<String> CA_HEADER_NAME_SET = Sets.newHashSet();
    public static final Set<String> HEADER_NAME_SET = Sets.newHashSet();
    public static final String X_CA_SIGN = "x-ca-sign";
    public static final String X_CA_KEY = "x-ca-key";
    public static final String X_CA_NONCE = "x-ca-nonce";
    public static final String X_CA_TIMESTAMP = "x-ca-timestamp";
    public static final String X_CA_SIGN_HEADERS = "x-ca-headers";
    public static final String HTTP_HEADER_USER_AGENT = "user-agent";
    public static final String HTTP_HEADER_ACCEPT = "accept";
    public static final String HTTP_HEADER_CONTENT_MD5 = "content-md5";
    public static final String HTTP_HEADER_CONTENT_TYPE = "content-type";
    public static final String HTTP_HEADER_DATE = "date";

    static {

        // Runs on first use of the class, before any code can read the sets.
        CA_HEADER_NAME_SET.add(X_CA_SIGN);
        CA_HEADER_NAME_SET.add(X_CA_TIMESTAMP);
        CA_HEADER_NAME_SET.add(X_CA_NONCE);
        CA_HEADER_NAME_SET.add(X_CA_KEY);
        CA_HEADER_NAME_SET.add(X_CA_SIGN_HEADERS);

        // x-ca-headers is not added here, so contains(X_CA_SIGN_HEADERS) is true only for
        // CA_HEADER_NAME_SET.
        HEADER_NAME_SET.add(X_CA_SIGN);
        HEADER_NAME_SET.add(X_CA_TIMESTAMP);
        HEADER_NAME_SET.add(X_CA_NONCE);
        HEADER_NAME_SET.add(X_CA_KEY);
        HEADER_NAME_SET.add(HTTP_HEADER_ACCEPT);
        HEADER_NAME_SET.add(HTTP_HEADER_CONTENT_MD5);
        HEADER_NAME_SET.add(HTTP_HEADER_CONTENT_TYPE);
        HEADER_NAME_SET.add(HTTP_HEADER_USER_AGENT);
        HEADER_NAME_SET.add(HTTP_HEADER_DATE);
    }

}
