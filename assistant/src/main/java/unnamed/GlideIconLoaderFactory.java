/*
 * Lets Glide turn an installed app's package name into that app's icon as a bitmap. The factory
 * builds an IconLoader on each build call. The loader's handles check decides whether a string
 * model is a package name, and buildLoadData keys the load by that name and wraps it in an
 * IconFetcher. The fetcher asks the package manager for the icon inside loadData and turns it into
 * a bitmap before it returns.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Lets Glide load an installed app's icon from its package name: the model is the package name,
 * the data the icon drawn into a bitmap.
 */
public class GlideIconLoaderFactory implements ModelLoaderFactory<String, Bitmap> {

    private final Context context;

    public GlideIconLoaderFactory(Context context) {
        // Keeps the application context rather than the one passed in, so the loaders built later
        // do not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader<String, Bitmap> build(MultiModelLoaderFactory multiFactory) {
        return new IconLoader(context);
    }

    @Override
    public void teardown() {
    }

    public static class IconLoader implements ModelLoader<String, Bitmap> {

        private final Context context;

        IconLoader(Context context) {
            this.context = context;
        }

        @Override
        public LoadData<Bitmap> buildLoadData(String packageName, int width, int height, Options options) {
            // Width, height and options are not used here: the cache key is the package name
            // alone, and the fetcher draws the icon at its intrinsic size.
            return new LoadData<>(new ObjectKey(packageName), new IconFetcher(context, packageName));
        }

        /**
         * Only the package names of installed apps; other strings (links, paths) go to Glide's
         * own loaders.
         */
        @Override
        public boolean handles(String model) {
            // Empty strings and anything with a slash are turned away before the package manager
            // lookup, so links and file paths never cost a query.
            if (model.isEmpty() || model.contains("/")) {
                return false;
            }
            try {
                context.getPackageManager().getApplicationInfo(model, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static class IconFetcher implements DataFetcher<Bitmap> {

        private final Context context;

        private final String packageName;

        IconFetcher(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                callback.onDataReady(toBitmap(icon));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is uninstalled between handles and loadData ends here as a failed
                // load rather than as a thrown exception.
                callback.onLoadFailed(e);
            }
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a fixed
            // size. Clamping to 1 gives a 1 x 1 bitmap instead of a createBitmap failure on a
            // non-positive size.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, because a drawable's default bounds are empty and
            // would draw nothing.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
