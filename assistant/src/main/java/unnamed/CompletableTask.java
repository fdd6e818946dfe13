/*
 * Holds the single outcome of a task, either a result or an exception. Each setter writes
 * completed and the outcome while holding lock, then passes itself to listenerQueue.drainListeners
 * after the lock is released, so listeners run without holding it.
 */
package unnamed;

/**
 * A completable {@link TaskSnapshot} implementation that handles listener queuing and thread safety.
 */
public final class CompletableTask<TResult> extends TaskSnapshot<TResult> {

  public final Object lock = new Object();
  public final CompletionListenerQueue<TResult> listenerQueue = new CompletionListenerQueue<>();

  public boolean completed;
  public TResult result;
  public Exception error;

  /**
   * Fails through Preconditions2 on a null exception or when the task is already complete; the try
   * variants below return false on a second completion instead of failing.
   */
  public final void setException(Exception e) {
    Preconditions2.checkNotNull(e, "Exception must not be null");
    synchronized (lock) {
      checkNotComplete();
      completed = true;
      this.error = e;
    }
    listenerQueue.drainListeners(this);
  }

  public final void setResult(TResult t) {
    synchronized (lock) {
      checkNotComplete();
      completed = true;
      this.result = t;
    }

    listenerQueue.drainListeners(this);
  }

  public final boolean trySetException(Exception e) {
    Preconditions2.checkNotNull(e, "Exception must not be null");

    synchronized (lock) {
      if (completed) {
        return false;
      }
      completed = true;
      this.error = e;
    }

    listenerQueue.drainListeners(this);
    return true;
  }

  public final boolean trySetResult(TResult t) {
    synchronized (lock) {
      if (completed) {
        return false;
      }
      completed = true;
      this.result = t;
    }
    listenerQueue.drainListeners(this);
    return true;
  }

  public final void checkNotComplete() {
    Preconditions2.checkState(!completed, "Task is already complete");
  }
}
