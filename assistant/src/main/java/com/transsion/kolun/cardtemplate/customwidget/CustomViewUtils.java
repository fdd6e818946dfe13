/*
 * Static drawing helpers for the card widgets: clipping a canvas to a circle or to a rounded
 * rectangle with per-corner radii, building GradientDrawable backgrounds, and mapping
 * ImageProportion codes to height-to-width ratios. CustomCardImageView uses the clipping and ratio
 * helpers, and CustomLabelView uses the drawable builder.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;

public class CustomViewUtils {
    private static final String TAG = "CustomViewUtils";

    /**
     * Codes accepted by convertProportionToHeightScale; any other value maps to a scale of 0.
     */
    public interface ImageProportion {
        int P_1_1 = 17;
        int P_16_9 = 249;
        int P_6_8 = 104;
        int P_3_2 = 50;
        int P_16_7 = 247;
        int P_16_5 = 245;
    }

    public static void clipCircleCanvas(Canvas canvas, float width) {
        Path clipPath = new Path();
        // The circle fills a square of side width anchored at the origin, and no height is
        // consulted, so callers use it only for square views.
        float circleRadius = width / 2;
        clipPath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        clipPath.close();
    }

    public static Canvas clipRoundCornerCanvas(Canvas canvas, float width, float height,
                                               int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Example: a 100 × 50 view with all radii 10 needs width and height of at least 20, so it
        // is clipped; at height 15 the canvas comes back unclipped, though the draw filter is
        // already set.
        int leftRadius = Math.max(leftTop, leftBottom);
        int rightRadius = Math.max(rightTop, rightBottom);
        int heightSum = Math.max(leftTop, rightTop) + Math.max(leftBottom, rightBottom);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (width < leftRadius + rightRadius || height < heightSum) {
            return canvas;
        }
        Path clipPath = new Path();
        // Traced clockwise from the top edge, each corner is a quadratic curve whose control point
        // is the corner itself.
        clipPath.moveTo(leftTop, 0);
        clipPath.lineTo(width - rightTop, 0);
        clipPath.quadTo(width, 0, width, rightTop);
        clipPath.lineTo(width, height - rightBottom);
        clipPath.quadTo(width, height, width - rightBottom, height);
        clipPath.lineTo(leftBottom, height);
        clipPath.quadTo(0, height, 0, height - leftBottom);
        clipPath.lineTo(0, leftTop);
        clipPath.quadTo(0, 0, leftTop, 0);
        canvas.clipPath(clipPath);
        clipPath.close();
        return canvas;
    }

    public static GradientDrawable drawBackgroundDrawable(int width, int height, int shape,
                                                          int backGroundColor, float[] radius,
                                                          int strokeWidth, int strokeColor,
                                                          float dashWidth, float dashGap) {
        // A new drawable is built on each call; width and height become its intrinsic size, and a
        // dash width of 0 gives a solid stroke.
        GradientDrawable mutateDrawable = new GradientDrawable();
        mutateDrawable.setShape(shape);
        mutateDrawable.setColor(backGroundColor);
        mutateDrawable.setCornerRadii(radius);
        mutateDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        mutateDrawable.setSize(width, height);
        return mutateDrawable;
    }

    public static float convertProportionToHeightScale(int styleProportion) {
        // Example: P_16_9 gives 0.5625, so a 320 px wide image gets height 180; unknown codes keep
        // 0, which callers treat as no scaling.
        float scale = 0;
        switch (styleProportion) {
            case CustomViewUtils.ImageProportion.P_1_1:
                scale = 1;
                break;
            case CustomViewUtils.ImageProportion.P_16_9:
                scale = 0.5625f;
                break;
            case CustomViewUtils.ImageProportion.P_6_8:
                scale = 1.3333334f;
                break;
            case CustomViewUtils.ImageProportion.P_3_2:
                scale = 0.6666667f;
                break;
            case CustomViewUtils.ImageProportion.P_16_7:
                scale = 0.4375f;
                break;
            case CustomViewUtils.ImageProportion.P_16_5:
                scale = 0.3125f;
                break;
            default:
                break;
        }
        return scale;
    }
}
