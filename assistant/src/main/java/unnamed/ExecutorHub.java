package unnamed;

import android.os.Handler;

/**
 * The worker of the requirement back-ends and the remote config observer (see TaskScheduler).
 */
public class ExecutorHub {

    public static final String TAG = "ExecutorHub";

    public static final String THREAD_NAME = "kolun_requirement";

    public static final class InstanceHolder {
        public static final ExecutorHub instance = new ExecutorHub();
    }

    public static ExecutorHub getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Starts the worker thread, if it is not running yet.
     */
    public void start() {
        getHandler();
    }

    public Handler getHandler() {
        return TaskScheduler.getHandler(THREAD_NAME);
    }

    /**
     * Logs a request that this device's back-end does not answer.
     */
    public void reportNotPermitted() {
        Logger.warn(TAG, "request not permitted on this device");
    }
}
