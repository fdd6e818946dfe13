/*
 * Process-wide holder of card threads: the main-thread handler, a fixed pool of five workers, and
 * three lazily created handlers for background, controller and event work. instance must run once
 * with the main looper before any static getter, because each getter dereferences sInstance. Each
 * lazy getter checks whether its handler's thread is still alive and, under a lock, builds a new
 * thread and handler if not, so a dead thread is replaced on the next call.
 */
package com.transsion.kolun.assistant.card;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.DebugController;
import unnamed.StabilityHelper;

public class CardThreadHelper {

    private static final String TAG = "CardThreadHelper";
    private static CardThreadHelper sInstance;

    private final Handler mMainHandler;
    private final ThreadPoolExecutor mWorkThreadPool;

    private volatile Handler mBackgroundHandler;
    private volatile Handler mCardControllerWorkHandler;
    private volatile Handler mCardEventWorkHandler;

    private CardThreadHelper(Looper mainLooper) {
        mMainHandler = new Handler(mainLooper);
        // Core and maximum are both 5 with an unbounded queue, so the pool never grows past five
        // threads and extra tasks wait; the 60-second keep-alive does not retire core threads
        // unless core timeout is enabled, which it is not here.
        mWorkThreadPool = new ThreadPoolExecutor(5, 5, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    public static void instance(Looper mainLooper) {
        if (sInstance == null) {
            sInstance = new CardThreadHelper(mainLooper);
        }
    }

    private boolean isAvailable(Handler handler) {
        if (handler == null) {
            return false;
        }
        Looper looper = handler.getLooper();
        if (looper == null) {
            return false;
        }
        Thread thread = looper.getThread();
        return thread != null && thread.isAlive();
    }

    /**
     * Double-checked creation: the volatile field lets the unlocked check see a handler published
     * by another thread, and the second check under the lock stops two callers from each starting
     * a thread.
     */
    private Handler getBackgroundHandler() {
        if (!isAvailable(mBackgroundHandler)) {
            synchronized (CardThreadHelper.class) {
                if (!isAvailable(mBackgroundHandler)) {
                    Looper looper = StabilityHelper.createThread("card_background_work").getLooper();
                    DebugController.installMonitor(looper);
                    mBackgroundHandler = new Handler(looper);
                }
            }
        }
        return mBackgroundHandler;
    }

    private Handler getCardControllerWorkHandler() {
        if (!isAvailable(mCardControllerWorkHandler)) {
            synchronized (CardThreadHelper.class) {
                if (!isAvailable(mCardControllerWorkHandler)) {
                    // Unlike the other two, this is a plain HandlerThread at background priority
                    // with no monitor installed on its looper.
                    HandlerThread workThread = new HandlerThread("card_controller_work", Process.THREAD_PRIORITY_BACKGROUND);
                    workThread.start();
                    mCardControllerWorkHandler = new Handler(workThread.getLooper());
                }
            }
        }
        return mCardControllerWorkHandler;
    }

    private Handler getCardEventWorkHandlerInner() {
        if (!isAvailable(mCardEventWorkHandler)) {
            // Locks on the instance rather than the class, so it does not contend with the other
            // two getters.
            synchronized (this) {
                if (!isAvailable(mCardEventWorkHandler)) {
                    Looper looper = StabilityHelper.createThread("card_event_work").getLooper();
                    DebugController.installMonitor(looper);
                    mCardEventWorkHandler = new Handler(looper);
                }
            }
        }
        return mCardEventWorkHandler;
    }

    public static Handler getBgHandler() {
        return sInstance.getBackgroundHandler();
    }

    public static Handler getCardControllerMainHandler() {
        return sInstance.getCardControllerWorkHandler();
    }

    public static Handler getCardEventWorkHandler() {
        return sInstance.getCardEventWorkHandlerInner();
    }

    public static Handler getMainHandler() {
        return sInstance.mMainHandler;
    }

    public static ThreadPoolExecutor getWorkThreadPool() {
        return sInstance.mWorkThreadPool;
    }
}
