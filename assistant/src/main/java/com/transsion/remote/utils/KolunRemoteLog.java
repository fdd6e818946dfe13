/*
 * Static wrappers over android.util.Log that prefix every tag with a fixed string. d, i and w
 * print only while IS_DEBUG is true, and e(tag, msg) prints at error level regardless. e with a
 * throwable writes at warning level and adds the stack trace only in debug.
 */
package com.transsion.remote.utils;

import android.os.DeadSystemException;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class KolunRemoteLog {
    private final static String TAG = "kolun_widget_render_";
    public static boolean IS_DEBUG = true;

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // Walks the cause chain: an UnknownHostException anywhere yields an empty trace, and a
        // DeadSystemException yields a short fixed note.
        for (Throwable t = tr; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            if (t instanceof DeadSystemException) {
                return "SystemServer is Crash";
            }
        }

        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG) {
            Log.w(TAG + tag, msg);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        // The trace is built even when IS_DEBUG is false and it is not printed.
        String stackTraceString = getStackTraceString(tr);
        if (IS_DEBUG) {
            Log.w(TAG + tag, message + "\n" + stackTraceString);
        } else {
            Log.w(TAG + tag, message);
        }
    }
}
