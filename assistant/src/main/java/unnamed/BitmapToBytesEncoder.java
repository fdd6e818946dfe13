/*
 * Turns a Bitmap resource into a byte-array resource. It compresses the bitmap into memory with a
 * fixed format and quality, then recycles the input resource.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapToBytesEncoder implements ResourceTransformer<Bitmap, byte[]> {

  public final Bitmap.CompressFormat format;
  public final int quality;

  public BitmapToBytesEncoder() {
    // With the defaults, output is JPEG at quality 100.
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapToBytesEncoder(Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transform(Resource<Bitmap> resource, LoadOptions options) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    resource.get().compress(format, quality, stream);
    // The input is recycled only after its bytes are fully written, and callers must not use it
    // after transform returns.
    resource.recycle();
    return new BytesResource(stream.toByteArray());
  }
}
