/*
 * Turns a stored fraction into a corner size scaled by the bounds' height, with equality defined
 * on that fraction.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

/** A {@link CornerSize} calculated as a fraction of the height of the given bounds. */
public final class PercentCornerSize implements CornerSize {

  public final float percent;

  public PercentCornerSize(float percent) {
    this.percent = percent;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PercentCornerSize)) {
      return false;
    }
    PercentCornerSize that = (PercentCornerSize) o;
    return percent == that.percent;
  }

  @Override
  public int hashCode() {
    // Boxes the float so that equal fractions hash alike.
    return Arrays.hashCode(new Object[] {percent});
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // For example, 0.25 on bounds 80 tall gives 20; the width plays no part.
    return percent * bounds.height();
  }
}
