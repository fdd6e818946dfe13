/*
 * Computes a byte array on demand and holds it only weakly, so the garbage collector may drop it
 * and the next getBytes call recomputes it. The lock keeps two threads from computing at once.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class WeakByteArrayCache extends ByteArrayHolder {

    public static final WeakReference<byte[]> EMPTY = new WeakReference<>(null);

    public WeakReference<byte[]> cache = EMPTY;

    public WeakByteArrayCache(byte[] pixMapData) {
        super(pixMapData);
    }

    @Override
    public final byte[] getBytes() {
        synchronized (this) {
            byte[] pixelArray = cache.get();
            if (pixelArray == null) {
                pixelArray = computeBytes();
                cache = new WeakReference<>(pixelArray);
            }
            return pixelArray;
        }
    }

    public abstract byte[] computeBytes();
}
