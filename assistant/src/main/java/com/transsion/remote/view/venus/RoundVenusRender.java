/*
 * Produces a rounded rectangle from (0, 0) to (width, height), with both corner radii taken from
 * the config (default 10). The path is built once and reused until resetPath, and the same RectF
 * is reused between rebuilds.
 */
package com.transsion.remote.view.venus;

import android.graphics.Path;
import android.graphics.RectF;

public class RoundVenusRender extends VenusRenderController.VenusRender{

    private Path mPath;
    private RectF rectF = new RectF();

    private Path updateRound(int width, int height) {
        // The cached path ignores new sizes; the owner calls resetPath when its bounds change.
        if (mPath != null) {
            return mPath;
        }
        rectF.set(0,0, width, height);
        mPath = new Path();
        mPath.addRoundRect(rectF,getConfig().getRadius(),getConfig().getRadius(), Path.Direction.CW);
        return mPath;
    }

    @Override
    public VenusRenderController.Config getDefaultConfig() {
        return new VenusRenderController.Config(0)
                .setRadius(10);
    }

    @Override
    public Path getPath(int width, int height) {
        return updateRound(width, height);
    }

    @Override
    public void resetPath() {
        mPath = null;
    }

    @Override
    public void updateConfig(VenusRenderController.Config config) {
        super.updateConfig(config);
    }
}
