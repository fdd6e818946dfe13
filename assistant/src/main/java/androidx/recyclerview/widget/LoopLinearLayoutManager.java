package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Base of RollingOverlayLayoutManager: a LinearLayoutManager that the remote list builds with its
 * orientation and layout order.
 */
public class LoopLinearLayoutManager extends LinearLayoutManager {

    public LoopLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
