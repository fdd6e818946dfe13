package unnamed;

import android.view.animation.Interpolator;

/**
 * Eases in and out along a cubic curve: slow start, fast middle, slow end.
 */
public class SmoothInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * (3f - 2f * input);
    }
}
