package unnamed;

/**
 * The to-do tracker under the name that the to-do card imports; it is TodoTrackingEvent's.
 */
public class TodoTrackEvent extends TodoTrackingEvent {
}
