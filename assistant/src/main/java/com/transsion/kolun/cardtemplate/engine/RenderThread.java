/*
 * Runs posted work on one shared, lazily started background looper thread.
 */
package com.transsion.kolun.cardtemplate.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.function.Function;

public class RenderThread extends HandlerThread {

    private static final String TAG = RenderThread.class.getSimpleName();
    private static RenderThread sInstance = new RenderThread();
    private Handler mHandler;

    @Override
    public Looper getLooper() {
        // Starts the thread on first use, so getLooper or getThreadHandler must run before
        // execute, which refuses a thread that is not alive.
        if (!isAlive()) {
            start();
        }
        return super.getLooper();
    }

    public static void execute(Function function, Object... objects) {
        if (!sInstance.isAlive()) throw new IllegalStateException("RenderThread is not started");
        // The varargs array is passed whole as the single argument to the function; its result is
        // discarded.
        sInstance.getThreadHandler().post(() -> function.apply(objects));
    }

    @Override
    public Handler getThreadHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    private RenderThread() {
        super(TAG, 5);
    }

    public static RenderThread getInstance() {
        return sInstance;
    }

}
