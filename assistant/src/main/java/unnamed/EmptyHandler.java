/*
 * Implements MarkerInterface while adding no members of its own.
 */
package unnamed;

public class EmptyHandler
    implements MarkerInterface {
}
