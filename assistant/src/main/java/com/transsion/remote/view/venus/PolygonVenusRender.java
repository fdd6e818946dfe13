/*
 * Renders a closed polygon-like path. nStarPath alternates outer points at radius r and inner
 * points at radius r1 around a circle, and regularPolygonPath derives r1 from r and the side
 * count. getPath sizes the shape from the config, taking the side count from getWhat and the
 * radius from getRadius or half the smaller side. It caches the result until resetPath.
 */
package com.transsion.remote.view.venus;

import android.graphics.Path;

public class PolygonVenusRender extends VenusRenderController.VenusRender {
    /**
     * Sentinel radius telling getPath to use half of the smaller side.
     */
    public static final float AUTO_RADIUS = -1;
    public Path mPath;

    public static float rad(float degree) {
        return (float) (degree * Math.PI / 180.0);
    }

    /**
     * Each point is placed at (r·cos a + r·cos(centerAngle), -r·sin a + r), so y is flipped for
     * the downward canvas axis and shifted down by r. count must be at least 2, since count 1
     * divides by zero in 360 / (count - 1).
     */
    public static Path nStarPath(int count,
                                 float r,
                                 float r1) {
        Path path = new Path();
        // Integer division happens before the float conversion; for count 8, singleAngle is 45 and
        // centerAngle is 11.25.
        float singleAngle = 360 / count;

        float centerAngle = singleAngle / 2 / 2;

        // Also integer division: count 8 gives 360 / 7 = 51, then 25, so centerAngle1 = 25 - 5.625
        // + 11.25 = 30.625.
        float angle1 = 360 / (count - 1) / 2;

        float centerAngle1 = angle1 - centerAngle / 2 + centerAngle;

        // 1. 把圆分割 n 等分；
        // 2. n + 1 个点为外部半径的点，   n个点为内部半径的点，且内部半径点差一个基准点；

        //初始的基准点
        path.moveTo((float) (r * Math.cos(rad(centerAngle)) + r * Math.cos(rad(centerAngle)))
                , (float) (-r * Math.sin(rad(centerAngle)) + r));


        for (int index = 0; index < count ; index ++) {

            float singleAngleSection = index * singleAngle;

            float anglePoint1 = singleAngleSection + centerAngle;
            float anglePoint2 = singleAngleSection + centerAngle1;

            //求外部点 位置
            path.lineTo((float) (r * Math.cos(rad(anglePoint1)) + r * Math.cos(rad(centerAngle)))
                    , (float) (-r * Math.sin(rad(anglePoint1)) + r));


            //求内部点 位置
            path.lineTo((float) (r1 * Math.cos(rad(anglePoint2)) + r * Math.cos(rad(centerAngle)))
                    , (float) (-r1 * Math.sin(rad(anglePoint2)) + r));
        }

        path.close();

        return path;
    }

    public static Path regularPolygonPath(int count, float width) {
        // 360 / count / 2 is integer division, so count 8 uses cos 22°.
        return nStarPath(count, width,
                (float) (width * Math.cos(PolygonVenusRender.rad(360 / count / 2))));
    }


    @Override
    public VenusRenderController.Config getDefaultConfig() {
        // The 8 read back through getWhat is the number of sides.
        return new VenusRenderController.Config(8)
                .setRadius(AUTO_RADIUS);
    }

    @Override
    public Path getPath(int width, int height) {
        if (mPath != null) {
            return mPath;
        }

        float radius = getConfig().getRadius();
        if (radius == AUTO_RADIUS) {
            // Integer division: a 100 × 81 view gives a radius of 40.
            radius = Math.min(width, height) / 2;
        }

        Path initPath = PolygonVenusRender.regularPolygonPath(getConfig().getWhat(), radius);

        mPath = initPath;

        return mPath;
    }

    @Override
    public void resetPath() {
        mPath = null;
    }
}
