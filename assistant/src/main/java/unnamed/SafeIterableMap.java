/*
 * Keeps key-value pairs in a doubly linked list in insertion order, and lookups walk that list
 * from the head. Every iterator it hands out is registered in a weak map. remove notifies each
 * live iterator before unlinking a node, so each can move its cursor or end bound off that node
 * and removal during iteration goes on without errors. Iterators whose callers drop them fall out
 * of the weak map by themselves. Equality and hash code are computed from entry contents through a
 * fresh ascending iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * head is the eldest entry and tail the newest; both are null exactly when the map is empty.
     */
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * The values are unused; the WeakHashMap acts as a weak set of iterators to notify on removal.
     */
    public WeakHashMap<SupportRemove<K, V>, Boolean> iteratorListeners = new WeakHashMap<>();
    public int size = 0;

    /**
     * A linear scan using equals, so each lookup costs O(n), and a node stored with a null key
     * throws NullPointerException when reached.
     */
    public Node<K, V> findNode(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Returns the existing value without replacing it when the key is present. A null result means
     * the pair was appended, which is ambiguous if a stored value is itself null.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.value;
        }
        append(key, value);
        return null;
    }

    /**
     * Does no duplicate check; putIfAbsent is the path that keeps keys unique before calling this.
     */
    public Node<K, V> append(K key, V value) {
        Node<K, V> newNode = new Node<>(key, value);
        ++size;
        if (tail == null) {
            head = newNode;
            tail = newNode;
            return head;
        }

        tail.next = newNode;
        newNode.prev = tail;
        tail = newNode;
        return newNode;
    }

    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        --size;
        // Iterators are told before the links change, because their adjustments read the removed
        // node's prev and next.
        if (!iteratorListeners.isEmpty()) {
            for (SupportRemove<K, V> iter : iteratorListeners.keySet()) {
                iter.supportRemove(toRemove);
            }
        }

        // Unlinking the first or last node moves head or tail instead of a neighbour's pointer.
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        // The notified iterators have already moved off this node, so cutting its links detaches
        // it fully.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public int size() {
        return size;
    }



    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Registering the iterator lets later remove calls adjust it. On an empty map both bounds
        // are null, so hasNext is false at once.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iteratorListeners.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iteratorListeners.put(iterator, false);
        return iterator;
    }

    /**
     * Ascending and descending iterators stop at the tail or head that existed when they were
     * made. This one follows live links, so entries appended later are still reached.
     */
    public ForwardIterator forwardIterator() {
        ForwardIterator it = new ForwardIterator();
        iteratorListeners.put(it, false);
        return it;
    }

    /**
     * Both return the node itself as a Map.Entry, or null when empty; calling setValue on it
     * throws.
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap that = (SafeIterableMap) obj;
        // The size check gives a quick false. The loop then compares entries pairwise in insertion
        // order, so the same pairs in a different order are not equal.
        if (size() != that.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = that.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // Summing the entry hashes makes the result independent of order, which is looser than
        // equals but consistent with it.
        int hash = 0;
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            hash += iterator.next().hashCode();
        }
        return hash;
    }

    public interface SupportRemove<K, V> {
        void supportRemove(Node<K, V> entry);
    }

    /**
     * Key and value are final. Entry equals and hashCode call methods on both, so a null key or
     * value throws there.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;

        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    /**
     * nextNode is the entry next() will return, and end is the last entry to visit; computeNext
     * yields null once nextNode reaches end.
     */
    public abstract static class IteratorBase<K, V> implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        public Node<K, V> nextNode;
        public Node<K, V> end;

        public IteratorBase(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.nextNode = start;
        }

        @Override
        public void supportRemove(Node<K, V> entry) {
            // Removing the only entry left to visit ends iteration by setting both cursors to
            // null.
            if (end == entry && entry == nextNode) {
                nextNode = null;
                end = null;
            }
            // A removed bound shrinks one step back toward the start. Example: ascending over
            // A,B,C with end C, removing C makes end B.
            if (end == entry) {
                end = stepFromEnd(end);
            }
            // A removed nextNode is replaced by its successor, read before the links are cut.
            // Example: ascending over A,B,C with nextNode B, removing B gives C.
            if (nextNode == entry) {
                nextNode = computeNext();
            }
        }

        @Override
        public boolean hasNext() {
            return nextNode != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            // Past the end this returns null instead of throwing NoSuchElementException.
            Node<K, V> result = nextNode;
            nextNode = computeNext();
            return result;
        }

        public abstract Node<K, V> stepFromEnd(Node<K, V> end);

        public abstract Node<K, V> step(Node<K, V> current);

        public final Node<K, V> computeNext() {
            // end is null once the list has emptied under the iterator.
            if (nextNode == end || end == null) {
                return null;
            }
            return step(nextNode);
        }
    }

    public static class AscendingIterator<K, V> extends IteratorBase<K, V> {
        public AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> stepFromEnd(Node<K, V> end) {
            return end.prev;
        }

        @Override
        public Node<K, V> step(Node<K, V> current) {
            return current.next;
        }
    }

    public static class DescendingIterator<K, V> extends IteratorBase<K, V> {

        public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> stepFromEnd(Node<K, V> end) {
            return end.next;
        }

        @Override
        public Node<K, V> step(Node<K, V> current) {
            return current.prev;
        }

    }

    /**
     * This inner class reads the map's current head. beforeStart is true until the first next(),
     * and again when the current entry was the head and is removed, so the next call starts from
     * the new head.
     */
    public class ForwardIterator implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {

        public Node<K, V> current;
        public boolean beforeStart = true;

        @Override
        public void supportRemove(Node<K, V> entry) {
            // Stepping back to prev means the following next() lands on the removed node's
            // successor.
            if (entry == current) {
                current = current.prev;
                beforeStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            } else {
                return current != null && current.next != null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }

            return current;
        }
    }
}
