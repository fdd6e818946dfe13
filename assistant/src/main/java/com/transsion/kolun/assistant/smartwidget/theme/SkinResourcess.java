/*
 * Holds the active skin's Resources and package name and answers lookups for app resource ids,
 * redirecting each one to the resource with the same name and type in the skin while a skin is
 * applied. applySkin and reset switch this shared state. Each getter checks mIDefaultSkin, maps
 * the id through getIdentifier, and falls back to app resources when the skin has no match, which
 * getIdentifier reports as 0.
 */
package com.transsion.kolun.assistant.smartwidget.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class SkinResourcess {

    @SuppressLint("StaticFieldLeak")
    private static volatile SkinResourcess mInstance;

    private final Context mContext;
    /**
     * Supplies default values and the name and type of every incoming id.
     */
    private final Resources mAppResources;
    private Resources mSkinResources;
    private String mSkinPackageName;
    /**
     * Stays true until applySkin gets non-null resources and a non-empty package name; while true,
     * every lookup uses app resources.
     */
    private boolean mIDefaultSkin = true;

    private SkinResourcess(Context context) {
        this.mContext = context;
        this.mAppResources = mContext.getResources();
    }

    public static SkinResourcess getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SkinManager.class) {
                if (mInstance == null) {
                    mInstance = new SkinResourcess(context);
                }
            }
        }
        return mInstance;
    }

    public void applySkin(Resources resources, String packageName) {
        this.mSkinResources = resources;
        this.mSkinPackageName = packageName;
        // Null resources or an empty name make lookups behave as after reset, though the fields
        // still hold what was passed.
        mIDefaultSkin = TextUtils.isEmpty(packageName) || resources == null;
    }

    /**
     * Color resources come back as a boxed Integer and everything else as a Drawable, so callers
     * must check the returned type.
     */
    public Object getBackground(int resId) {
        String typeName = mAppResources.getResourceTypeName(resId);
        if ("color".equals(typeName)) {
            return getColor(resId);
        }
        return getDrawable(resId);
    }

    public int getColor(int resId) {
        if (mIDefaultSkin) {
            return mAppResources.getColor(resId);
        }
        int skinId = getIdentifier(resId);
        if (skinId == 0) {
            return mAppResources.getColor(resId);
        }
        return mSkinResources.getColor(skinId);
    }

    public ColorStateList getColorStateList(int resId) {
        if (mIDefaultSkin) {
            return mAppResources.getColorStateList(resId);
        }
        int skinId = getIdentifier(resId);
        if (skinId == 0) {
            return mAppResources.getColorStateList(resId);
        }
        return mSkinResources.getColorStateList(skinId);
    }

    public Drawable getDrawable(int resId) {
        if (mIDefaultSkin) {
            return mAppResources.getDrawable(resId);
        }
        int skinId = getIdentifier(resId);
        if (skinId == 0) {
            return mAppResources.getDrawable(resId);
        }
        return mSkinResources.getDrawable(skinId);
    }

    // Maps an app resource id to the resource with the same name and type in the skin package
    public int getIdentifier(int resId) {
        // Returns 0 when the skin has no resource of that name and type, which callers treat as
        // "use the app value"; under the default skin the app id is returned unchanged.
        if (!mIDefaultSkin && mSkinResources != null) {
            String resName = mAppResources.getResourceEntryName(resId);
            String resType = mAppResources.getResourceTypeName(resId);
            return mSkinResources.getIdentifier(resName, resType, mSkinPackageName);
        }
        return resId;
    }

    /**
     * Builds a key that changes with the skin: under the default skin or with no match, resId 5
     * gives "default_5"; if the skin's id is 9, it gives "9_5".
     */
    public String getSkinId(int resId) {
        if (mIDefaultSkin) {
            return "default_" + resId;
        }
        int identifier = getIdentifier(resId);
        if (identifier == 0) {
            return "default_" + resId;
        }
        return identifier + "_" + resId;
    }

    /**
     * Returns null instead of throwing when the string is missing from whichever Resources is
     * consulted.
     */
    public String getString(int resId) {
        try {
            if (mIDefaultSkin) {
                return mAppResources.getString(resId);
            }
            int identifier = getIdentifier(resId);
            if (identifier == 0) {
                return mAppResources.getString(resId);
            }
            return mSkinResources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null under the default skin or when the skin lacks the style. Otherwise it returns a
     * new skin theme; the style is applied on top of the skin package's own theme only if
     * createPackageContext finds that package, and otherwise the theme comes back without it.
     */
    public Resources.Theme getTheme(int resId) {
        if (mIDefaultSkin) {
            return null;
        }
        int styleId = getIdentifier(resId);
        if (styleId == 0) {
            return null;
        }
        Resources.Theme theme = mSkinResources.newTheme();
        try {
            Context context = mContext.createPackageContext(mSkinPackageName, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
            Resources.Theme skinPackageTheme = context.getTheme();
            if (skinPackageTheme != null) {
                theme.setTo(skinPackageTheme);
                theme.applyStyle(styleId, true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * The font path is read as a string resource, with the skin tried first, then loaded from skin
     * assets unless the default skin is active; an empty path or a failed load yields
     * Typeface.DEFAULT.
     */
    public Typeface getTypeface(int resId) {
        String path = getString(resId);
        if (TextUtils.isEmpty(path)) {
            return Typeface.DEFAULT;
        }
        try {
            if (mIDefaultSkin) {
                return Typeface.createFromAsset(mAppResources.getAssets(), path);
            }
            return Typeface.createFromAsset(mSkinResources.getAssets(), path);
        } catch(RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Clears the skin so that every getter uses app resources again.
     */
    public void reset() {
        this.mSkinResources = null;
        this.mSkinPackageName = "";
        this.mIDefaultSkin = true;
    }
}
