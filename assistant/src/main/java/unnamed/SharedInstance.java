/*
 * BaseElement singleton exposed as INSTANCE, with equality by type: every SharedInstance equals
 * every other one, and all share one hash code.
 */
package unnamed;

public final class SharedInstance
extends BaseElement {
    public static final SharedInstance INSTANCE = new SharedInstance();

    @Deprecated
    public SharedInstance() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SharedInstance)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return SharedInstance.class.hashCode();
    }
}
