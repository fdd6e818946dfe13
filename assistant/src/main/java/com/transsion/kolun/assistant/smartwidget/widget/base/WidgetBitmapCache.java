/*
 * Keeps one process-wide bitmap cache for widget artwork, with two kinds of entries in a single
 * 12-entry LruCache: skin bitmaps keyed by "appWidget_skin_" plus the skin id, and launcher icons
 * keyed by "appWidget_icon_" plus the package name. Skin lookups call isNeedChangedByNightMode on
 * every request, and that call drops all skin entries when the night-mode state differs from the
 * last one seen. Icon lookups reload when the installed version of the package changes. All public
 * lookups are synchronized on the instance, and that lock is what guards the two plain HashMaps.
 * Two static helpers convert bitmaps to and from Base64 PNG text.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.view.View;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import unnamed.BitmapUtils;
import unnamed.Logger;

public class WidgetBitmapCache {

    private static final String KEY_WIDGET_SKIN = "appWidget_skin_";
    private static final String KEY_WIDGET_ICON = "appWidget_icon_";
    private static final String TAG = "WidgetBitmapCache";
    public static final String PACKAGE_CLOCK = "com.transsion.deskclock";
    public static final String PACKAGE_CALENDAR = "com.transsion.calendar";
    private static final String SETTINGS_UI_MODE_CHANGED = "ui_mode_changed";
    private static volatile WidgetBitmapCache sInstance;
    
    /**
     * Last version string seen per package; a mismatch with the current version makes getCacheIcon
     * bypass the cached icon.
     */
    private HashMap<String, String> mPackageMap = new HashMap<>(4);
    /**
     * In this code it holds only the ui_mode_changed entry, the night-mode state that the cached
     * skin entries were built for; an absent value counts as day mode.
     */
    private HashMap<String, Boolean> mSettings = new HashMap<>(3);
    /**
     * With LruCache's default per-entry size of 1, the limit of 12 means at most twelve bitmaps of
     * either kind, and the least recently used is dropped first.
     */
    private final LruCache<String, Bitmap> mLruCache;
    /**
     * Size limit handed to BitmapUtils.scaleBitmap for every skin bitmap before it is cached.
     */
    private int mMaxCacheBitmapSize = 500;

    private WidgetBitmapCache() {
        mLruCache = new LruCache<>(12);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below; bytes that
            // decode to no image make decodeByteArray return null instead.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Logger.i(TAG, "base64ToBitmap error ");
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // A null or recycled bitmap gives null rather than an exception.
            if (bitmap != null && !bitmap.isRecycled()) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the IOException path; closing a ByteArrayOutputStream a
            // second time has no effect.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static WidgetBitmapCache getInstance() {
        // Double-checked locking; the volatile field ensures a thread that skips the lock still
        // sees a fully built instance.
        if (null == sInstance) {
            synchronized (WidgetBitmapCache.class) {
                if (null == sInstance) {
                    sInstance = new WidgetBitmapCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否需要根据夜间模式重新加载图片
     */
    private boolean isNeedChangedByNightMode(Context context) {
        boolean needUpdate = false;
        boolean isNightMode = CommonUtil.isNightMode(context);
        Boolean scrollUiMode = mSettings.get(SETTINGS_UI_MODE_CHANGED);
        // On the first call the stored value is null and compares as false, so the first call
        // reports a change only when the device is already in night mode.
        if (isNightMode != Boolean.TRUE.equals(scrollUiMode)) {
            mSettings.put(SETTINGS_UI_MODE_CHANGED, isNightMode);
            // Iterates a snapshot copy so that removing entries does not disturb the loop; icon
            // entries are left in place.
            for (String cachedKey : mLruCache.snapshot().keySet()) {
                if (cachedKey.startsWith(KEY_WIDGET_SKIN)) {
                    mLruCache.remove(cachedKey);
                }
            }
            needUpdate = true;
            Logger.debug(TAG, "isNeedChangedByNightMode: need update bitmap by ui mode change");
        }
        return needUpdate;
    }

    /**
     * 需要清除的icon.
     */
    public synchronized void clearAppIcons() {
        // Empties the whole cache, skin bitmaps included, not only the icon entries.
        mLruCache.evictAll();
    }

    /**
     * Never mirrored, so in RTL this uses the entry keyed with the direction alone, separate from
     * the mirrored one.
     */
    public Bitmap getBitmap(Context context, int resourceId) {
        return getBitmap(context, resourceId, false);
    }

    /**
     * Mirrors only when the context's layout direction is RTL; in LTR it shares the same entry as
     * getBitmap.
     */
    public Bitmap getBitmapWithDirection(Context context, int resourceId) {
        return getBitmap(context, resourceId, true);
    }


    /**
     * 根据包名获取 icon
     *
     * @param context 上下文.
     * @param pkg     电话,短信等包名字段.
     * @return 应用的 icon 以及是否为默认图标的标记.
     */
    public synchronized Object[] getCacheIcon(Context context, String pkg) {
        Bitmap appIconBitmap = null;
        boolean isErrorIcon = false;
        String key = KEY_WIDGET_ICON + pkg;
        String version = mPackageMap.get(pkg);
        final String newVersion = CommonUtil.getApplicationVersionByPackageName(context, pkg);
        // Differs on the first request for a package unless its version also comes back null, so
        // the cache is read only after the same version was seen before; the new version is
        // recorded before the icon is rebuilt.
        if (!TextUtils.equals(version, newVersion)) {
            mPackageMap.put(pkg, newVersion);
        } else {
            appIconBitmap = mLruCache.get(key);
        }

        Logger.i(TAG, "package '" + pkg + "' get Cache icon: " + appIconBitmap);

        if (null == appIconBitmap || appIconBitmap.isRecycled()) {
            appIconBitmap = ThemeManager.getInstance(context).getLauncherIcon(pkg);
            if (appIconBitmap != null) {
                Logger.i(TAG, "package : " + pkg + ", getCacheIcon width: " + appIconBitmap.getWidth() + ", height: " + appIconBitmap.getHeight()
                        + ", byteCount: " + appIconBitmap.getByteCount());
            }
            // A missing or zero-width launcher icon falls back to the app's own icon rounded with
            // a 12dp radius; that fallback is flagged as an error icon and is never cached, so it
            // is tried again on the next call.
            if (null == appIconBitmap || appIconBitmap.getWidth() == 0) {
                Logger.i(TAG, "package '" + pkg + "' don't get icon");
                appIconBitmap = CommonUtil.drawableToBitmap(CommonUtil.getApplicationIconByPackageName(context, pkg));
                appIconBitmap = BitmapUtils.toRoundBitmap(appIconBitmap, CommonUtils.dp2px(context, 12f));
                isErrorIcon = true;
            } else {
                // Clock and calendar launcher icons are fetched again on every call instead of
                // being cached.
                if (PACKAGE_CALENDAR.equals(pkg) || PACKAGE_CLOCK.equals(pkg)) {
                    // 日历和时钟的icon不缓存
                } else {
                    Logger.i(TAG, "package '" + pkg + "' Cache icon key: " + key);
                    mLruCache.put(key, appIconBitmap);
                }
            }
        }
        Logger.i(TAG, "package '" + pkg + "' get icon success");
        // Callers read index 0 as the Bitmap and index 1 as a Boolean.
        return new Object[]{appIconBitmap, isErrorIcon};
    }

    public synchronized Bitmap getSkinResources(Context context, int resourceId) {
        Bitmap bitmap;
        // Unlike getBitmap, this key carries no layout direction, so the same skin id used through
        // both methods occupies two separate entries.
        String key = KEY_WIDGET_SKIN + SkinResourcess.getInstance(context).getSkinId(resourceId);
        bitmap = mLruCache.get(key);
        // The night-mode check comes first, so it runs on every call and keeps the stored mode
        // current even on cache hits.
        if (isNeedChangedByNightMode(context) || null == bitmap || bitmap.isRecycled()) {
            Bitmap run = CommonUtil.drawableToBitmap(SkinResourcess.getInstance(context).getDrawable(resourceId));
            bitmap = BitmapUtils.scaleBitmap(run, mMaxCacheBitmapSize);
            // A failed decode or scale is not cached, so the next call tries again.
            if (bitmap != null) {
                mLruCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The key includes layout direction, and in RTL also whether the bitmap is mirrored, so
     * getBitmap and getBitmapWithDirection keep separate entries there.
     * Returns null if mirroring fails.
     */
    private synchronized Bitmap getBitmap(Context context, int resourceId, boolean displayRtlBitmap) {
        Bitmap bitmap = null;
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        // Example: skin id s in RTL (direction 1) gives "appWidget_skin_s_1_rtl" for
        // getBitmapWithDirection and "appWidget_skin_s_1" for getBitmap; in LTR both give
        // "appWidget_skin_s_0".
        String key = KEY_WIDGET_SKIN + SkinResourcess.getInstance(context).getSkinId(resourceId) + "_" + layoutDirection
                + (layoutDirection == View.LAYOUT_DIRECTION_RTL && displayRtlBitmap ? "_rtl" : "");
        bitmap = mLruCache.get(key);
        Logger.debug(TAG, "setLocalImageBitmap:layoutDirection=" + layoutDirection);
        if (isNeedChangedByNightMode(context) || null == bitmap || bitmap.isRecycled()) {
            Bitmap run = CommonUtil.drawableToBitmap(SkinResourcess.getInstance(context).getDrawable(resourceId));
            bitmap = BitmapUtils.scaleBitmap(run, mMaxCacheBitmapSize);
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL && displayRtlBitmap) {
                // Only the mirrored copy is cached under the RTL key; the scaled bitmap before
                // mirroring is not stored.
                Bitmap bitmapRTL = CommonUtil.convertRTLBitmap(bitmap);
                if (bitmapRTL != null) {
                    mLruCache.put(key, bitmapRTL);
                }
                return bitmapRTL;
            } else if (bitmap != null) {
                mLruCache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
