/*
 * Keeps decoded drawable bitmaps in a byte-bounded LRU cache keyed by resource id plus package
 * name, beside a set of weakly held bitmaps whose memory can be reused for new decodes. getBitmap
 * checks the cache; on a miss loadResourceBitmap probes the resource's bounds, looks for a
 * reusable bitmap big enough, decodes into it and stores the result. Lookups go through the lazily
 * created shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BitmapCache {

    public volatile boolean ready = false;

    public LruCache<String, Bitmap> memoryCache;
    public Set<WeakReference<Bitmap>> reusableBitmaps;

    public static volatile BitmapCache instance;

    public BitmapCache() {
        initCaches();
    }

    /**
     * Goes through getInstance() rather than this, so even a separately constructed instance takes
     * reusable bitmaps from, and stores into, the shared cache; the probe's own bounds are passed
     * on as the size limits.
     */
    public final Bitmap loadResourceBitmap(Context context, int resId, String appKey) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        Bitmap reusable = getInstance().findReusableBitmap(options.outWidth, options.outHeight, 1);

        if (reusable == null) {
            Log.d("Bitmap 内存复用", "没有找到合适空间");
        }else{
            Log.d("Bitmap 内存复用", "找到了合适空间");
        }
        Bitmap outBitmap = decodeSampledBitmap(context,resId,options.outWidth, options.outHeight , false , reusable);

        getInstance().putBitmap((resId + appKey), outBitmap);

        return outBitmap;
    }

    /**
     * The key joins the id and the package with dots replaced by underscores, e.g. id 2131230720
     * in com.example.app gives 2131230720com_example_app; a miss decodes and caches the bitmap.
     */
    public Bitmap getBitmap(Context context, int resId) {
        String pkg = context.getPackageName();
        String appKey = (pkg.replace(".", "_"));

        Bitmap outBitmap = getInstance().getCachedBitmap((resId + appKey));

        if (outBitmap == null) {
            outBitmap = loadResourceBitmap(context, resId, appKey);

        } else {
            Log.d("Bitmap 内存中获取数据", "image : " + outBitmap.getWidth() + " , " + outBitmap.getHeight() + " , " + outBitmap.getByteCount());
        }
        return outBitmap;
    }

    /**
     * Width and height are upper limits; the first decode only reads bounds, with input and target
     * density both set to the screen density so the scale factor is 1.
     */
    public final Bitmap decodeSampledBitmap(Context context,
                                       int resId,
                                       int width,
                                       int height,
                                       boolean above16,
                                       Bitmap reusable
    ) {
        Resources resources = context.getResources();
        int densityDpi = resources.getDisplayMetrics().densityDpi;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDensity = densityDpi;
        options.inTargetDensity = densityDpi;
        options.inScaled = true;

        BitmapFactory.decodeResource(resources, resId, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int inSampleSize = 1;

        // Doubles the sample size until both dimensions fit: 1000x600 with limits 300x300 goes 1,
        // 2 (500x300, width still too big), 4 (250x150), so inSampleSize ends at 4.
        if (outWidth > width || outHeight > height) {
            while (outWidth / inSampleSize > width || outHeight / inSampleSize > height) {
                inSampleSize <<= 1;
            }
        }
        options.inSampleSize = inSampleSize;
        // Without above16 the decode uses RGB_565, two bytes per pixel instead of four.
        if (!above16) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inJustDecodeBounds = false;

        // inBitmap needs a mutable target; a null reusable bitmap makes the decoder allocate a new
        // one.
        options.inMutable = true;
        options.inBitmap = reusable;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Returns the first live bitmap whose allocation can hold reqWidth x reqHeight at its own
     * pixel depth, removing it from the set so it is not handed out twice; cleared references are
     * dropped on the way, and null means none fits.
     */
    public Bitmap findReusableBitmap(int reqWidth, int reqHeight, int inSampleSize) {
        Bitmap bitmap = null;
        Iterator<WeakReference<Bitmap>> iterator = reusableBitmaps.iterator();
        while (iterator.hasNext()) {
            Bitmap curItem = iterator.next().get();
            if (curItem != null) {
                //Bitmap占用内存
                if (inSampleSize > 1) {
                    reqWidth /= inSampleSize;
                    reqHeight /= inSampleSize;
                }
                int depthBytes = 4;
                if (curItem.getConfig() == Bitmap.Config.RGB_565) {
                    depthBytes = 2;
                }
                // For example 200x100 against an ARGB_8888 candidate needs 200*100*4 = 80000
                // bytes, so the candidate qualifies only if it allocated at least that.
                int bitmapBytes = reqWidth * reqHeight * depthBytes;

                if (bitmapBytes <= curItem.getAllocationByteCount()) {
                    // Found bitmap we can reuse for inBitmap
                    iterator.remove();
                    bitmap = curItem;
                    break;
                }
            }else {
                // Remove from the set if the reference has been cleared.
                iterator.remove();
            }
        }
        return bitmap;
    }

    /**
     * Double-checked locking on the volatile field means getInstance creates at most one instance
     * across threads.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int size) {
            super(size);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }

        /**
         * Measures entries in bytes, so the cache limit is a byte budget; a null bitmap counts as
         * zero.
         */
        @Override
        public int sizeOf(String key, Bitmap value) {
            return value == null ? 0 : value.getAllocationByteCount();
        }
    }

    // 初始化cache
    public void initCaches() {
        // 初始化LRU cache
        initLruCache();
        // 初始化复用的Set
        initReusableSet();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void putBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key)) {
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * Empties the cache and marks it not ready; System.gc only asks the runtime to collect.
     */
    @SuppressWarnings("unused")
    public void clearCache() {
        ready = false;
        evictAll();
        System.gc();
    }

    @SuppressWarnings("WeakerAccess")
    public void evictAll() {
        memoryCache.evictAll();
    }

    public Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    public final void initReusableSet() {
        reusableBitmaps = Collections.synchronizedSet(new HashSet<WeakReference<Bitmap>>());
    }

    public final void initLruCache() {
        // 6 * 1024 * 1024 = 6291456 bytes, since sizeOf reports each bitmap's allocation size.
        memoryCache = new BitmapLruCache(6 * 1024 * 1024);
    }
}
