/*
 * Produces a Bitmap for a card image, either from a named resource in the card's own package or
 * through a remote IImageInterface. getBitmap tries the resource route first for type 1 images and
 * then falls back to the interface, which it queries with a key from getBitmapBundleKey.
 * getSubscriptionBitmap uses only the interface. The class holds no state; a missing interface, a
 * RemoteException or an unresolved resource each end in a logged null rather than an exception.
 */
package com.transsion.kolun.cardtemplate.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.kolun.cardtemplate.IImageInterface;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import unnamed.JsonUtils;

public class CardBitmapCache {
    private static final String TAG = "CardBitmapCache";

    public static Bitmap getBitmap(Context context, CardBitmap cardBitmap, IImageInterface iImageInterface, String pkgName) {
        // type 1: bitmap referenced by a resource uri
        if (cardBitmap.getType() == 1) {
            if (cardBitmap.getUri().isEmpty()) {
                return null;
            }
            Bitmap bm = getBitmapWithUri(context, cardBitmap, pkgName);
            if (bm != null) {
                return bm;
            }
        }

        if (iImageInterface != null) {
            try {
                return iImageInterface.getBitmap(CardBitmapCache.getBitmapBundleKey(cardBitmap), pkgName);
            } catch (RemoteException e) {
                Log.e(TAG, "getBitmap : " + e);
            }
        } else {
            Log.e(TAG, "getBitmap imageInterface : null");
        }
        Log.w(TAG, "getBitmap : null");
        return null;
    }

    /**
     * 获取加载Bitmap的Key
     *
     * @param cardBitmap {@link CardBitmap}
     * @return Bitmap Key
     */
    @SuppressLint("WrongConstant")
    public static String getBitmapBundleKey(CardBitmap cardBitmap) {
        // Type 0 always maps to the fixed key "noType". Every other type serializes the whole
        // CardBitmap to JSON, so two bitmaps with equal fields share a key.
        String bundleKey = "noType";
        if (cardBitmap.getType() == 0) {
            return bundleKey;
        }
        bundleKey = JsonUtils.toJSONString(cardBitmap);
        return bundleKey;
    }

    /**
     * 获取其他App图片资源
     */
    private static Bitmap getBitmapWithUri(Context context, CardBitmap cardBitmap, String pkgName) {
        Bitmap bitmap = null;
        Context appContext = ResourceManager.getContextForResources(context, pkgName);
        String uri = cardBitmap.getUri();
        int id = 0;
        // Only "@drawable/" and "@mipmap/" uris are resolved; for example, "@drawable/ic_sun"
        // looks up the drawable named "ic_sun" in the package's context. Any other form keeps id
        // 0, and the method returns null.
        if (uri.startsWith("@drawable/")) {
            id = ResourceManager.getDrawableIdByName(appContext, uri.replaceFirst("@drawable/", ""));
        } else if (uri.startsWith("@mipmap/")) {
            id = ResourceManager.getMipmapIdByName(appContext, uri.replaceFirst("@mipmap/", ""));
        }
        if (id != 0) {
            try {
                Drawable drawable = appContext.getResources().getDrawable(id, appContext.getTheme());
                // A BitmapDrawable hands over its bitmap directly, and a VectorDrawable is
                // rendered by UIUtils. For other drawable kinds, BitmapFactory decodes the raw
                // resource, which gives null when the resource is not a bitmap image.
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof VectorDrawable) {
                    bitmap = UIUtils.decodeVectorDrawable(drawable);
                } else {
                    bitmap = BitmapFactory.decodeResource(appContext.getResources(), id);
                }
            } catch (Resources.NotFoundException e) {
                Log.d(TAG, "resources not found: " + e.getMessage());
            }
        }
        return bitmap;
    }

    public static Bitmap getSubscriptionBitmap(long subId, String action, int type, IImageInterface iImageInterface) {
        if (iImageInterface != null) {
            try {
                return iImageInterface.getSubscriptionBitmap(subId, action, type);
            } catch (RemoteException e) {
                Log.e(TAG, "getSubscriptionBitmap : " + e);
            }
        } else {
            Log.e(TAG, "getSubscriptionBitmap imageInterface : null");
        }
        Log.w(TAG, "getBitmap : null");
        return null;
    }
}
