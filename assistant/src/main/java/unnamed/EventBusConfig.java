/*
 * Holds two process-wide switches, first read from DebugOverrides and then kept current by a
 * listener registered once when the class loads.
 */
package unnamed;

public class EventBusConfig {
    public static boolean eventBusEnabled = DebugOverrides.isDebuggable("EventBus");
    public static boolean eventBusTraceEnabled = DebugOverrides.isDebuggable("EventBusTrace");
    
    static {
        DebugOverrides.addListener((k, v) -> onSwitchChanged(k, v), "EventBus", "EventBusTrace");
    }
    
    /**
     * Maps each changed key to its flag; any other key is ignored.
     */
    public static void onSwitchChanged(String key, boolean enabled) {
        if ("EventBus".equals(key)) {
            eventBusEnabled = enabled;
        } else if ("EventBusTrace".equals(key)) {
            eventBusTraceEnabled = enabled;
        }
    }
}
