package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RollingOverlayLayoutManager;

/**
 * Snaps the rolling-overlay list one page at a time. Along its orientation the distance comes from
 * RollingOverlayLayoutManager.getLegalSnapOffset, so snapping back to the first page stops at the
 * last page that is still partly shown.
 */
public class RollingOverlaySnapHelper extends PagerSnapHelper {

    private final int orientation;

    public RollingOverlaySnapHelper(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] distance = super.calculateDistanceToFinalSnap(layoutManager, targetView);
        if (distance != null && layoutManager instanceof RollingOverlayLayoutManager) {
            int axis = orientation == RecyclerView.HORIZONTAL ? 0 : 1;
            distance[axis] = ((RollingOverlayLayoutManager) layoutManager)
                    .getLegalSnapOffset(layoutManager.getPosition(targetView), distance[axis]);
        }
        return distance;
    }
}
