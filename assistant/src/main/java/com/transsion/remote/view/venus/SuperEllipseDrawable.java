/*
 * Fills the shape supplied by a VenusRenderController with shapeBackgroundColor. onBoundsChange
 * records the drawable's size and drops the cached path, so the next draw rebuilds it for the new
 * bounds. setRenderType switches the shape the same way and asks for a redraw.
 */
package com.transsion.remote.view.venus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SuperEllipseDrawable extends Drawable {

    public Paint mPaint;

    private float mWidth;

    private float mHeight;

    public int shapeBackgroundColor = Color.BLACK;

    public VenusRenderController mVenusRender;

    public SuperEllipseDrawable(int radiusShapeType) {
        super();
        initUI();
        // The render type is applied after initUI has called updateRender.
        mVenusRender.setRenderType(radiusShapeType);
    }

    private void initUI() {
        mPaint = new Paint();
        mVenusRender = new VenusRenderController();
        mVenusRender.updateRender();

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Sizes are truncated to whole pixels, and the path is drawn at its own coordinates rather
        // than offset to the bounds' left and top.
        Path path = mVenusRender.getPath((int)mWidth, (int) mHeight);
        mPaint.setColor(shapeBackgroundColor);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mHeight = Math.abs(bounds.bottom - bounds.top);
        mWidth = Math.abs(bounds.right - bounds.left);
        // Without this the renderer would keep returning a path built for the old size.
        mVenusRender.resetPath();

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setRenderType(int shapeType) {
        mVenusRender.resetPath();
        mVenusRender.setRenderType(shapeType);
        invalidateSelf();
    }
}
