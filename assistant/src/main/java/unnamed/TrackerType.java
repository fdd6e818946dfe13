package unnamed;

/**
 * The smart widgets' tracker under the name that the dislike menu imports; it is
 * AppSettingsTrackEvent's.
 */
public class TrackerType extends AppSettingsTrackEvent {
}
