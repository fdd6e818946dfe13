/*
 * Records thread names to watch and, on first registration, uses reflection on Thread to swap the
 * platform's uncaught-exception pre-handler for a PreHandlerWrapper. HandlerThreads created here
 * are registered, given the caller's handler or, unless AppFlags.skipDefaultHandler is set,
 * defaultHandler, and then started. The wrapper logs an error for uncaught exceptions in watched
 * threads. Access to watchedThreads is synchronized on the list itself.
 */
package unnamed;

import android.os.HandlerThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StabilityHelper {

    public static List<String> watchedThreads = new ArrayList<>();

    public static boolean hooked;

    /**
     * Duplicate names return early. The hook attempt runs under the list lock, so concurrent
     * registrations through this method install it at most once.
     */
    public static void watchThread(String name) {
        synchronized (watchedThreads) {
            if (watchedThreads.contains(name)) {
                return;
            }
            watchedThreads.add(name);
            hookPreHandler();
        }
    }

    public static void hookPreHandler() {
        // hooked is set only after a successful swap, so a failed or skipped attempt is retried on
        // the next new name.
        if (hooked) {
            return;
        }
        final String tag = "StabilityHelper";
        try {
            Method getPreHandlerMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            getPreHandlerMethod.setAccessible(true);
            Object objPreHandler = getPreHandlerMethod.invoke(null);
            // Nothing is installed when there is no pre-handler or when it is already a
            // PreHandlerWrapper, which prevents double wrapping.
            if (objPreHandler != null && !(objPreHandler instanceof PreHandlerWrapper) && objPreHandler instanceof Thread.UncaughtExceptionHandler) {
                Method setPreHandlerMethod = Thread.class.getDeclaredMethod("setUncaughtExceptionPreHandler", Thread.UncaughtExceptionHandler.class);
                setPreHandlerMethod.setAccessible(true);
                setPreHandlerMethod.invoke(null, new PreHandlerWrapper((Thread.UncaughtExceptionHandler) objPreHandler));
                hooked = true;
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            Logger.error(tag, "Failed to hookThreadUncaughtExceptionPreHandler", e);
        }
    }

    public static HandlerThread createThread(String name) {
        return createThreadWithHandler(name, 5, null);
    }

    /**
     * The name is registered before start, so the thread is watched from its first run; an
     * explicit handler takes priority over defaultHandler.
     */
    public static HandlerThread createThreadWithHandler(String name, int priority, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        HandlerThread thread = new HandlerThread(name, priority);
        watchThread(name);
        if (uncaughtExceptionHandler != null) {
            thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        } else if(!AppFlags.skipDefaultHandler) {
            thread.setUncaughtExceptionHandler(defaultHandler);
        }
        thread.start();
        return thread;
    }

    /**
     * Logs a warning that names the thread; the throwable is not passed to the logger.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler = (thread, ex) -> logUncaught(thread, ex);

    public static class PreHandlerWrapper implements Thread.UncaughtExceptionHandler {

        public final Thread.UncaughtExceptionHandler previous;

        public PreHandlerWrapper(Thread.UncaughtExceptionHandler handler) {
            previous = handler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Threads are matched by name, so any thread that shares a watched name is logged too.
            if (t != null) {
                synchronized (getWatchedThreads()) {
                    if (getWatchedThreads().contains(t.getName())) {
                        Logger.error("StabilityHelper", "uncaughtException in " + t, e);
                    }
                }
            } else {
                try {
                    previous.uncaughtException(t, e);
                } catch (RuntimeException | Error ignore) { }
            }
        }
    }

    public static List getWatchedThreads() {
        return watchedThreads;
    }

    public static void logUncaught(Thread t, Throwable e) {
        Logger.warn("StabilityHelper", "catch exception from " + t);
    }
}
