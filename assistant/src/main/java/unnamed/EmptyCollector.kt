/*
 * Declares a generic class with no members of its own that implements n20.
 */
package unnamed

class EmptyCollector<T> : n20 {

}
