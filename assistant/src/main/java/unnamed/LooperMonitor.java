package unnamed;

import android.os.SystemClock;
import android.util.Printer;

/**
 * Message logging of a looper: measures how long each dispatched message takes on its thread.
 */
public class LooperMonitor implements Printer {
    /**
     * the monitor of every looper while debugging is off: it records nothing
     */
    public static final LooperMonitor NO_OP = new LooperMonitor(null);

    public final ThreadKey key;
    private long dispatchStart;
    private long dispatchCount;
    private long slowestDispatch;

    public LooperMonitor(ThreadKey key) {
        this.key = key;
    }

    @Override
    public void println(String x) {
        if (key == null || x == null) {
            return;
        }
        // the looper prints ">>>>> Dispatching ..." before a message and "<<<<< Finished ..." after it
        if (x.startsWith(">>>>>")) {
            dispatchStart = SystemClock.uptimeMillis();
        } else if (x.startsWith("<<<<<")) {
            long duration = SystemClock.uptimeMillis() - dispatchStart;
            dispatchCount++;
            slowestDispatch = Math.max(slowestDispatch, duration);
        }
    }

    @Override
    public String toString() {
        return key + " dispatched " + dispatchCount + ", slowest " + slowestDispatch + "ms";
    }

    public static class ThreadKey {
        public final long threadId;
        public final String threadName;
        public final boolean isMain;

        public ThreadKey(long threadId, String threadName, boolean isMain) {
            this.threadId = threadId;
            this.threadName = threadName;
            this.isMain = isMain;
        }

        @Override
        public String toString() {
            return threadName + "(" + threadId + (isMain ? ", main" : "") + ")";
        }
    }
}
