/*
 * Keeps one Session per key derived from a category and uuid, creating it on first request and
 * reusing it afterwards; subclasses handle open, update and delete events for a key and category.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class SessionCache {

    public final Context context;

    public final Map<String, Session> instances = new HashMap<>();

    public abstract void onOpen(String key, int cat, SessionCallback callback);

    public abstract void onUpdate(String key, int cat, SessionMessage msg);

    public abstract void onDelete(String key, int cat, SessionMessage msg);

    public SessionCache(Context context) {
        this.context = context;
    }

    public Session getOrCreate(int cat, String uuid) {
        String campaign = Session.keyOf(cat, uuid);

        // Holding the map's lock makes the lookup and insert a single step, so two threads asking
        // for one key get the same Session.
        synchronized (instances) {
            return instances.computeIfAbsent(campaign, id -> createInstance(cat, uuid, id));
        }
    }

    /**
     * The id argument is ignored; the session is built from cat and uuid alone.
     */
    public static Session createInstance(int cat, String uuid, String id) {
        return Session.create(cat, uuid);
    }
}
