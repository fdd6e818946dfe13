/*
 * Forwards a layer save to Canvas.saveLayerAlpha and returns its save count, which the caller
 * later passes to restoreToCount.
 */
package unnamed;

import android.graphics.Canvas;

public class CanvasLayers {

    /**
     * Like {@link Canvas#saveLayerAlpha}.
     */
    public static int saveLayerWithAlpha(
            Canvas canvas,
            float left,
            float top,
            float right,
            float bottom,
            int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
