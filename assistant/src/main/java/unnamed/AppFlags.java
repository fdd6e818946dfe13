package unnamed;

/**
 * Process-wide switches of the app.
 */
public class AppFlags {

    /**
     * When set, threads made by StabilityHelper get no default uncaught-exception handler.
     */
    public static boolean skipDefaultHandler;
}
