/*
 * One manager per process, made from the application context on the first getInstance, keeps a
 * list of Binding objects. Each Binding is both the record and the ServiceConnection of one bound
 * service. registerServiceBinder drops any match, binds a copy of the intent, stores it and may
 * post a timer to a main-thread handler. The timer, unregisterServiceBinder and dumpServiceBinder
 * all look bindings up through find. The instance methods are synchronized, so the list and its
 * timers change under one lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps services of other apps alive by holding a binding to each, until it is unregistered or
 * its timeout (ms, 0 for none) runs out.
 */
public class KeepAliveBinderManager {
    private static final String TAG = "KeepAliveBinderManager";
    private static volatile KeepAliveBinderManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Binding> bindings = new ArrayList<>();

    private KeepAliveBinderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static KeepAliveBinderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveBinderManager.class) {
                if (instance == null) {
                    instance = new KeepAliveBinderManager(context);
                }
            }
        }
        return instance;
    }

    private final class Binding implements ServiceConnection {
        final Intent intent;
        final int userId;
        final long since = SystemClock.elapsedRealtime();
        boolean connected;
        /**
         * Removes this binding by its intent once the delay posted in registerServiceBinder runs
         * out. unregisterServiceBinder passes this same object to removeCallbacks, so an early
         * unregister cancels it.
         */
        final Runnable timeout = () -> unregisterServiceBinder(Binding.this.intent);

        Binding(Intent intent, int userId) {
            this.intent = intent;
            this.userId = userId;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }

        @Override
        public String toString() {
            return intent + " user " + userId + (connected ? " connected" : " not connected")
                    + " for " + (SystemClock.elapsedRealtime() - since) + "ms";
        }
    }

    private Binding find(Intent intent) {
        for (Binding binding : bindings) {
            // filterEquals ignores extras, so two intents that differ only in their extras share
            // one binding.
            if (binding.intent.filterEquals(intent)) {
                return binding;
            }
        }
        return null;
    }

    public synchronized void registerServiceBinder(Intent intent, long timeout, int bindFlags, int userId) {
        // Dropping any earlier binding first means that registering the same intent again replaces
        // the old connection and cancels its old timeout, rather than leaving two.
        unregisterServiceBinder(intent);
        // The intent is copied, so later changes to the caller's intent don't alter the key that
        // find compares.
        Binding binding = new Binding(new Intent(intent), userId);
        if (!context.bindService(binding.intent, binding, bindFlags)) {
            Logger.w(TAG, "can't bind " + intent);
            // When the bind fails, the connection is still released, and nothing is stored or
            // scheduled.
            context.unbindService(binding);
            return;
        }
        bindings.add(binding);
        // A timeout of 0 or less keeps the binding until unregisterServiceBinder is called. With
        // 30000, the binding is removed 30 s later on the main thread, under the same lock.
        if (timeout > 0) {
            handler.postDelayed(binding.timeout, timeout);
        }
    }

    public synchronized void unregisterServiceBinder(Intent intent) {
        Binding binding = find(intent);
        if (binding != null) {
            bindings.remove(binding);
            handler.removeCallbacks(binding.timeout);
            context.unbindService(binding);
        }
    }

    /**
     * the binding of intent, or of every registered intent when intent is null
     */
    public synchronized String dumpServiceBinder(Intent intent) {
        if (intent != null) {
            Binding binding = find(intent);
            return binding == null ? intent + " not registered" : binding.toString();
        }
        StringBuilder dump = new StringBuilder();
        for (Binding binding : bindings) {
            dump.append(binding).append('\n');
        }
        return dump.toString();
    }
}
