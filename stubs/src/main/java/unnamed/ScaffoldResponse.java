/*
 * Stand-in for the reply envelope of the outside "brarinex" scaffold net library; its
 * DataException only carries a failed one back to the caller.
 */
package unnamed;

public class ScaffoldResponse {
}
