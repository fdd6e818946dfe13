package unnamed;

import android.graphics.Bitmap;
import android.os.IBinder;

/**
 * Wraps a bitmap in an IBitmapProvider binder, so that it can be put in a bundle and handed to the
 * recognizer.
 */
public class BitmapBinderManager {
    private static final BitmapBinderManager INSTANCE = new BitmapBinderManager();

    public static BitmapBinderManager getInstance() {
        return INSTANCE;
    }

    public IBinder bind(final Bitmap bitmap) {
        return new IBitmapProvider.Stub() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        };
    }
}
