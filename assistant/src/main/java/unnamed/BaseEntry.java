/*
 * Adds no members; it only joins BaseRecord with the Listener type.
 */
package unnamed;

public class BaseEntry extends BaseRecord implements  Listener{

}
