package unnamed;

import android.os.Handler;

/**
 * Runs a callback once on a handler after a delay in milliseconds.
 */
public final class WorkScheduler {
    private WorkScheduler() {
    }

    public interface Callback {
        void apply();
    }

    public static void schedule(Handler handler, long delayMillis, Callback callback) {
        handler.postDelayed(callback::apply, delayMillis);
    }
}
