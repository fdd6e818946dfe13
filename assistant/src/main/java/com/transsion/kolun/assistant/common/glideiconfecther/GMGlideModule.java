/*
 * Glide module that keeps the base module's setup and adds a loader that turns String models into
 * Bitmaps.
 */
package com.transsion.kolun.assistant.common.glideiconfecther;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import unnamed.BaseGlideModule;
import unnamed.GlideIconLoaderFactory;

public class GMGlideModule extends BaseGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // prepend makes Glide try this factory before any String-to-Bitmap loaders already
        // registered.
        registry.prepend(String.class,Bitmap.class,new GlideIconLoaderFactory(context));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }
}
