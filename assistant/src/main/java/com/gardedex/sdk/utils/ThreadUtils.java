/*
 * Runs submitted tasks on one shared pool of daemon threads named questionsdk-work;
 * postOnWorkThreadPool hands each runnable to execute, which returns at once.
 */
package com.gardedex.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker pool, for database and binder work off the main thread.
 */
public final class ThreadUtils {

    /**
     * Because the LinkedBlockingQueue is unbounded, tasks queue once two threads are busy and the
     * pool stays at its two core threads; daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService WORK_THREAD_POOL = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "questionsdk-work");
                thread.setDaemon(true);
                return thread;
            });

    private ThreadUtils() {
    }

    public static void postOnWorkThreadPool(Runnable runnable) {
        WORK_THREAD_POOL.execute(runnable);
    }
}
