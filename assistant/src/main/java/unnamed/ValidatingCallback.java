/*
 * Adds a style-and-flags match test and a delivery method taking a prefix to BaseCallback.
 */
package unnamed;

public interface ValidatingCallback extends BaseCallback {
    boolean matches(Object style, WriteContext flags);
    void deliver(Prefix prefix, Object style, WriteContext flags);
}
