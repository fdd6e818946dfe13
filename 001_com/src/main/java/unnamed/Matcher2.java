package unnamed;

/**
 * Decides whether an event object satisfies this matcher's condition.
 */
public interface Matcher2 {
    boolean matches(Object event);
}
