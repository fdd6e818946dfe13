/*
 * Chooses one shape render by render type, holds it, and passes path, matrix and config calls
 * through to it. setRenderType or updateRender must run before getPath, resetPath, setGroupMatrix
 * or updateConfig, because the render is null until then. Config is a Parcelable bundle of size,
 * power, a what code and radius. The controller remembers the last config it applied, while each
 * VenusRender keeps its own config and group matrix and leaves path building to its subclasses.
 */
package com.transsion.remote.view.venus;

import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

public class VenusRenderController {

    /**
     * Last config passed to updateConfig; a new render created by setRenderType does not receive
     * it automatically.
     */
    public Config mConfig;
    /**
     * Starts as the super-ellipse type, so an updateRender before any setRenderType builds a
     * super-ellipse render.
     */
    private int mRenderType = RENDER_TYPE_SUPER_ELLIPSE;
    public static final int RENDER_TYPE_SUPER_ELLIPSE = 1;
    public static final int RENDER_TYPE_SUPER_ROUND = 2;
    public static final int RENDER_TYPE_SUPER_POLYGON = 3;
    private VenusRender mVenusRender;

    public Path getPath(int width, int height) {
        return mVenusRender.getPath(width, height);
    }

    public int getRenderType() {
        return mRenderType;
    }

    public void setRenderType(int mRenderType) {
        this.mRenderType = mRenderType;
        updateRender();
    }

    /**
     * A type other than the three constants leaves the current render, null or not, in place,
     * while mRenderType still holds the new value.
     */
    public void updateRender() {
        if (mRenderType == RENDER_TYPE_SUPER_ELLIPSE) {
            setVenusRender(new SuperEllipseVenusRender());
        } else if (mRenderType == RENDER_TYPE_SUPER_ROUND) {
            setVenusRender(new RoundVenusRender());
        } else if (mRenderType == RENDER_TYPE_SUPER_POLYGON) {
            setVenusRender(new PolygonVenusRender());
        }
    }

    public void setVenusRender(VenusRender venusRender) {
        this.mVenusRender = venusRender;
    }

    public void resetPath() {
        mVenusRender.resetPath();
    }

    public void setGroupMatrix(Matrix matrix) {
        mVenusRender.setGroupMatrix(matrix);
    }

    public Config getVenusRenderConfig() {
        // With a render present this returns that render's config or its default, not mConfig.
        return mVenusRender != null ? mVenusRender.getConfig() : mConfig;
    }

    public void updateConfig(Config config) {
        // Kept here as well, so a caller can re-apply it after the render is swapped.
        this.mConfig = config;
        mVenusRender.updateConfig(mConfig);
    }

    public static class Config implements Parcelable {

        private float height;
        private float width;

        public Config setHeight(float height) {
            this.height = height;
            return this;
        }

        public Config setWidth(float width) {
            this.width = width;
            return this;
        }

        private float power;

        public Config setWhat(int what) {
            this.what = what;
            return this;
        }

        private int what;

        public float getRadius() {
            return radius;
        }

        public Config setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        private float radius;

        /**
         * Only what is set here; height, width, power and radius stay 0 until the chained setters
         * give them values.
         */
        public Config(int what) {
            this.what = what;
        }

        public float getHeight() {
            return height;
        }

        public float getWidth() {
            return width;
        }

        public float getPower() {
            return power;
        }

        public Config setPower(float power) {
            this.power = power;
            return this;
        }

        public int getWhat() {
            return what;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in Config(Parcel): height, width, power,
            // what, radius.
            dest.writeFloat(height);
            dest.writeFloat(width);
            dest.writeFloat(power);
            dest.writeInt(what);
            dest.writeFloat(radius);
        }

        public Config(Parcel in) {
            height = in.readFloat();
            width = in.readFloat();
            power = in.readFloat();
            what = in.readInt();
            radius = in.readFloat();
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }


    public static abstract class VenusRender {


        private Config mConfig;
        private Matrix groupMatrix;

        private void setGroupMatrix(Matrix matrix) {
            this.groupMatrix = matrix;
        }


        public Matrix getGroupMatrix() {
            return groupMatrix;
        }


        public void updateConfig(Config config) {
            mConfig = config;
        }

        public Config getConfig() {
            // The default config is not stored, so changes made to it are kept only if it is
            // passed back through updateConfig.
            return mConfig == null ? getDefaultConfig() : mConfig;
        }

        public abstract Path getPath(int width, int height);

        public abstract void resetPath();

        public abstract Config getDefaultConfig();

    }
}
