/*
 * Exception carrying a detail string and either a Bundle of extras or a cause, never both: the
 * Bundle constructor passes a null cause and the Throwable constructor leaves extras null. report
 * wraps a throwable under the given tag and hands it to ExceptionReporter.getInstance().
 */
package com.transsion.ga;

import android.os.Bundle;

import unnamed.ExceptionReporter;

public class anateh extends Exception {

    public static final int DEFAULT_CODE = 0;
    public final String detail;
    public final Bundle extras;

    public anateh(String detail, Bundle extras) {
        super(detail, null);
        this.detail = detail;
        this.extras = extras;
    }

    public anateh(String detail, Throwable throwable) {
        super(detail, throwable);
        this.detail = detail;
        this.extras = null;
    }

    public static void report(String tag, Throwable throwable) {
        ExceptionReporter.getInstance().report(new anateh(tag, throwable));
    }

    public String getDetail() {
        return detail;
    }

    public Bundle getExtras() {
        return extras;
    }
}
