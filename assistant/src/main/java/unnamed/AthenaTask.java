/*
 * Base for runnable tasks: subclasses supply execute and a task name. run renames the current
 * thread while execute runs, logs any Exception instead of letting it escape, then reports
 * completion to the TaskScheduler singleton and restores the old thread name.
 */
package unnamed;

import android.os.Handler;

public abstract class AthenaTask implements  Runnable {


    /**
     * Set to the executing thread when run starts, and still set after it ends.
     */
    public Thread thread;
    public Handler handler;

    public AthenaTask(){}

    public AthenaTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(getThreadName());
        try {
            execute();
        } catch (Exception e) {
            AthenaLog.debugf("execute task exception : %s", e.getMessage());
        } finally {
            // This is in finally, so the scheduler hears of completion even when execute throws.
            TaskScheduler.getInstance().onTaskDone(this);
            thread.setName(oldName);
        }
    }

    /**
     * Name for the thread that runs this task.
     */
    public String getThreadName() {
        return "Task-Athena-" + getTaskName();
    }

    public abstract String getTaskName();

    public abstract void execute();
}
