package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the result windows stand (pixels and center ratios of the screen), the mini window's
 * snapshot and the text selection of the result editor, kept across recreation.
 */
public class OCRWindowState {
    private static final OCRWindowState INSTANCE = new OCRWindowState();
    private final Point largePosition = new Point();
    private final Point miniPosition = new Point();
    private final PointF largeRatio = new PointF();
    private final PointF miniRatio = new PointF();
    private final Map<String, Integer> selection = new HashMap<>();
    private Bitmap miniBitmap;

    public static OCRWindowState getInstance() {
        return INSTANCE;
    }

    public Point getLargePosition() {
        return largePosition;
    }

    public Point getMiniPosition() {
        return miniPosition;
    }

    public PointF getLargeRatio() {
        return largeRatio;
    }

    public PointF getMiniRatio() {
        return miniRatio;
    }

    public Bitmap getMiniBitmap() {
        return miniBitmap;
    }

    public void setMiniBitmap(Bitmap miniBitmap) {
        this.miniBitmap = miniBitmap;
    }

    /**
     * -1 when no selection was stored under the key.
     */
    public synchronized int getSelection(String key) {
        Integer value = selection.get(key);
        return value == null ? -1 : value;
    }

    public synchronized void putSelection(String key, int value) {
        selection.put(key, value);
    }
}
