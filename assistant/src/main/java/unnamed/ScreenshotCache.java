package unnamed;

import android.graphics.Bitmap;

/**
 * The screenshot handed to the OCR screen by whoever starts it, held until the screen takes it.
 */
public class ScreenshotCache {
    private static final ScreenshotCache INSTANCE = new ScreenshotCache();
    private Bitmap bitmap;

    public static ScreenshotCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
