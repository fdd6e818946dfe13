/*
 * Reuses objects through a queue capped at 20: acquire takes a pooled object or creates one, and
 * release drops objects once 20 are held.
 */
package unnamed;

import java.util.Queue;

public abstract class ObjectPool<T extends Poolable> {
    public final Queue<T> pool = CollectionUtils2.createQueue(20);

    public abstract T create();

    public T acquire() {
        T poll = this.pool.poll();
        return poll == null ? create() : poll;
    }

    public void release(T t) {
        if (this.pool.size() < 20) {
            this.pool.offer(t);
        }
    }
}
