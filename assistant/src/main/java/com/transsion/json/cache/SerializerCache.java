/*
 * Maps classes to JsonSerializer instances and resolves a value's class by an exact entry, then an
 * array fallback, then its interfaces and superclass chain, and last an optional parent cache. A
 * serializer found any of these ways is stored under the concrete class, so later lookups for that
 * class hit the map directly. The frozen flag turns those writes off while lookups keep working.
 */
package com.transsion.json.cache;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.JsonSerializer;

public class SerializerCache extends ConcurrentHashMap<Class, JsonSerializer> {

    /**
     * When true, cacheSerializer skips the put but still returns the serializer, so lookups work
     * and the map stays unchanged.
     */
    public boolean frozen;
    public SerializerCache parent;

    public SerializerCache() {
    }

    public SerializerCache(SerializerCache parent) {
        this.parent = parent;
    }

    public JsonSerializer findSerializer(Object obj) {
        CacheState state = new CacheState();
        // A null value is looked up under void.class, because ConcurrentHashMap rejects null keys;
        // a serializer registered for void.class therefore handles null.
        Class key = obj == null ? void.class : obj.getClass();

        JsonSerializer jsonSerializer = lookupSerializer(key, key, state);
        if (jsonSerializer == null && parent != null) {
            jsonSerializer = parent.findSerializer(obj);
            if (jsonSerializer != null) {
                // A result found in the parent is copied into this cache, so the next lookup for
                // the same class does not reach the parent.
                cacheSerializer(obj == null ? void.class : obj.getClass(), jsonSerializer);
            }
        }

        if (!state.isCacheable() && jsonSerializer != null) {
            cacheSerializer(key, jsonSerializer);
        }
        return jsonSerializer;
    }


    /**
     * Search order is the exact key, then the entry under Arrays.class for any array type, then
     * each interface in declared order (recursively, so sub-interfaces come first), then the
     * superclass. For example, an unregistered ArrayList tries List and its parents before
     * AbstractList and, last, Object. The superclass of Object or of an interface is null, which
     * ends the recursion with null.
     */
    public final JsonSerializer lookupSerializer(Class key, Class originKey, CacheState state) {
        if (key == null) {
            return null;
        }
        JsonSerializer jsonSerializer = get(key);
        if (jsonSerializer != null) {
            // A hit on an ancestor rather than on the original class is recorded in the shared
            // state.
            if (key != originKey){
                state.setCacheable(false);
            }
            return jsonSerializer;
        }

        if (key.isArray()){
            state.setCacheable(false);
            return get(Arrays.class);
        }

        Class[] interfaces = key.getInterfaces();
        for (Class Interface : interfaces) {
            jsonSerializer = lookupSerializer(Interface, originKey, state);
            if (jsonSerializer != null){
                return jsonSerializer;
            }
        }

        Class superKey = key.getSuperclass();
        jsonSerializer = lookupSerializer(superKey, originKey, state);
        return jsonSerializer;
    }

    public JsonSerializer cacheSerializer(Class<?> clazz, JsonSerializer jsonSerializer) {
        if (!frozen) {
            put(clazz, jsonSerializer);
        }
        return jsonSerializer;
    }

    public class CacheState{
        public boolean cacheable;

        public void setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
        }

        public boolean isCacheable() {
            return cacheable;
        }
    }
}
