/*
 * Runs a named static method of this class as loaded from another installed package's code, and
 * reads asset files through a given context. invokeInvestigator builds a context for the target
 * package with its code included, loads the class of the same name through that package's class
 * loader, and calls the method reflectively with the package context inserted as the first
 * argument. Builder collects the package, context, method name and arguments and passes them to
 * invokeInvestigator. Any failure, or a device below Android O, results in null.
 */
package com.transsion.remote.hook;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HookRes {

    /**
     * Returns null on any Throwable, including a missing package or class, so callers cannot tell
     * failure from a method that returned null.
     */
    public static <T> T invokeInvestigator(Context context, String packageName, String methodName, Object... params) {

        Context targetContext = null;
        try {
            targetContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            if (targetContext != null) {
                Class item = targetContext.getClassLoader().loadClass(HookRes.class.getName());
                // Prepending the target context turns arguments (a, b) into (targetContext, a, b);
                // a null params array makes Arrays.asList throw, which ends in null.
                List t = new ArrayList(Arrays.asList(params));
                t.add(0, targetContext);
                params = t.toArray();
                if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The result is cast unchecked to T, so a wrong expected type fails at the
                    // caller's assignment, outside this catch.
                    T result = ReflectUtils.call(item, methodName, params);
                    return result;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when openFd throws IOException, which also happens for assets stored compressed
     * in the APK.
     */
    private static AssetFileDescriptor getAssetFile(Context context, String pageName) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = context.getAssets().openFd(pageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetFileDescriptor;
    }

    /**
     * Opens the asset in streaming mode and returns null on IOException; the passed context
     * decides whose assets are read.
     */
    private static AssetManager.AssetInputStream getAssetInputStream(Context context, String pageName) {
        AssetManager.AssetInputStream assetInputStream = null;
        try {
            assetInputStream = (AssetManager.AssetInputStream) context.getAssets().open(pageName, AssetManager.ACCESS_STREAMING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetInputStream;
    }

    public static class Builder {

        private String packageName;
        private Context context;
        private String methodName;
        private Object[] params;

        private Builder(String packageName, Context context) {
            this.packageName = packageName;
            this.context = context;
        }

        public static Builder create(String packageName, Context context) {
            return new Builder(packageName, context);
        }

        /**
         * setMethodName and setParams must be called first, since a null method name or null
         * params leads to a null result.
         */
        public <T> T request() {
            T result = invokeInvestigator(context, packageName, methodName, params);
            return result;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMethodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setParams(Object... params) {
            this.params = params;
            return this;
        }

    }

}
