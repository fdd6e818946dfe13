/*
 * Fixed-capacity last-in-first-out pool over an array: slots 0 to size-1 hold the pooled objects.
 * With maxSize 2, releasing a and b returns true, releasing c returns false, and acquire then
 * gives b.
 */
package unnamed;

public class SimplePool<T> implements  Pool<T> {
  public final Object[] pool;
  public int size;

  public SimplePool(int maxSize) {
    if (maxSize <= 0) {
      throw new IllegalArgumentException("The max pool size must be > 0");
    }
    pool = new Object[maxSize];
  }

  @Override
  public boolean release(T instance) {
    // The identity scan costs O(size) and rejects an object already in the pool.
    if (isInPool(instance)) {
      throw new IllegalStateException("Already in the pool!");
    }
    if (size < pool.length) {
      pool[size] = instance;
      size++;
      return true;
    }
    return false;
  }

  @Override
  public T acquire() {
    if (size > 0) {
      final int lastPooledIndex = size - 1;
      T result = (T) pool[lastPooledIndex];
      // Clearing the slot stops the pool from keeping a reference to an object it has handed out.
      pool[lastPooledIndex] = null;
      size--;
      return result;
    }
    return null;
  }

  public final boolean isInPool(T instance) {
    for (int i = 0; i < size; i++) {
      if (pool[i] == instance) {
        return true;
      }
    }
    return false;
  }
}
