package unnamed;

/**
 * The tracker lookup under the name that the widgets and settings import; it is AnalyticsManager's.
 */
public class TrackerManager extends AnalyticsManager {
}
