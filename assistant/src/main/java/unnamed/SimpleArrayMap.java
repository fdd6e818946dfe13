/*
 * Maps keys to values with two parallel arrays instead of hash buckets: mHashes keeps key hash
 * codes in ascending order, and mArray keeps each key at slot 2i with its value at 2i + 1. Lookups
 * binary-search the hash, then scan neighbours sharing it for an equal key; inserts and removals
 * shift the array tails. Arrays of capacity 4 and 8 are recycled through two static pools shared
 * by every instance, filled by freeArrays and drained by allocArrays under the class lock.
 * Mutators compare mSize before and after their work and throw ConcurrentModificationException
 * when it changed underneath them.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class SimpleArrayMap<K, V> {
    /**
     * The most arrays each pool holds; freeArrays drops any beyond this.
     */
    private static final int CACHE_SIZE = 10;
    /**
     * Head of a chain of pooled capacity-4 mArray arrays: slot 0 links to the next pooled array
     * and slot 1 holds the matching mHashes, while mBaseCacheSize counts the chain.
     */
    public static Object[] mBaseCache;
    public static int mBaseCacheSize;
    /**
     * Same chain layout, for capacity 8.
     */
    public static Object[] mTwiceBaseCache;
    public static int mTwiceBaseCacheSize;
    public Object[] mArray;
    /**
     * One hash per live entry, sorted so binary search works, with 0 for a null key; equal hashes
     * lie next to each other.
     */
    public int[] mHashes;
    public int mSize;

    public SimpleArrayMap() {
        this.mHashes = CollectionArrays.EMPTY_INTS;
        this.mArray = CollectionArrays.EMPTY_OBJECTS;
        this.mSize = 0;
    }

    /**
     * Capacity 0 shares the empty arrays; any other value goes through allocArrays, so 4 and 8 may
     * come from a pool.
     */
    public SimpleArrayMap(int capacity) {
        if (capacity == 0) {
            this.mHashes = CollectionArrays.EMPTY_INTS;
            this.mArray = CollectionArrays.EMPTY_OBJECTS;
        } else {
            this.allocArrays(capacity);
        }
        this.mSize = 0;
    }

    /**
     * The map starts empty, so putAll takes its direct-copy path; a null source leaves the map
     * empty.
     */
    public SimpleArrayMap(SimpleArrayMap<K, V> map) {
        this();
        if (map != null) {
            this.putAll(map);
        }
    }

    // Sizes 4 and 8 reuse a cached array pair when one is available.
    private void allocArrays(int n) {
        if (n == 8) {
            synchronized (SimpleArrayMap.class) {
                Object[] arrobject = mTwiceBaseCache;
                if (arrobject != null) {
                    this.mArray = arrobject;
                    // Pops the chain head: its slot 0 becomes the new head and slot 1 supplies the
                    // hashes, and both are nulled before the array is reused.
                    Object[] arrobject2 = (Object[])arrobject[0];
                    mTwiceBaseCache = arrobject2;
                    this.mHashes = (int[])arrobject[1];
                    arrobject[1] = null;
                    arrobject[0] = null;
                    mTwiceBaseCacheSize = mTwiceBaseCacheSize - 1;
                    return;
                }
            }
        } else if (n == 4) {
            synchronized (SimpleArrayMap.class) {
                Object[] arrobject = mBaseCache;
                if (arrobject != null) {
                    this.mArray = arrobject;
                    Object[] arrobject3 = (Object[])arrobject[0];
                    mBaseCache = arrobject3;
                    this.mHashes = (int[])arrobject[1];
                    arrobject[1] = null;
                    arrobject[0] = null;
                    mBaseCacheSize = mBaseCacheSize - 1;
                    return;
                }
            }
        }
        // Fresh pair with two object slots per hash, so n = 12 gives 12 hashes and 24 slots.
        this.mHashes = new int[n];
        this.mArray = new Object[n << 1];
    }

    /**
     * An index out of bounds during the search means the arrays changed under it, so it is
     * reported as ConcurrentModificationException. Callers treat a negative result as the
     * complement of the insertion point.
     */
    public static int binarySearchHashes(int[] arrn, int n, int n2) {
        try {
            int n3 = CollectionArrays.binarySearch(arrn, n, n2);
            return n3;
        }
        catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Pushes a spent pair onto the pool for its capacity unless that pool already holds 10; other
     * capacities are simply dropped. n is the live entry count, so only slots 2 to 2n - 1 need
     * nulling, while slots 0 and 1 take the chain link and the hashes: n = 3 clears slots 5 down
     * to 2. The caller must not touch the arrays afterwards.
     */
    public static void freeArrays(int[] arrn, Object[] arrobject, int n) {
        if (arrn.length == 8) {
            synchronized (SimpleArrayMap.class) {
                if (mTwiceBaseCacheSize < CACHE_SIZE) {
                    arrobject[0] = mTwiceBaseCache;
                    arrobject[1] = arrn;
                    int n2 = -1 + (n << 1);
                    while (n2 >= 2) {
                        arrobject[n2] = null;
                        --n2;
                    }
                    mTwiceBaseCache = arrobject;
                    mTwiceBaseCacheSize = 1 + mTwiceBaseCacheSize;
                }
                return;
            }
        }
        if (arrn.length != 4) return;
        synchronized (SimpleArrayMap.class) {
            if (mBaseCacheSize < CACHE_SIZE) {
                arrobject[0] = mBaseCache;
                arrobject[1] = arrn;
                int n3 = -1 + (n << 1);
                while (n3 >= 2) {
                    arrobject[n3] = null;
                    --n3;
                }
                mBaseCache = arrobject;
                mBaseCacheSize = 1 + mBaseCacheSize;
            }
            return;
        }
    }

    /**
     * Swaps in the empty arrays and zeroes mSize before pooling the old pair; a non-zero size
     * afterwards means another thread wrote to the map, and the call throws.
     */
    public void clear() {
        int n = this.mSize;
        if (n > 0) {
            int[] arrn = this.mHashes;
            Object[] arrobject = this.mArray;
            this.mHashes = CollectionArrays.EMPTY_INTS;
            this.mArray = CollectionArrays.EMPTY_OBJECTS;
            this.mSize = 0;
            SimpleArrayMap.freeArrays(arrn, arrobject, n);
        }
        if (this.mSize <= 0) return;
        throw new ConcurrentModificationException();
    }

    public boolean containsKey(Object object) {
        if (this.indexOfKey(object) < 0) return false;
        return true;
    }

    public boolean containsValue(Object object) {
        if (this.indexOfValue(object) < 0) return false;
        return true;
    }

    /**
     * Only grows, so asking for no more than the current hash capacity changes nothing. For
     * example, capacity 4 with 3 entries and n = 8 copies 3 hashes and 6 slots into the new pair,
     * then pools the old one.
     */
    public void ensureCapacity(int n) {
        int n2 = this.mSize;
        int[] arrn = this.mHashes;
        if (arrn.length < n) {
            Object[] arrobject = this.mArray;
            this.allocArrays(n);
            if (this.mSize > 0) {
                System.arraycopy(arrn, 0, this.mHashes, 0, n2);
                System.arraycopy(arrobject, 0, this.mArray, 0, n2 << 1);
            }
            SimpleArrayMap.freeArrays(arrn, arrobject, n2);
        }
        if (this.mSize != n2) {
            throw new ConcurrentModificationException();
        }
    }

    /**
     * Accepts another SimpleArrayMap or any Map of the same size. A null value here also needs
     * containsKey, because get returns null for a missing key too. A ClassCastException or
     * NullPointerException from the other map's lookups counts as not equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof SimpleArrayMap) {
            SimpleArrayMap simpleArrayMap = (SimpleArrayMap)object;
            if (this.size() != simpleArrayMap.size()) {
                return false;
            }
            int n = 0;
            try {
                while (n < this.mSize) {
                    K key = this.keyAt(n);
                    Object object2 = this.valueAt(n);
                    Object object3 = simpleArrayMap.get(key);
                    if (object2 == null) {
                        if (object3 != null || !simpleArrayMap.containsKey(key)) {
                            return false;
                        }
                    } else {
                        boolean bl2 = object2.equals(object3);
                        if (!bl2) {
                            return false;
                        }
                    }
                    ++n;
                }
                return true;
            }
            catch (ClassCastException classCastException) {
                return false;
            }
            catch (NullPointerException nullPointerException) {
                return false;
            }
        }
        if (object instanceof Map) {
            Map map = (Map)object;
            if (this.size() != map.size()) {
                return false;
            }
            int n = 0;
            try {
                while (n < this.mSize) {
                    K key = this.keyAt(n);
                    Object object4 = this.valueAt(n);
                    Object object5 = map.get(key);
                    if (object4 == null) {
                        if (object5 != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else {
                        boolean bl3 = object4.equals(object5);
                        if (!bl3) {
                            return false;
                        }
                    }
                    ++n;
                }
                return true;
            }
            catch (ClassCastException classCastException) {
                return false;
            }
            catch (NullPointerException nullPointerException) {
                return false;
            }
        }
        return false;
    }

    /**
     * Expects a non-null key. The binary search may land anywhere in a run of equal hashes, so the
     * method scans forward, then backward, through the run. A miss returns the complement of the
     * run's end, so a colliding key goes after its neighbours: hashes [5, 7, 7, 9] with an absent
     * hash-7 key scan up to index 3 and return ~3, which is -4.
     */
    public int indexOf(Object object, int n) {
        int n2 = this.mSize;
        if (n2 == 0) {
            return -1;
        }
        int n3 = SimpleArrayMap.binarySearchHashes(this.mHashes, n2, n);
        if (n3 < 0) {
            return n3;
        }
        if (object.equals(this.mArray[n3 << 1])) {
            return n3;
        }
        int n4 = n3 + 1;
        while (n4 < n2 && this.mHashes[n4] == n) {
            if (object.equals(this.mArray[n4 << 1])) {
                return n4;
            }
            ++n4;
        }
        int n5 = n3 - 1;
        while (n5 >= 0 && this.mHashes[n5] == n) {
            if (object.equals(this.mArray[n5 << 1])) {
                return n5;
            }
            --n5;
        }
        return ~ n4;
    }

    public int indexOfKey(Object object) {
        // Null keys are stored under hash 0 and compared by reference, so they need their own
        // search.
        if (object == null) return this.indexOfNull();
        return this.indexOf(object, object.hashCode());
    }

    /**
     * Same run scan as indexOf, fixed at hash 0, matching a null key.
     */
    public int indexOfNull() {
        int n = this.mSize;
        if (n == 0) {
            return -1;
        }
        int n2 = SimpleArrayMap.binarySearchHashes(this.mHashes, n, 0);
        if (n2 < 0) {
            return n2;
        }
        if (null == this.mArray[n2 << 1]) {
            return n2;
        }
        int n3 = n2 + 1;
        while (n3 < n && this.mHashes[n3] == 0) {
            if (null == this.mArray[n3 << 1]) {
                return n3;
            }
            ++n3;
        }
        int n4 = n2 - 1;
        while (n4 >= 0 && this.mHashes[n4] == 0) {
            if (null == this.mArray[n4 << 1]) {
                return n4;
            }
            --n4;
        }
        return ~ n3;
    }

    /**
     * Linear scan of the value slots only, where slot 5 maps to entry 2; returns -1 when the value
     * is absent.
     */
    int indexOfValue(Object object) {
        int n = this.mSize * 2;
        Object[] arrobject = this.mArray;
        if (object == null) {
            int n2 = 1;
            while (n2 < n) {
                if (arrobject[n2] == null) {
                    return n2 >> 1;
                }
                n2 += 2;
            }
            return -1;
        }
        int n3 = 1;
        while (n3 < n) {
            if (object.equals(arrobject[n3])) {
                return n3 >> 1;
            }
            n3 += 2;
        }
        return -1;
    }

    public boolean isEmpty() {
        if (this.mSize > 0) return false;
        return true;
    }

    public K keyAt(int n) {
        return (K)this.mArray[n << 1];
    }

    /**
     * Sum of value hash XOR stored key hash, with 0 standing for null. This is the sum of entry
     * hashes that java.util.Map defines, so an equal Map hashes the same.
     */
    @Override
    public int hashCode() {
        int[] arrn = this.mHashes;
        Object[] arrobject = this.mArray;
        int n = 0;
        int n2 = 1;
        int n3 = this.mSize;
        int n4 = 0;
        while (n4 < n3) {
            Object object = arrobject[n2];
            int n6 = object != null ? object.hashCode() : 0;
            n += n6 ^ arrn[n4];
            ++n4;
            n2 += 2;
        }
        return n;
    }

    public V get(Object object) {
        return this.getOrDefault(object, null);
    }

    /**
     * A key mapped to null returns null, not the default; only an absent key yields v.
     */
    public V getOrDefault(Object object, V v) {
        int n = this.indexOfKey(object);
        if (n < 0) return v;
        int n2 = (n << 1) + 1;
        return (V)this.mArray[n2];
    }

    /**
     * Reserves room for both maps first. An empty target copies the source arrays whole, which
     * keeps the hashes sorted. Otherwise each entry goes through put, so shared keys take the
     * source's value.
     */
    public void putAll(SimpleArrayMap<? extends K, ? extends V> simpleArrayMap) {
        int n = simpleArrayMap.mSize;
        this.ensureCapacity(n + this.mSize);
        int n2 = this.mSize;
        if (n2 == 0) {
            if (n <= 0) return;
            System.arraycopy(simpleArrayMap.mHashes, 0, this.mHashes, 0, n);
            System.arraycopy(simpleArrayMap.mArray, 0, this.mArray, 0, n << 1);
            this.mSize = n;
            return;
        }
        int n3 = 0;
        while (n3 < n) {
            this.put(simpleArrayMap.keyAt(n3), simpleArrayMap.valueAt(n3));
            ++n3;
        }
    }

    /**
     * Returns the replaced value for an existing key, or null after inserting a new key at the
     * complement of the search result.
     */
    public V put(K k, V v) {
        int n;
        int n2;
        int n3 = this.mSize;
        if (k == null) {
            n2 = 0;
            n = this.indexOfNull();
        } else {
            n2 = k.hashCode();
            n = this.indexOf(k, n2);
        }
        if (n >= 0) {
            int n4 = (n << 1) + 1;
            Object[] arrobject = this.mArray;
            Object object = arrobject[n4];
            arrobject[n4] = v;
            return (V)object;
        }
        int n5 = ~n;
        int[] arrn = this.mHashes;
        // When full, grows to 4 below 4 entries, to 8 from 4 to 7 entries, and otherwise by half
        // again, so 8 entries grow to 12 and 12 to 18. The full old arrays are copied whole and
        // then offered to the pool.
        if (n3 >= arrn.length) {
            int n6 = 4;
            if (n3 >= 8) {
                n6 = n3 + (n3 >> 1);
            } else if (n3 >= 4) {
                n6 = 8;
            }
            Object[] arrobject = this.mArray;
            this.allocArrays(n6);
            if (n3 != this.mSize) {
                throw new ConcurrentModificationException();
            }
            if (this.mHashes.length > 0) {
                System.arraycopy(arrn, 0, this.mHashes, 0, arrn.length);
                System.arraycopy(arrobject, 0, this.mArray, 0, arrobject.length);
            }
            SimpleArrayMap.freeArrays(arrn, arrobject, n3);
        }
        // Opens a gap at the insertion point: inserting at 1 among 3 entries moves hashes 1..2 to
        // 2..3 and slots 2..5 to 4..7.
        if (n5 < n3) {
            int[] arrn2 = this.mHashes;
            System.arraycopy(arrn2, n5, arrn2, n5 + 1, n3 - n5);
            Object[] arrobject = this.mArray;
            System.arraycopy(arrobject, n5 << 1, arrobject, n5 + 1 << 1, this.mSize - n5 << 1);
        }
        int n7 = this.mSize;
        // Size and bound are checked again just before writing, so a concurrent change throws
        // here.
        if (n3 != n7) throw new ConcurrentModificationException();
        int[] arrn3 = this.mHashes;
        if (n5 >= arrn3.length) throw new ConcurrentModificationException();
        arrn3[n5] = n2;
        Object[] arrobject = this.mArray;
        int n8 = n5 << 1;
        arrobject[n8] = k;
        arrobject[n8 + 1] = v;
        this.mSize = 1 + n7;
        return null;
    }

    /**
     * get cannot tell a missing key from a null value, so both are overwritten. The result is
     * put's return value, which is null in either case.
     */
    public V putIfAbsent(K k, V v) {
        Object v2 = this.get(k);
        if (v2 != null) return (V)v2;
        v2 = this.put(k, v);
        return (V)v2;
    }

    public V remove(Object object) {
        int n = this.indexOfKey(object);
        if (n < 0) return null;
        return this.removeAt(n);
    }

    /**
     * Matches the current value by reference or equals; an expected null matches only a null
     * value.
     */
    public boolean remove(Object object, Object object2) {
        int n = this.indexOfKey(object);
        if (n < 0) return false;
        Object object3 = this.valueAt(n);
        if (object2 != object3) {
            if (object2 == null) return false;
            boolean bl = object2.equals(object3);
            if (!bl) return false;
        }
        this.removeAt(n);
        return true;
    }

    /**
     * Returns the removed value. Removing the only entry pools the arrays and falls back to the
     * empty ones.
     */
    public V removeAt(int n) {
        Object[] arrobject = this.mArray;
        int n2 = n << 1;
        Object object = arrobject[n2 + 1];
        int n3 = this.mSize;
        int n4 = 0;
        if (n3 <= 1) {
            SimpleArrayMap.freeArrays(this.mHashes, arrobject, n3);
            this.mHashes = CollectionArrays.EMPTY_INTS;
            this.mArray = CollectionArrays.EMPTY_OBJECTS;
        } else {
            int n5 = n3 - 1;
            int[] arrn = this.mHashes;
            int n6 = arrn.length;
            int n7 = 8;
            // Shrinks when capacity exceeds 8 and entries number under a third of it. The new
            // capacity is 8, or one and a half times the count when that is above 8, and entries
            // are copied around the removed index: capacity 36 with 11 entries moves to 16 and
            // keeps 10.
            if (n6 > 8 && n3 < arrn.length / 3) {
                if (n3 > 8) {
                    n7 = n3 + (n3 >> 1);
                }
                this.allocArrays(n7);
                if (n3 != this.mSize) {
                    throw new ConcurrentModificationException();
                }
                if (n > 0) {
                    System.arraycopy(arrn, 0, this.mHashes, 0, n);
                    System.arraycopy(arrobject, 0, this.mArray, 0, n2);
                }
                if (n < n5) {
                    int n8 = n + 1;
                    int[] arrn2 = this.mHashes;
                    System.arraycopy(arrn, n8, arrn2, n, n5 - n);
                    System.arraycopy(arrobject, n8 << 1, this.mArray, n2, n5 - n << 1);
                }
            } else {
                if (n < n5) {
                    int n9 = n + 1;
                    int[] arrn3 = this.mHashes;
                    System.arraycopy(arrn3, n9, arrn3, n, n5 - n);
                    Object[] arrobject2 = this.mArray;
                    System.arraycopy(arrobject2, n9 << 1, arrobject2, n2, n5 - n << 1);
                }
                // In place, the tail shifts down and the vacated last pair is nulled so the map no
                // longer references the removed objects.
                Object[] arrobject3 = this.mArray;
                int n10 = n5 << 1;
                arrobject3[n10] = null;
                arrobject3[n10 + 1] = null;
            }
            n4 = n5;
        }
        if (n3 != this.mSize) {
            throw new ConcurrentModificationException();
        }
        this.mSize = n4;
        return (V)object;
    }

    /**
     * Stores v2 only when the current value is v by reference or equals, and reports whether it
     * did.
     */
    public boolean replace(K k, V v, V v2) {
        int n = this.indexOfKey(k);
        if (n < 0) return false;
        Object v3 = this.valueAt(n);
        if (v3 != v) {
            if (v == null) return false;
            boolean bl = v.equals(v3);
            if (!bl) return false;
        }
        this.setValueAt(n, v2);
        return true;
    }

    /**
     * An absent key returns null and adds nothing.
     */
    public V replace(K k, V v) {
        int n = this.indexOfKey(k);
        if (n < 0) return null;
        return this.setValueAt(n, v);
    }

    public V setValueAt(int n, V v) {
        int n2 = (n << 1) + 1;
        Object[] arrobject = this.mArray;
        Object object = arrobject[n2];
        arrobject[n2] = v;
        return (V)object;
    }

    public int size() {
        return this.mSize;
    }

    /**
     * Prints like {a=1, b=null}; a key or value that is this map prints "(this Map)" instead of
     * recursing. The buffer starts at 28 characters per entry.
     */
    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        StringBuilder stringBuilder = new StringBuilder(28 * this.mSize);
        stringBuilder.append('{');
        int n = 0;
        while (n < this.mSize) {
            if (n > 0) {
                stringBuilder.append(", ");
            }
            Object object = this.keyAt(n);
            if (object != this) {
                stringBuilder.append(object);
            } else {
                stringBuilder.append("(this Map)");
            }
            stringBuilder.append('=');
            Object object2 = this.valueAt(n);
            if (object2 != this) {
                stringBuilder.append(object2);
            } else {
                stringBuilder.append("(this Map)");
            }
            ++n;
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public V valueAt(int n) {
        return (V)this.mArray[1 + (n << 1)];
    }

}
