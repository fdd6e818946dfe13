/*
 * Stand-in for the vendor's usage-tracking SDK set-up (its real library is not served). It keeps
 * the SDK switches and logs, under the tag "TrackingSdk", what the app hands it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ServiceScheduler {

    public static final String TAG = "TrackingSdk";

    private static volatile boolean initialized;

    private static volatile boolean enabled = true;

    private static volatile boolean debugMode;

    public static void initSdk(Context context, String appKey, int tid, boolean useTestServer, boolean realtime) {
        initialized = true;
        Log.i(TAG, "initSdk appKey=" + appKey + " tid=" + tid + " testServer=" + useTestServer + " realtime=" + realtime);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        Log.i(TAG, "setEnabled " + enable);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setLogEnabled(boolean log) {
        Log.i(TAG, "setLogEnabled " + log);
    }

    private static volatile int restarts;

    /** Drops the SDK's pending upload jobs (the network went away or comes back). */
    public static void cancelAll() {
        Log.i(TAG, "cancelAll");
    }

    /** Starts the SDK's upload jobs again. */
    public static void startAll() {
        restarts++;
        Log.i(TAG, "startAll");
    }

    public static Job forId(int id) {
        return new Job(id);
    }

    /** One of the SDK's jobs. */
    public static class Job {
        private final int id;

        Job(int id) {
            this.id = id;
        }

        public void schedule(int what, long delayMs) {
            Log.i(TAG, "job " + id + " schedules " + what + " in " + delayMs + "ms");
        }
    }

    public static int getRestarts() {
        return restarts;
    }

    static boolean isInitialized() {
        return initialized;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean isDebugMode() {
        return debugMode;
    }
}
