/*
 * Applies a bitmap transformation to an animated GIF by running the wrapped delegate on its first
 * frame. It passes the delegate and the result to the drawable and returns the same GIF resource.
 * Equality, hash code and disk cache key all come from the delegate alone, so wrappers of equal
 * delegates are interchangeable for caching.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class GifFrameTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> delegate;

    public GifFrameTransformation(Transformation<Bitmap> transformation) {
        this.delegate = Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> gifResource, int width, int height) {
        GifDrawable gifDrawable = gifResource.get();
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap firstFrame = gifDrawable.getFirstFrame();
        Resource<Bitmap> bitmapResource = new BitmapResource(firstFrame, bitmapPool);
        Resource<Bitmap> transform = this.delegate.transform(context, bitmapResource, width, height);
        // The temporary wrapper is recycled only when the delegate produced a new resource; if the
        // delegate returned its input, that bitmap is the result still in use.
        if (!bitmapResource.equals(transform)) {
            bitmapResource.recycle();
        }
        gifDrawable.setFrameTransformation(this.delegate, transform.get());
        return gifResource;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GifFrameTransformation) {
            return this.delegate.equals(((GifFrameTransformation) obj).delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
    }
}
