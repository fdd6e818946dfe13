/*
 * Wraps one untyped value, so an empty list or a single element needs no list allocation.
 */
package unnamed

// Holds no element, a single element, or an ArrayList of elements.
@Suppress("NOTHING_TO_INLINE")
internal inline class InlineList<E> @PublishedApi internal constructor(val elements: Any? = null) {

    /**
     * null becomes the single element. A single element moves into a new ArrayList together with
     * the added one. An existing list is appended in place and shared with earlier InlineList
     * values.
     */
    inline operator fun plus(element: E): InlineList<E> {
        when (val elements = elements) {
            null -> return InlineList(element)
            is ArrayList<*> -> {
                @Suppress("UNCHECKED_CAST")
                (elements as ArrayList<E>).add(element)
                return InlineList(elements)
            }
            else -> {
                val list = ArrayList<Any?>(4)
                list.add(elements)
                list.add(element)
                return InlineList(list)
            }
        }
    }
}
