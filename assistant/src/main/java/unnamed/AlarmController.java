package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns the background thread that alarm, widget and app-list work runs on, and hands out the
 * alarm clock app's registry for switching alarms.
 */
public class AlarmController {
    private static volatile AlarmController sInstance;

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;

    private AlarmController() {
        mHandlerThread = new HandlerThread("AlarmController");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static AlarmController getInstance() {
        if (sInstance == null) {
            synchronized (AlarmController.class) {
                if (sInstance == null) {
                    sInstance = new AlarmController();
                }
            }
        }
        return sInstance;
    }

    public HandlerThread getHandlerThread() {
        return mHandlerThread;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public AlarmListenerRegistry getAlarmHelper() {
        return AlarmListenerRegistry.getInstance(ContextHolder.getContext());
    }
}
