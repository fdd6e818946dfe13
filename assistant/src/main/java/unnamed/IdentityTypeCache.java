package unnamed;

import java.lang.reflect.Type;

/**
 * A cache that identifies types by identity (==) and not equality (.equals()).
 */
public class IdentityTypeCache<V> {

    /** The hash code mask for fast modulo */
    public final int mask;
    /** The entries in the cache */
    public final Entry<V>[] table;

    /** Constructor */
    public IdentityTypeCache(int capacity) {
        // Capacity must be a positive power of two so the mask acts as a modulo: 16 gives mask 15.
        this.mask = capacity - 1;
        this.table = new Entry[capacity];
    }

    /** Gets the value for the key */
    public final V get(Type key) {
        // Keys are compared with ==, so an equal but distinct Type object misses.
        int index = System.identityHashCode(key) & mask;
        Entry<V> entry = table[index];
        while (true) {
            if (entry == null) return null;
            if (key == entry.key) break;
            entry = entry.next;
        }
        return entry.value;
    }

    /** Puts the value for the key */
    public boolean put(Type key, V value) {
        // Returns true only when the value of an existing key is replaced.
        int hash = System.identityHashCode(key);
        int index = hash & mask;
        for (Entry<V> entry = table[index]; entry != null; entry = entry.next) {
            if (key != entry.key) continue;
            entry.value = value;
            return true;
        }
        // New keys go to the head of their chain; the table never grows, so chains lengthen
        // instead.
        table[index] = new Entry<V>(key, value, hash, table[index]);
        return false;
    }

    /** Entry class */
    public static final class Entry<V> {
        public final Type key;
        public V value;
        public final Entry<V> next;
        public final int hash;
        public Entry(Type key, V value, int hash, Entry<V> next) {
            this.key = key;
            this.value = value;
            this.next = next;
            this.hash = hash;
        }
    }
}
