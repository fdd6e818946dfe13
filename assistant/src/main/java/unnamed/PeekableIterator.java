package unnamed;

import java.util.Iterator;

/**
 * PeekableIterator provides "peek" method upon Iterator.
 *
 * @param <E> The data type of the item in the iterator
 */
public interface PeekableIterator<E> extends Iterator<E> {
    @Override
    E next();

    /**
     * Returns the element next() would return, without advancing.
     */
    E peek();
}
