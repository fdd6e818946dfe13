package unnamed;

/**
 * The background work helper under the name that the launcher screen and services import; it is
 * TaskScheduler's.
 */
public class TaskExecutor2 extends TaskScheduler {
}
