/*
 * Turns a drawable resource into bytes by handing it to the bitmap or GIF transformer, depending
 * on the drawable's concrete class.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** An {@link ResourceTransformer} that converts {@link Drawable}s to bytes. */
public final class DrawableBytesTranscoder implements ResourceTransformer<Drawable, byte[]> {
  /**
   * Used only to wrap a BitmapDrawable's bitmap in a BitmapResource before it goes to the bitmap
   * transformer.
   */
  public final BitmapPool bitmapPool;
  public final ResourceTransformer<Bitmap, byte[]> bitmapTranscoder;
  public final ResourceTransformer<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      BitmapPool bitmapPool,
      ResourceTransformer<Bitmap, byte[]> bitmapTranscoder,
      ResourceTransformer<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Override
  public Resource<byte[]> transform(Resource<Drawable> toTranscode, LoadOptions options) {
    // A BitmapDrawable is unwrapped to its bitmap, a GifDrawable goes through as the same
    // resource, and any other drawable gives null, so callers must handle a null result.
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      Resource<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transform(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transform(toGifResource(toTranscode), options);
    }
    return null;
  }

  /**
   * Reinterprets the same resource object under a narrower type without copying or checking it.
   */
  public static Resource<GifDrawable> toGifResource(Resource<Drawable> toTranscode) {
    // Unchecked cast; callers pass a resource that holds a GifDrawable.
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
