package unnamed;

/**
 * A time of day a scene condition starts at.
 */
public class TimeOfDay {
}
