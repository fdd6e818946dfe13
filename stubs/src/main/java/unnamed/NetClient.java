/*
 * Stand-in for the network client of the outside "brarinex" net library, whose exceptions
 * (com.brarinex.base.net.*.exception) name it only by its simple class name in their messages.
 * The library itself is not served; nothing in this app sends requests through it.
 */
package unnamed;

public class NetClient {
}
