/*
 * Reads named configuration values from a remote config content provider and passes change
 * notifications on to per-name observers. getConfig connects through the ContentProvider2 base,
 * optionally registers an observer, then runs a cursor query on a small thread pool and waits at
 * most one second for it. One ContentObserver watches each registered name URI, and on a change it
 * calls onConfigChanged on each stored observer whose name URI equals the changed URI. The
 * observers map is shared by registration and the change callback, so both synchronize on it.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.ContentSources.ContentProvider2;
import unnamed.ContentSources.ContentProvider2.ContentObserver2;

public class RemoteConfigProxy extends ContentProvider2 {

    public final String configPrefix;
    /**
     * Holds only the first observer registered for each config name; later registrations for the
     * same name are ignored.
     */
    public final Map<String, ContentObserver2> observers = new HashMap<>();
    /**
     * A single observer registered for every config URI; its callbacks run on the handler passed
     * at construction.
     */
    public final ContentObserver contentObserver;
    public final ExecutorService executor;

    public RemoteConfigProxy() {
        super(AppContext.getApplication().getApplicationContext(),
              "com.hoffnung",
              Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/com_transsion_kolun_assistant_"));
        this.configPrefix = "com_transsion_kolun_assistant_";
        contentObserver = new ContentObserver(ExecutorHub.getInstance().getHandler()){
            @Override
            public void onChange(boolean selfChange, Collection<Uri> uris, int flags) {
                super.onChange(selfChange, uris, flags);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                synchronized (observers) {
                    // Tests every stored name against the changed URI, so a change reaches only
                    // the observer of that exact name; a null uri matches no name and notifies
                    // nobody.
                    observers.forEach((key, value) -> notifyObserver(uri, key, value));
                }
            }

            private void notifyObserver(Uri uri, String key, ContentObserver2 value) {
                if (buildConfigUri(key).equals(uri)) {
                    value.onConfigChanged();
                }
            }
        };
        // Core size 1 and maximum 5, but with an unbounded LinkedBlockingQueue the pool never
        // grows beyond its single core thread, so queries run one at a time and a slow one delays
        // those queued behind it.
        executor = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static final class InstanceHolder {
        public static final RemoteConfigProxy instance = new RemoteConfigProxy();
    }

    public static RemoteConfigProxy getInstance() {
        return InstanceHolder.instance;
    }

    public static String getConfig(String configName, ContentObserver2 observer) {
        // Connects on first use while the provider is installed; returns "" when it is not.
        // Through queryRemoteConfig, callers can also receive null.
        if (getInstance().isConnected() || getInstance().connect()) {
            if (observer != null) {
                getInstance().registerObserver(observer, configName);
            }
            return getInstance().queryRemoteConfig(configName);
        } else {
            return "";
        }
    }

    public static String getConfigValue(String configName) {
        return getConfig(configName,null);
    }

    /**
     * Returns null when disconnected or on timeout, interruption or query failure; otherwise it
     * returns the cursor value, which is "" when the row or column is absent.
     */
    public String queryRemoteConfig(String configName) {
        String configValue = null;
        if (!isConnected()) {
            Logger.warn("TPMSConfigProxy", "bridge is disconnected");
            return null;
        }
        FutureTask<String> task = new FutureTask<String>(new ConfigQueryTask(configName, configPrefix));
        executor.execute(task);
        String tmpValue = null;
        try {
            // wait at most one second for the provider to answer
            tmpValue = task.get(1, TimeUnit.SECONDS);
            configValue = tmpValue;
        } catch (ExecutionException | InterruptedException |TimeoutException  e) {
            Logger.warn("TPMSConfigProxy", "getRemoteConfig timeout");
        }
        // cancel(true) interrupts a query still running after the wait so the pool thread can move
        // on; a task that finished in time is left alone.
        if (!task.isDone()) {
            task.cancel(true);
        }
        return configValue;
    }

    /**
     * notifyForDescendants is true, so changes to URIs below the name also trigger onChange,
     * although notifyObserver forwards only exact matches.
     */
    public void registerObserver(ContentObserver2 observer, String configName) {
        String key = configName;
        synchronized (observers) {
            if (!observers.containsKey(key)) {
                getContentResolver().registerContentObserver(buildConfigUri(configName), true, contentObserver);
                observers.put(key, observer);
                Logger.info("TPMSConfigProxy","register observer config : "
                        + configName + ", config list : " + observers.keySet());
            }
        }
    }

    /**
     * Appends the raw name to the base URI, which already ends with the prefix, so the URI for
     * name x ends in the prefix followed by x.
     */
    public final Uri buildConfigUri(String configName) {
        return Uri.parse(getBaseUri().toString()+configName);
    }

    public class ConfigQueryTask implements Callable<String> {
        public String key;
        public String prefix;

        public ConfigQueryTask(String key, String prefix) {
            this.key = key;
            this.prefix = prefix;
        }

        @Override
        public String call() throws Exception {
            Cursor c = getContentResolver().query(buildConfigUri(key),
                    null, null, null, null);
            // The column name is the prefix followed by the key, the same string that ends the
            // query URI.
            String _column = prefix + key;
            String value = "";
            try {
                int columnIndex = c.getColumnIndex(_column);
                // Reads only the first row, and a missing column gives index -1 and leaves value
                // empty. A null cursor fails at getColumnIndex; queryRemoteConfig then receives an
                // ExecutionException and returns null.
                if (c.moveToNext() && columnIndex >= 0) {
                    value = c.getString(columnIndex);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return value;
        }
    }
}
