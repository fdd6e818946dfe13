/*
 * Implements the bitmap pool without keeping anything: each request allocates a fresh bitmap and
 * release recycles it at once, so the memory callbacks have nothing to free.
 */
package unnamed;

import android.graphics.Bitmap;

public class DefaultBitmapPool implements BitmapPool {
    @Override
    public void clearMemory() {
    }

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return createBitmap(width, height, config);
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        // Once recycled the bitmap cannot be drawn or read, so callers give up the bitmap when
        // they release it.
        bitmap.recycle();
    }
}
