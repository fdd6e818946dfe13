package unnamed;

import android.os.Handler;

/**
 * The main and worker handlers of TaskScheduler under the names that the template controller uses.
 */
public class HandlerProvider extends TaskScheduler {

    public static Handler getHandler() {
        return getInstance().handler;
    }

    public static Handler getWorkHandler() {
        return getInstance().handler;
    }

    public static Handler getBackgroundHandler() {
        return getInstance().handler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
