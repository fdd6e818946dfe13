/*
 * Orders comparables from largest to smallest as a shared singleton, swapping the roles of min and
 * max and reversing back to natural order.
 */
package unnamed;

import java.io.Serializable;

public final class ReverseNaturalOrdering extends Ordering<Comparable> implements Serializable {
    public static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    private static final long serialVersionUID = 0;

    @Override
    public int compare(Comparable left, Comparable right) {
        Checks2.checkNotNull(left);
        // Comparing right to left flips the sign. For example, compare(1, 2) gives 2.compareTo(1),
        // which is positive, so 2 sorts first. left is checked for null first.
        return (left == right) ? 0 : right.compareTo(left);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <S extends Comparable> Ordering<S> reverse() {
        return Ordering.natural();
    }

    @Override
    public <E extends Comparable> E min(E a, E b) {
        return NaturalOrdering.INSTANCE.max(a, b);
    }

    @Override
    public <E extends Comparable> E max(E a, E b) {
        return NaturalOrdering.INSTANCE.min(a, b);
    }

    // deserialization yields the shared instance
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "Ordering.natural().reverse()";
    }
}
