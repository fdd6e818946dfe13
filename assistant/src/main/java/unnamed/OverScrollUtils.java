package unnamed;

import android.view.View;

/**
 * Puts the bounce of OverScrollHelper on a scrolling view.
 */
public final class OverScrollUtils {

    private OverScrollUtils() {
    }

    /**
     * @param orientation OverScrollHelper.ORIENTATION_VERTICAL or ORIENTATION_HORIZONTAL
     * @param reverse whether the view is laid out from its end; the helper asks the view itself which end it
     *                can no longer scroll past, which holds for either layout
     */
    public static OverScrollHelper setUpOverScroll(View view, int orientation, boolean reverse) {
        if (view == null) {
            return null;
        }
        return new OverScrollHelper(view, orientation);
    }
}
