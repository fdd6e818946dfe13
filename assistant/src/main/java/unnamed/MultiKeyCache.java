package unnamed;

import java.util.Queue;

/**
 * A cache of values keyed by a model together with a width and a height.
 *
 * @param <A> The model type.
 * @param <B> The cached value type.
 */
public class MultiKeyCache<A, B> {
  public final LruCache2<CacheKey<A>, B> cache;

  public MultiKeyCache(long longSize) {
    cache = new LruCache2<CacheKey<A>, B>(longSize) {
      @Override
      public void onItemEvicted(CacheKey<A> key, B value) {
        key.recycle();
      }
    };
  }

  /**
   * Returns the resource in the cache for the given (model, width, height).
   *
   * @param model The model part of the key.
   * @param width The width part of the key.
   * @param height The height part of the key.
   */
  public B get(A model, int width, int height) {
    CacheKey<A> key = CacheKey.obtain(model, width, height);
    B result = cache.get(key);
    // The key is only needed for the lookup, so it goes straight back to the pool.
    key.recycle();
    return result;
  }


  /**
   * Puts the given resource in the cache for the given (model, width, height).
   *
   * <p> Replaces any existing resource.
   *
   * @param model The model part of the key.
   * @param width The width part of the key.
   * @param height The height part of the key.
   * @param resource The resource to cache.
   */
  public void put(A model, int width, int height, B resource) {
    CacheKey<A> key = CacheKey.obtain(model, width, height);
    // The key is not recycled here because the cache now owns it; onItemEvicted returns it to the
    // pool.
    cache.put(key, resource);
  }

  public static final class CacheKey<A> {
    /**
     * Keys are pooled to avoid allocating one per lookup. A key must not be used after recycle().
     */
    public static final Queue<CacheKey<?>> POOL = CollectionUtils2.createQueue(0);

    public A model;
    public int width;
    public int height;

    public static <A> CacheKey<A> obtain(A model, int width, int height) {
      CacheKey<?> result = null;
      synchronized (POOL) {
        result = POOL.poll();
      }
      if (result == null) {
        result = new CacheKey<A>();
      }
      ((CacheKey<A>) result).init(model, width, height);
      return (CacheKey<A>) result;
    }

    public final void init(A model, int width, int height) {
      this.model = model;
      this.width = width;
      this.height = height;
    }

    public void recycle() {
      synchronized (POOL) {
        POOL.offer(this);
      }
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof CacheKey) {
        CacheKey<?> other = (CacheKey<?>) o;
        return width == other.width
            && height == other.height
            && model.equals(other.model);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For example, height 3 and width 2 give 31*3+2 = 95, then 31*95 plus the model's hash.
      int result = height;
      result = 31 * result + width;
      result = 31 * result + model.hashCode();
      return result;
    }
  }
}
