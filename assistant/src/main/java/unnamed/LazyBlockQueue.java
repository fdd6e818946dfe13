package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A work queue that holds one waiting task and is its executor's rejection handler too: a task
 * that finds the place taken replaces the waiting one, so only the newest pending work runs.
 */
public class LazyBlockQueue extends LinkedBlockingQueue<Runnable> implements RejectedExecutionHandler {

    public LazyBlockQueue() {
        super(1);
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            return;
        }
        synchronized (this) {
            clear();
            offer(runnable);
        }
    }
}
