/*
 * Holds two ints that can be read or changed through the public fields or through the getters and
 * setters; the no-argument constructor leaves both at 0.
 */
package unnamed;

public class MutableIntPair {

    public int first;
    public int second;

    public MutableIntPair() {
    }

    public MutableIntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
