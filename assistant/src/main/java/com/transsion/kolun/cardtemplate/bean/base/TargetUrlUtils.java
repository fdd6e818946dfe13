/*
 * Builds card redirect URIs by parsing a web URL or deep link, keeping only its raw path and
 * placing it under a fixed scheme, host and the module segment; error URIs put the error type as
 * the last path segment instead. formatUrl runs first wherever a scheme may be missing, so the
 * input parses with a host.
 */
package com.transsion.kolun.cardtemplate.bean.base;

import java.net.URI;

public class TargetUrlUtils {
    public static final String CARD_ACTION_SCHEME = "http";
    public static final String CARD_ACTION_HOST = "cardaction.example";

    public static final String CARD_DEEPLINK_SCHEME = "app";
    public static final String CARD_DEEPLINK_HOST = "cardlink.example";

    public static final String WEB_URL_PREFIX = "https://";
    public static final String MODULE_TEMPLATECARD = "cardtemplate";
    public static final String HOST_PACKAGENAME = "com.transsion.kolun.assistant";
    public static final String KEY_TARGET_PACKAGENAME = "packageName";
    public static final String KEY_TARGET_URL = "targetUrl";

    public static final String CARD_DEEPLINK_SCHEME_ERROR = "apperror";
    public static final String CARD_DEEPLINK_HOST_ERROR = "cardlink.example";

    public static final int ERROR_TYPE_APP_UNINSTALL = 1;
    public static final int ERROR_TYPE_APP_VERSION_INVALID = 2;
    public static final int ERROR_TYPE_APP_DEEPLINK_NOTEXIST = 3;
    public static final int ERROR_TYPE_URI_NULL = 4;

    private static String formatUrl(String value) {
        if (value == null || !(value.startsWith(WEB_URL_PREFIX) || value.startsWith("http://"))) {
            return WEB_URL_PREFIX + value;
        }else{
            return value;
        }
    }

    public static String redirectWebUrL(String url) {
        URI uri = URI.create(formatUrl(url));
        String scheme = uri.getScheme();
        String path = uri.getRawPath();
        System.out.println("scheme:" + scheme + "," + path);
        // The raw path keeps its percent escapes, so building the new URI does not meet decoded
        // illegal characters.
        URI newUri = URI.create(CARD_ACTION_SCHEME + "://" + CARD_ACTION_HOST + "/" + MODULE_TEMPLATECARD + path);
        return newUri.toString();
    }
    public static String redirectDeeplinkUri(String uri){
        // Input containing "://" keeps its own scheme. Anything else goes through formatUrl first.
        URI parsedUri =  uri != null && uri.contains("://") ? URI.create(uri) : URI.create(formatUrl(uri));
        String scheme = parsedUri.getScheme();
        String path = parsedUri.getRawPath();
        System.out.println("scheme:" + scheme + "," + path);
        URI newUri = URI.create(CARD_DEEPLINK_SCHEME + "://" + CARD_DEEPLINK_HOST +"/" + MODULE_TEMPLATECARD + path);
        return newUri.toString();
    }

    public static String getDeeplinkErrorUri(int errorType){
        URI newUri = URI.create(CARD_DEEPLINK_SCHEME_ERROR + "://" + CARD_DEEPLINK_HOST_ERROR +"/" + MODULE_TEMPLATECARD + "/" + errorType);
        return newUri.toString();
    }


}
