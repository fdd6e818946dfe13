/*
 * Describes the look and size of one swipe menu button through chained setters that return the
 * same item. Setting any bitmap makes the item an icon item, and that type decides whether
 * getWidth reports the icon width or the text width. Icons set by resource id are drawn once into
 * ARGB bitmaps and kept in a static map keyed by id, which every item shares. release recycles and
 * empties that map, and resetCacheIcon redraws every cached id from a given context.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.transsion.widgetslib.R;

import java.util.HashMap;

import unnamed.ResourceCompat;

public class SwipeMenuItem {
    public static final int MENUITEMTYPE_TEXT = 0;
    public static final int MENUITEMTYPE_ICON = 1;

    private Context mContext;
    private Drawable mBackground;
    private String mContentDescription;
    private Drawable mCircleBackground;
    private Bitmap mIcon;
    private int mResId;
    private String title;
    private int titleColor;
    private int titleSize = 12;
    private int iconItemWidth = 64;
    private int textItemWidth = 82;
    private int height = -1;
    private int weight = 0;
    private Typeface textTypeface;
    private int textAppearance;
    private int position;
    private int mAlpha;
    private boolean isHios;
    /**
     * Static, so each resource id has one bitmap shared by all items, and the map lives longer
     * than any single Context.
     */
    private static HashMap<Integer, Bitmap> cacheIcon = new HashMap<>();

    /**
     * This constructor keeps the literal defaults of 12, 64 and 82 above, a title colour of 0 and
     * an alpha of 0.
     */
    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * Sets white title text and reads text width and size from dimension resources. The icon alpha
     * is only the alpha channel of the toggle colour resource. iconItemWidth stays 64 until
     * setIsHios or setWidth changes it.
     */
    public SwipeMenuItem(Context context, int position) {
        mContext = context;
        this.position = position;
        titleColor = Color.parseColor("#FFFFFF");
        textItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.os_dimen_sm_text_item_width);
        titleSize = mContext.getResources().getDimensionPixelSize(R.dimen.os_dimen_sm_text_item_text_size);
        mAlpha = Color.alpha(mContext.getColor(R.color.os_fill_icon_toggle_color));
    }

    /**
     * Draws the drawable at its intrinsic size and caches the result under resId, replacing any
     * earlier entry. Bitmap.createBitmap throws for a drawable without a positive intrinsic size,
     * such as a ColorDrawable, which reports -1.
     */
    private static Bitmap getBitmap(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        cacheIcon.put(resId, bitmap);
        return bitmap;
    }

    public static void release() {
        HashMap<Integer, Bitmap> hashMap = cacheIcon;
        if (hashMap == null) {
            return;
        }
        Bitmap bitmap;
        // Recycles each cached bitmap, skipping any already recycled, then empties the map so
        // later setImage(int) calls draw new bitmaps.
        for (Bitmap next : hashMap.values()) {
            bitmap = next;
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        cacheIcon.clear();
    }

    public static void resetCacheIcon(Context context) {
        HashMap<Integer, Bitmap> hashMap = cacheIcon;
        if (hashMap == null) {
            return;
        }
        // getBitmap puts each bitmap back under a key that already exists, which replaces the
        // value without adding a key, so the set being looped over keeps its size.
        for (Integer intValue : hashMap.keySet()) {
            getBitmap(context, intValue);
        }
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public Drawable getCircleBackground() {
        return mCircleBackground;
    }

    public Bitmap getImage() {
        HashMap<Integer, Bitmap> hashMap = cacheIcon;
        if (hashMap == null || hashMap.isEmpty()) {
            return null;
        }
        // Looks up the shared cache by mResId, not mIcon, so an item given only a Bitmap gets
        // whatever is cached under its id (0 unless set), or null.
        return cacheIcon.get(mResId);
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public int getHeight() {
        return height;
    }

    public int getIconAlpha() {
        return mAlpha;
    }

    public int getPosition() {
        return position;
    }

    public int getResId() {
        return mResId;
    }

    public String getText() {
        return title;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public int getTextSize() {
        return titleSize;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getType() {
        return mIcon == null ? MENUITEMTYPE_TEXT : MENUITEMTYPE_ICON;
    }

    public int getWeight() {
        return weight;
    }

    public int getWidth() {
        // The type comes from mIcon, so a non-null bitmap from either setImage overload selects
        // iconItemWidth.
        return getType() == MENUITEMTYPE_TEXT ? textItemWidth : iconItemWidth;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        mBackground = background;
        return this;
    }

    public SwipeMenuItem setBackground(int background) {
        return setBackground(ResourceCompat.getDrawable(mContext, background));
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        mBackground = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setBackgroundColorResource(int resId) {
        return setBackgroundColor(ResourceCompat.getColor(mContext, resId));
    }

    public SwipeMenuItem setCircleBackground(Drawable callCirclebackground) {
        mCircleBackground = callCirclebackground;
        return this;
    }

    public SwipeMenuItem setCircleBackgroundColor(int color) {
        mCircleBackground = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setCircleBackgroundColorResource(int resId) {
        return setCircleBackgroundColor(ResourceCompat.getColor(mContext, resId));
    }

    public void setContentDescription(String str) {
        mContentDescription = str;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setImage(Bitmap imgUrl) {
        mIcon = imgUrl;
        return this;
    }

    public SwipeMenuItem setImage(int imgUrl) {
        // Records the id first so getImage can find it, then reuses a cached bitmap or draws and
        // caches a new one.
        mResId = imgUrl;
        if (cacheIcon.containsKey(imgUrl)) {
            return setImage(cacheIcon.get(imgUrl));
        }
        return setImage(getBitmap(mContext, imgUrl));
    }

    public void setIconColorResForAlpha(int res) {
        mAlpha = Color.alpha(mContext.getColor(res));
    }

    public void setIsHios(boolean isHios) {
        this.isHios = isHios;
        // Overwrites iconItemWidth from a dimension resource, so an earlier setWidth is lost for
        // icon items; setWidth must come after this call to keep a custom width.
        iconItemWidth = mContext.getResources().getDimensionPixelSize(isHios ? R.dimen.os_dimen_sm_icon_item_width_hios : R.dimen.os_dimen_sm_icon_item_width_xos);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    public SwipeMenuItem setTextAppearance(int appearance) {
        textAppearance = appearance;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        titleColor = color;
        return this;
    }

    public SwipeMenuItem setTextColorResource(int resId) {
        return setTextColor(ResourceCompat.getColor(mContext, resId));
    }

    public SwipeMenuItem setTextSize(int size) {
        titleSize = size;
        return this;
    }

    public SwipeMenuItem setTextTypeface(Typeface typeface) {
        textTypeface = typeface;
        return this;
    }

    public SwipeMenuItem setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        // Sets both widths, so getWidth returns this value whether the item is text or icon.
        iconItemWidth = width;
        textItemWidth = width;
        return this;
    }
}
