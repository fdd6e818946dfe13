/*
 * Static helpers that send every sdk log to android.util.Log under the one tag "ApiInvoke", with
 * the caller's tag put before the message; for example logInfo("Router", "ready") logs "Router
 * ready" at info level.
 */
package com.transsion.apiinvoke.common;

import android.util.Log;

/**
 * log of the api invoke sdk
 */
public final class ApiInvokeLog {
    private static final String TAG = "ApiInvoke";

    private ApiInvokeLog() {
    }

    public static void logInfo(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(TAG, tag + " " + msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + " " + msg, throwable);
    }
}
