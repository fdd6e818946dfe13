/*
 * Stand-in for the response type of the outside "brarinex" net library. Its exceptions only keep
 * a failed response and print it with toString.
 */
package unnamed;

public class Response<T> {
}
