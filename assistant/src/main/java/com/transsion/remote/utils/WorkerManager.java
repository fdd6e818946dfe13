/*
 * Gives the remote widget code one shared Handler on the main looper and one background Handler,
 * both from a single lazily built, process-wide instance.
 */
package com.transsion.remote.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main-thread handler and one background worker handler shared by the remote widget code.
 */
public class WorkerManager {
    private static volatile WorkerManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that a thread skipping the lock still sees a fully built Handler.
     */
    private volatile Handler mWorkerHandler;

    private WorkerManager() {
    }

    public static WorkerManager getInstance() {
        if (sInstance == null) {
            synchronized (WorkerManager.class) {
                if (sInstance == null) {
                    sInstance = new WorkerManager();
                }
            }
        }
        return sInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    /** The worker thread starts on the first call. */
    public Handler getWorkerHandler() {
        if (mWorkerHandler == null) {
            synchronized (this) {
                if (mWorkerHandler == null) {
                    // Checked again inside the lock so that two first callers cannot each start a
                    // thread.
                    HandlerThread thread = new HandlerThread("kolun-remote-worker");
                    thread.start();
                    mWorkerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mWorkerHandler;
    }
}
