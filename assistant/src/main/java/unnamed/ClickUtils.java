package unnamed;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap within the given time of the last accepted one is a fast click.
 */
public final class ClickUtils {
    private static long lastClickTime;

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
