/*
 * Calls every queued TaskListener with one TaskSnapshot, letting only one thread drain at a time:
 * listeners are polled one by one under the lock and invoked outside it.
 */
package unnamed;

import java.util.Queue;

public final class CompletionListenerQueue<TResult> {
  public final Object lock = new Object();

  public Queue<TaskListener<TResult>> listeners;

  public boolean running;

  public CompletionListenerQueue() {}

  public final void drainListeners(TaskSnapshot<TResult> taskSnapshot) {
    Object obj = this.lock;
    synchronized (obj) {
      // A null queue is a no-op, and a concurrent call returns at once, leaving the active drainer
      // to poll anything added meanwhile.
      if (this.listeners == null || this.running) {
        return;
      }
      this.running = true;
    }
    while (true) {
      TaskListener<TResult> onCompleteListener;
      synchronized (obj) {
        onCompleteListener = this.listeners.poll();
        if (onCompleteListener == null) {
          // The flag is cleared under the same lock as the empty poll.
          this.running = false;
          return;
        }
      }
      // listeners run outside the lock
      onCompleteListener.onComplete(taskSnapshot);
    }
  }
}
