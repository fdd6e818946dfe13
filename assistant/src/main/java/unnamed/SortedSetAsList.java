/*
 * Presents an ImmutableSortedSet as a list in comparator order, with elements read from a backing
 * ImmutableList and lookups done through the set. indexOf takes a position from the set and
 * confirms the element there, and contains and lastIndexOf reuse that lookup.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.t0;

import java.util.Comparator;
import java.util.Spliterator;

public final class SortedSetAsList<E> extends SortedSetListBase<E> implements SortedList<E> {
    @Override
    public int indexOf(Object object) {
        int indexOf = sortedSet().indexOf(object);
        // A negative position means absent; the equals check rejects an object that the set places
        // at that index but that does not equal the element stored there.
        if (indexOf < 0 || !get(indexOf).equals(object)) {
            return -1;
        }
        return indexOf;
    }

    @Override
    public ImmutableList<E> subListRange(int i, int i2) {
        ImmutableList<E> list = super.subListRange(i, i2);
        return new t0<>(list, comparator()).asList();
    }

    public SortedSetAsList(ImmutableSortedSet<E> immutableSortedSet, ImmutableList<E> immutableList) {
        super(immutableSortedSet, immutableList);
    }

    @Override
    public Comparator<? super E> comparator() {
        return sortedSet().comparator();
    }

    @Override
    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    @Override
    public int lastIndexOf(Object object) {
        // Set elements are distinct, so the first match is also the last.
        return indexOf(object);
    }

    @Override
    public ImmutableSortedSet<E> sortedSet() {
        return (ImmutableSortedSet) super.sortedSet();
    }

    @Override
    public Spliterator<E> spliterator() {
        // 1301 = DISTINCT | SORTED | ORDERED | NONNULL | IMMUTABLE
        return SpliteratorHelper.indexed(size(), 1301, backingList()::get, comparator());
    }
}
