/*
 * Declares a single predicate deciding whether an event object matches.
 */
package unnamed;

public interface EventMatcher {
    boolean matches(Object event);
}
