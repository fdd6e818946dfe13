/*
 * Runs background work on one worker thread named kolun_worker, reached through a lazily created
 * singleton, and keeps a map so that each thread name gets a single handler thread. Every post,
 * schedule and cancel method of the instance goes to that worker handler, so its tasks run one at
 * a time on that thread, immediate ones in the order posted.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's background work: one shared worker thread with its handler, and named handler threads
 * that are created once per name.
 */
public class TaskScheduler {

    public static final String WORKER_THREAD_NAME = "kolun_worker";

    public static final Map<String, Handler> namedHandlers = new HashMap<>();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the worker thread is
         * created at that moment and only once.
         */
        public static final TaskScheduler instance = new TaskScheduler();
    }

    public static TaskScheduler getInstance() {
        return InstanceHolder.instance;
    }

    public final Handler handler = getHandler(WORKER_THREAD_NAME);

    /**
     * The handler of the thread with this name, started on the first call.
     */
    public static Handler getHandler(String name) {
        // The lock makes the lookup and the insert one step, so two callers asking for a new name
        // still get one thread between them.
        synchronized (namedHandlers) {
            Handler handler = namedHandlers.get(name);
            if (handler == null) {
                HandlerThread thread = StabilityHelper.createThread(name);
                // getLooper waits for the thread's looper but returns null if the thread is not
                // alive, so createThread must hand back a thread that is already started.
                handler = new Handler(thread.getLooper());
                namedHandlers.put(name, handler);
            }
            return handler;
        }
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void postDelayed(Runnable task, Object token, long delayMillis) {
        handler.postDelayed(task, token, delayMillis);
    }

    public void postDelayedWithToken(Runnable task, Object token, long delayMillis) {
        handler.postDelayed(task, token, delayMillis);
    }

    public void schedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void schedule(Runnable task, Object token, long delayMillis) {
        handler.postDelayed(task, token, delayMillis);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        // Removes only pending posts of this exact Runnable; a task that is already running is not
        // stopped.
        handler.removeCallbacks(task);
    }

    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
