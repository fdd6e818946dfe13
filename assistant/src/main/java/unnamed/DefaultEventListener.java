/*
 * Empty listener class that adds no members of its own to EventListener2.
 */
package unnamed;

public class DefaultEventListener implements EventListener2 {
}
