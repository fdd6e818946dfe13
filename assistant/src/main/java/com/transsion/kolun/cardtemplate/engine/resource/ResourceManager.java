/*
 * Resolves which Context to read resources from, and turns resource names into integer IDs at
 * runtime. getContextForResources returns either the caller's own context or a package context for
 * another installed package, and falls back to the caller's context when the lookup fails. Pass
 * the returned context to the ID lookups. All of those go through getIdByName and search whichever
 * package that context reports.
 */
package com.transsion.kolun.cardtemplate.engine.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

public class ResourceManager {
    private static final String TAG = "ResourceManager";
    private static final String WEB_RESOURCE_PREFIX ="http";
    private static final String PACKAGE_RESOURCE_PREFIX ="@";
    public interface Callback {
        void onImageLoaded(String imageName, Drawable drawable);
    }

    /**
     * 获取资源上下文
     * @param context 客户端上下文
     * @param resContextName 资源包名
     */
    public static Context getContextForResources(Context context, String resContextName) {
        // A null or empty name means there is no separate resource package, so the client context
        // is used as is.
        if (TextUtils.isEmpty(resContextName)) {
            Log.d(TAG, "getContextForResources, resource package name is empty");
            return context;
        } else {
            if (context.getPackageName().equals(resContextName)) {
                Log.d(TAG, "getContextForResources, resource package is client " + resContextName);
                return context;
            } else {
                // Loads the named package's context with CONTEXT_RESTRICTED. If that package is
                // not installed, the error is only logged and the client context is returned
                // instead.
                try {
                    Context resContext = context.createPackageContext(resContextName, Context.CONTEXT_RESTRICTED);
                    return resContext;
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    Log.e(TAG, "getContextForResources " + resContextName + " not found");
                    return context;
                }
            }
        }
    }

    private static int getIdByName(Context context, String resourceType, String resourceName) {
        Resources res = context.getResources();
        // Searches the package of the given context, so a context from getContextForResources
        // yields IDs from that resource package. getIdentifier returns 0 when no resource of that
        // name and type exists.
        return res.getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    /**
     * Takes the name before the type, the reverse of getIdByName. For example, ("card_bg",
     * "drawable") resolves the drawable named card_bg.
     */
    public static int getResourceByName(Context context, String resourceName, String resourceType) {
        return getIdByName(context, resourceType, resourceName);
    }

    public static int getResIdByName(Context context, String resName) {
        return getIdByName(context, "id", resName);
    }

    public static int getDrawableIdByName(Context context, String resName) {
        return getIdByName(context, "drawable", resName);
    }

    public static int getStringIdByName(Context context, String resName) {
        return getIdByName(context, "string", resName);
    }

    public static int getLayoutIdByName(Context context, String resName) {
        return getIdByName(context, "layout", resName);
    }

    public static int getMipmapIdByName(Context context, String resName) {
        return getIdByName(context, "mipmap", resName);
    }
}
