/*
 * Resolves a CardBitmap to a Bitmap by its resource type: app drawables are looked up through
 * ResourceIds in the named package's context, web images come over HttpURLConnection, and
 * content-provider images come through the content resolver. Every failure inside loadBitmap is
 * logged and turned into null, so callers only need a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * Loads the bitmaps that template cards name: a drawable of this or another app, a web image, or
 * a content-provider image.
 */
public final class CardBitmapLoader {
    private static final String TAG = "CardBitmapLoader";

    private CardBitmapLoader() {
    }

    public static Bitmap loadBitmap(Context context, CardBitmap bitmap, String pkgName) {
        // A missing bitmap or uri gives null before the type is read.
        if (bitmap == null || bitmap.getUri() == null) {
            return null;
        }
        try {
            switch (bitmap.getType()) {
                case CardTemplateId.RES_TYPE_APP:
                    // The drawable id is looked up in pkgName's resources, not the caller's, so
                    // the bitmap is decoded from that same package context.
                    Context res = ResourceIds.createPackageContext(context, pkgName);
                    return decodeResource(res, ResourceIds.getDrawableId(res, bitmap.getUri()));
                case CardTemplateId.RES_TYPE_WEB:
                    // The download runs synchronously on the calling thread, bounded by the
                    // timeouts in loadFromWeb; its ExecutionException is caught below and becomes
                    // null.
                    return loadFromWeb(context, bitmap.getUri());
                case CardTemplateId.RES_TYPE_CONTENT_PROVIDER:
                    // try-with-resources closes the stream, and openInputStream may return null,
                    // hence the check.
                    try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(bitmap.getUri()))) {
                        return in == null ? null : BitmapFactory.decodeStream(in);
                    }
                default:
                    return null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadBitmap " + bitmap.getUri(), e);
            return null;
        }
    }

    /**
     * The context whose resources hold the default subscription images: the app's own one; the
     * smart-card images (types 5 and 6) are drawn from the same resources.
     */
    public static Context createContext(Context context, boolean smartCard) {
        return context;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        // A null context or a resource id of 0 gives null without touching BitmapFactory.
        if (context == null || resId == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap loadFromWeb(Context context, String imageUrl) throws ExecutionException, InterruptedException {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Each timeout is 5000 ms, so a dead host costs up to about 5 s to connect plus up to
            // 5 s for each stalled read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            // IOException is wrapped, so direct callers of loadFromWeb must handle
            // ExecutionException.
            throw new ExecutionException(e);
        } finally {
            // Runs on success and on failure, after the stream has been closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
