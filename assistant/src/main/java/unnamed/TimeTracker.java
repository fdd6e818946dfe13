package unnamed;

import android.os.SystemClock;

/**
 * Measures the steps of one task: each mark logs the time since the previous mark, stop logs the
 * total.
 */
public class TimeTracker {
    private final String mTag;
    private final long mStart;
    private long mLast;

    public TimeTracker(String tag) {
        mTag = tag;
        mStart = SystemClock.elapsedRealtime();
        mLast = mStart;
    }

    public void mark(String step) {
        long now = SystemClock.elapsedRealtime();
        Logger.debug(mTag, step + " took " + (now - mLast) + "ms");
        mLast = now;
    }

    public void stop() {
        Logger.debug(mTag, "total " + (SystemClock.elapsedRealtime() - mStart) + "ms");
    }
}
