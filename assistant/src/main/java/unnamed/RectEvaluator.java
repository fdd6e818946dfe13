package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * This evaluator can be used to perform type interpolation between {@code Rect} values.
 */
public class RectEvaluator implements TypeEvaluator<Rect> {


    // This is to avoid creating a new rect every call;
    public Rect reuseRect;

    /**
     * Each edge moves linearly and is truncated toward zero; left 0 to 10 at fraction 0.25 gives
     * 2. With reuseRect set, the same instance comes back every call, so copy it before keeping
     * it.
     */
    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        int left = (startValue.left + (int) ((endValue.left - startValue.left) * fraction));
        int top = (startValue.top + (int) ((endValue.top - startValue.top) * fraction));
        int right = (startValue.right + (int) ((endValue.right - startValue.right) * fraction));
        int bottom = (startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction));

        if (reuseRect == null)
            return new Rect(left, top, right, bottom);

        reuseRect.set(left, top, right, bottom);

        return reuseRect;
    }
}
