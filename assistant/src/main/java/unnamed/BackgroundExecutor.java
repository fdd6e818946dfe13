package unnamed;

/**
 * The background work helper under the name that the OCR views import; it is TaskScheduler's.
 */
public class BackgroundExecutor extends TaskScheduler {
}
