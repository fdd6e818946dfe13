/*
 * Mutable float box starting at zero, reachable by public field or accessors.
 */
package unnamed;

public final class FloatHolder {

    public float value;

    public FloatHolder() {
        value = 0;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
