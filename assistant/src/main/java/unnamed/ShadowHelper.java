package unnamed;

/**
 * Helper that applies an offset to a {@link ShadowTarget}.
 */
public class ShadowHelper {

  /**
   * Sets the target's offset to {@code offsetX} and zero; the other values are not used.
   *
   * @param target the target object
   * @param offsetX the offset float value on the x-axis
   */
  public void applyMargin(float offsetX, float offsetZ, float inset, ShadowTarget target) {
    // Set just the offset.
    target.setOffset(offsetX, 0);
  }

  /**
   * Returns if the target is clipped or not; always false here.
   */
  public boolean isClipped() {
    return false;
  }
}
