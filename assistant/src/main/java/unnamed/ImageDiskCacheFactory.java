/*
 * Sets up a disk cache whose directory comes from a supplier based on the app cache directory. The
 * one-argument constructor uses the name "image_manager_disk_cache" and a size of 262144000, which
 * is 250 × 1024 × 1024.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ImageDiskCacheFactory extends DiskCacheFactory {
    public ImageDiskCacheFactory(final Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public ImageDiskCacheFactory(final Context context, final String diskCacheName, final long diskCacheSize) {
        super(new DiskCacheFactory.CacheDirectorySupplier() {
            @Override
            public File getCacheDirectory() {
                final File cacheDir = context.getCacheDir();
                // No cache directory gives null, and a null name uses the cache directory itself
                // rather than a subfolder.
                if (cacheDir == null) {
                    return null;
                }
                if (diskCacheName != null) {
                    return new File(cacheDir, diskCacheName);
                }
                return cacheDir;
            }
        }, diskCacheSize);
    }
}
