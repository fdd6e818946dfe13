/*
 * Maps plugin names to string resolvers through a lazily created process-wide singleton. init
 * stores the application context once. Until then, getResolver builds no plugin resolvers and
 * returns either null or a resolver that echoes the key. A plugin's resolver is built on first
 * request from that plugin's context and cached, so later calls reuse it. PluginStringResolver
 * looks up a named string resource only when the default value is "@", and otherwise returns the
 * key itself.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

public class PluginResourceManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile PluginResourceManager instance;

    public Context applicationContext;

    /**
     * Filled only by getResolver and never cleared, so each plugin's resolver lives as long as
     * this manager.
     */
    public final HashMap<String, StringResolver> resolvers = new HashMap<>();

    public static PluginResourceManager getInstance() {
        if (instance == null) {
            synchronized (PluginResourceManager.class) {
                if (instance == null) {
                    instance = new PluginResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * When inTargetCard is true and no context has been set, this returns null instead of the
     * key-echoing fallback.
     */
    public StringResolver getResolver(String plugin, boolean inTargetCard) {

        StringResolver resolver = null;

        if (applicationContext != null) {
            if (!resolvers.containsKey(plugin)) {
                Context context = ResourceIds.getPluginContext(applicationContext, plugin);

                resolver = new PluginStringResolver(context, plugin);
                resolvers.put(plugin, resolver);
            } else {
                resolver = resolvers.get(plugin);
            }
        }
        // without a plugin resolver, fall back to one that returns the key unchanged
        if (!inTargetCard && resolver == null) {
            resolver = new FallbackStringResolver();
        }
        return resolver;
    }

    /**
     * Later calls keep the first context. Storing the application context keeps the manager from
     * retaining a shorter-lived context passed in.
     */
    public PluginResourceManager init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        return this;
    }

    public boolean isInitialized() {
        return applicationContext != null;
    }

    public interface StringResolver {

        String getString(String key, String defaultValue);
    }

    public static class PluginStringResolver implements StringResolver {

        public final Context context;
        public String pluginName;

        public PluginStringResolver(Context context, String pluginName) {
            this.context = context;
            this.pluginName = pluginName;
        }


        @Override
        public String getString(String key, String defaultValue) {

            // A resolver built with a null context yields null for every key.
            if (context == null) {
                return null;
            }
            // "@" marks the key as the name of a string resource in the plugin
            if ("@".equals(defaultValue)) {
                int resourceId = ResourceIds.getIdentifier(context, key, "string");

                // An id of 0 means no such resource; then, as after a NotFoundException, the key
                // itself is returned. Example: getString("title", "x") returns "title" without any
                // lookup.
                if (resourceId != 0) {
                    try {
                        return context.getResources().getString(resourceId);
                    } catch (Resources.NotFoundException ex) {
                        Logger.log("CardResourceManager", "name: " + key + " -> PluginContext getResources.NotFoundException");
                    }
                }
            }
            return key;
        }


    }

    public static class FallbackStringResolver implements StringResolver {

        @Override
        public String getString(String key, String defaultValue) {
            return key;
        }
    }
}
