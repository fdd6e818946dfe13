/*
 * Produces a superellipse path sized by one of three fit modes read from config.getWhat. FIT_XY
 * uses the full view, FIT_CENTER a square of the smaller side, and FIT_CUSTOM_SIZE the configured
 * width and height when both are non-zero. SuperEllipseTool builds the shape around the origin
 * with the configured power (default 15). movePath then applies the group matrix and moves the
 * shape to the view's center. Both the path and that matrix are cached until resetPath.
 */
package com.transsion.remote.view.venus;

import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Pair;

public class SuperEllipseVenusRender extends VenusRenderController.VenusRender{

    public static final int TYPE_FIT_XY = 0;

    public static final int TYPE_FIT_CENTER = 1;

    public static final int TYPE_FIT_CUSTOM_SIZE = 2;

    private Path mPath;

    //居中的偏移矩阵
    private Matrix superMatrix;



    private Path updateSuperEllipse(int width, int height) {
        if (mPath != null) {
            return mPath;
        }

        //根据长宽，来设置 超级椭圆的长短轴的长短
        Pair<Float, Float> pair = getShapeRadius(width, height);

        Pair<Integer, Integer> shapeSizePair = getShapeSize(width, height);

        //超级椭圆的幂指数来自配置
        Path superEllipsePath = SuperEllipseTool.getSuperEllipsePath(getConfig().getPower(),
                shapeSizePair.first, shapeSizePair.second, pair);
        mPath = superEllipsePath;

        // The path is transformed in place, so the cached mPath already includes the centering.
        movePath(mPath, width,height);

        return mPath;
    }

    private void movePath(Path path, int width, int height) {

        //需要自动对齐到中央
            if (superMatrix == null) {
                // Built only once per reset, so the center comes from the first size after
                // resetPath; a later size without resetPath keeps the old offset.
                superMatrix = new Matrix(getGroupMatrix());
                superMatrix.postTranslate(width / 2.0F, height / 2.0F);
            }
            path.transform(superMatrix);
    }

    private Pair<Integer, Integer> getShapeSize(int width, int height) {

        if (getConfig().getWhat() == TYPE_FIT_XY) {
            return new Pair<>(width, height);
        } else if (getConfig().getWhat() == TYPE_FIT_CENTER) {
            int size = Math.min(width, height);
            return new Pair<>(size, size);
        } else if (getConfig().getWhat() == TYPE_FIT_CUSTOM_SIZE) {
            // A zero configured dimension falls back to the view size.
            if (getConfig().getHeight() == 0 || getConfig().getWidth() == 0) {
                return new Pair<>(width, height);
            }
            return new Pair<>((int)getConfig().getWidth(), (int)getConfig().getHeight());
        }

        return new Pair<>(width, height);
    }

    private Pair<Float, Float> getShapeRadius(int width, int height) {
        float radius = getShapeRadius(height);

        float inradius = radius;

        // Custom mode gives axis factors relative to the larger configured side. Example: a 200 ×
        // 100 view configured as 100 × 50 gives total 100 and factors (2, 1); scaled by half of
        // 100 × 50, the shape spans ±100 by ±25.
        if (getConfig().getWhat() == TYPE_FIT_CUSTOM_SIZE) {
            if (getConfig().getHeight() == 0 || getConfig().getWidth() == 0) {
                return new Pair<>(inradius, inradius);
            }

            //自定长宽
            float total = Math.max(getConfig().getHeight(), getConfig().getWidth());

            float rx = width / total;
            float ry = height / total;

            return new Pair<>(rx, ry);
        } else if (getConfig().getWhat() == TYPE_FIT_CENTER) {
            //居中
            return new Pair<>(inradius, inradius);
        }

        // Every other mode ends with equal axis factors taken from getShapeRadius.
        if (width == height) {
            //一样大的长宽不需要缩放
            return new Pair<>(inradius, inradius);
        }

        return new Pair<>(inradius, inradius);
    }

    private float getShapeRadius(float radius) {
        return 1;
    }

    @Override
    public VenusRenderController.Config getDefaultConfig() {
        // A power of 15 keeps |cos t|^(2/15) near 1 for most angles (about 0.95 at 45°), giving a
        // near-rectangular outline.
        return new VenusRenderController.Config(0)
                .setPower(15);
    }

    @Override
    public Path getPath(int width, int height) {
        return updateSuperEllipse(width, height);
    }

    @Override
    public void resetPath() {
        // Clearing the matrix as well lets the next build recenter on the new size.
        mPath = null;
        superMatrix = null;
    }

    @Override
    public void updateConfig(VenusRenderController.Config config) {
        super.updateConfig(config);
    }
}
