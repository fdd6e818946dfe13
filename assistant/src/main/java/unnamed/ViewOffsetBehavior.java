/*
 * A CoordinatorLayout behavior that lays out its child and then moves it through a
 * ViewOffsetHelper, which is created on the first layout pass. Offsets requested before that
 * helper exists wait in the temp fields and are handed to it at the end of the next onLayoutChild,
 * which then resets them to zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public int tempLeftRightOffset = 0;
    public int tempTopBottomOffset = 0;
    public ViewOffsetHelper viewOffsetHelper;

    public ViewOffsetBehavior() {}

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopAndBottomOffset() {
        return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setTopAndBottomOffset(offset);
        }
        // With no helper yet, the value is kept for onLayoutChild to apply, and false reports that
        // nothing moved now.
        tempTopBottomOffset = offset;
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
        layoutChild(coordinatorLayout, child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        viewOffsetHelper.onViewLayout();
        viewOffsetHelper.applyOffsets();
        // Pending offsets go after onViewLayout and applyOffsets so they sit on the fresh layout;
        // zero means nothing pending, so a stored 0 is skipped.
        int topBottomOffset = tempTopBottomOffset;
        if (topBottomOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(topBottomOffset);
            tempTopBottomOffset = 0;
        }
        int leftRightOffset = tempLeftRightOffset;
        if (leftRightOffset == 0) {
            return true;
        }
        viewOffsetHelper.setLeftAndRightOffset(leftRightOffset);
        tempLeftRightOffset = 0;
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
        coordinatorLayout.G(child, layoutDirection);
    }
}
