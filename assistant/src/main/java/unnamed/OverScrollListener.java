package unnamed;

/**
 * Told the offset of a view that an OverScrollHelper pulls past its ends (0 when back in place).
 */
public interface OverScrollListener {
    void onOverScrollUpdated(float offset);
}
