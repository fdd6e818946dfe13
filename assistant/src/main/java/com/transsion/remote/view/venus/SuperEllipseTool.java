/*
 * Builds superellipse outlines. createSuperEllipsePath samples x = sgn(cos t)·a·|cos t|^(2/n) and
 * y = sgn(sin t)·b·|sin t|^(2/n) at each whole degree from 0 to 359, joining the points into a
 * closed path around the origin. getSuperEllipsePath then scales that path by half the layout
 * size.
 */
package com.transsion.remote.view.venus;

import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Pair;

/**
 * 超级椭圆 Path 工具
 */
public class SuperEllipseTool {

    public static Path getSuperEllipsePath(float power, float layoutWidth, float layoutHeight, Pair<Float, Float> pair) {

        float w = pair.first;
        float h = pair.second;
        Path superPath = createSuperEllipsePath(power, w, h);
        // With axes (1, 1) and a 200 × 100 layout the shape spans ±100 by ±50 around the origin;
        // moving it into place is left to the caller.
        return derivative(superPath, layoutWidth / 2, layoutHeight / 2);
    }

    public static Path derivative(Path path, float offsetX, float offsetY) {
        Path resultPath = new Path();
        final Matrix matrix = new Matrix();

        // The two arguments are used as scale factors, not as a translation.
        matrix.setScale(offsetX, offsetY);
        path.transform(matrix,resultPath);

        return resultPath;
    }

    public static Path createSuperEllipsePath(float orbit, float width, float height) {
        Path path = new Path();
        path.reset();

        // Move to the ellipse's rightmost point.
        path.moveTo(
                getSuperEllipseX(0, orbit, width),
                getSuperEllipseY(0, orbit, height)
        );

        // The callback returns the next angle, so returning t + 1 gives 360 line segments, the
        // first at 0° repeating the start point.
        iterate(orbit, width, height, (t, x, y) -> {
            path.lineTo(x, y);
            return t + 1;
        });

        // Close the path.
        path.close();
        return path;
    }


    public interface PointCallback {
        int onPoint(int t, float x, float y);
    }

    /**
     * 遍历所有点
     * @param orbit 幂指数
     * @param width 宽度
     * @param height 高度
     * @param callback 回调，返回下一个角度
     */
    private static void iterate(float orbit, float width, float height, PointCallback callback) {
        //按照 X 轴的方式以角度的推进
        for (int t = 0; t < 360; t = callback.onPoint(t, getSuperEllipseX((float) (t / 180f * Math.PI), orbit, width), getSuperEllipseY((float) (t / 180f * Math.PI), orbit, height))) {
        }
    }

    /**
     * 计算符号
     */
    private static int getSuperEllipseSgn(double value) {
        // An exact zero maps to 0, so that coordinate collapses to zero.
        return value < 0 ? -1 : value > 0 ? 1 : 0;
    }

    /**
     * X、Y 轴都使用 value（弧度）计算
     */
    private static float getSuperEllipseX(float value, float orbit, float axis) {
        // Example: n = 2 gives an ordinary ellipse, since the exponent becomes 1; n = 4 at 45°
        // gives 0.707^0.5 ≈ 0.84 of the axis, pushing points toward the corners.
        return (float) (getSuperEllipseSgn(Math.cos(value)) * axis * ( Math.pow(Math.abs((Math.cos(value))), 2 / orbit)));
    }

    private static float getSuperEllipseY(float value, float orbit, float axis) {
        return (float) (getSuperEllipseSgn(Math.sin(value)) * axis * ( Math.pow(Math.abs((Math.sin(value))), 2 / orbit)));
    }
}
