package unnamed;

import android.graphics.Bitmap;

/**
 * Single-method interface, so an implementation can be a lambda.
 */
public interface BitmapDecoder {

    /**
     * Returns a bitmap for the given source.
     */
    Bitmap decodeBitmap(BitmapSource data);
}
