/*
 * Wraps a FrameLayout whose drawing, both background and children, can be clipped to a shape path
 * built by a VenusRenderController. Construction creates the controller and builds a render from
 * the styled attributes or from fixed defaults, then sets the render type and the shape config.
 * Each layout hands the view's matrix to the render, and each draw asks the render for a path of
 * the current width and height. Clipping happens only after setEnableVenus(true), and every redraw
 * request resets the render's path first. The methods marked @RemotableViewMethod can also be
 * invoked through RemoteViews.
 */
package com.transsion.remote.view.venus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.remoteviewlib.R;

@RemoteViews.RemoteView
public class VenusGroupView extends FrameLayout {

    public static final String TAG = "VenusGroupView";

    public VenusGroupView(Context context) {
        this(context, null);
    }

    public VenusGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VenusGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(attrs, context);
    }

    /**
     * Assigned in initUI during construction; methods without a null check, such as setRadius and
     * setPower, rely on that.
     */
    public VenusRenderController mVenusRender;

    /**
     * Off by default, so nothing is clipped until setEnableVenus(true) is called.
     */
    private boolean enableVenus = false;

    private void initAttr(AttributeSet attrs, Context context) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperRemoteSuperEllipse);
            //渲染类型，默认圆角
            int type = a.getInt(R.styleable.SuperRemoteSuperEllipse_super_remoteRenderType, VenusRenderController.RENDER_TYPE_SUPER_ROUND);
            //裁切类型
            int fixType = a.getInt(R.styleable.SuperRemoteSuperEllipse_super_remoteFixType, 0);
            //超椭圆幂系数
            float power = a.getFloat(R.styleable.SuperRemoteSuperEllipse_SuperRemoteSuperEllipsePower, 12.0F);
            //圆角半径
            float radius = a.getDimension(R.styleable.SuperRemoteSuperEllipse_super_remoteShapeRadius, CommonUtils.dp2px(getContext(), 12.0F));
            a.close();
            // Builds a render for the controller's default type first, because setRenderType calls
            // resetPath on the existing render and would fail on a null one.
            mVenusRender.updateRender();
            // The controller holds no config yet, so this call only swaps the render; the config
            // built below is applied right after it.
            setRenderType(type);
            // The fix type read above becomes the config's what value, while height and width stay
            // 0.
            VenusRenderController.Config config = new VenusRenderController.Config(fixType)
                    .setRadius(radius).setPower(power);
            updateConfig(config);
        } else {
            mVenusRender.updateRender();
            setRenderType(VenusRenderController.RENDER_TYPE_SUPER_ROUND);
            // Without attributes the power is 8, not the 12 used as the attribute default.
            VenusRenderController.Config config = new VenusRenderController.Config(0)
                    .setRadius(CommonUtils.dp2px(getContext(), 12.0F)).setPower(8.0F);
            updateConfig(config);
        }
    }


    private void initUI(AttributeSet attrs, Context context) {
        mVenusRender = new VenusRenderController();
        initAttr(attrs, context);
    }

    private void updatePath() {
        // Called after every layout and on each type change, so a freshly created render also
        // receives the current matrix.
        mVenusRender.setGroupMatrix(getMatrix());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (enableVenus && mVenusRender != null) {
            canvas.clipPath(mVenusRender.getPath(getWidth(), getHeight()));
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw clips the whole view, background included; dispatchDraw, which draw itself invokes,
        // then clips the children again with a path of the same size.
        if (enableVenus && mVenusRender != null) {
            canvas.clipPath(mVenusRender.getPath(getWidth(), getHeight()));
        }
        super.draw(canvas);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePath();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drops the path cached for the old size.
        invalidate();
    }

    @RemotableViewMethod
    public void setRenderType(int renderType) {
        // Resets the outgoing render's path before setRenderType replaces it.
        mVenusRender.resetPath();
        mVenusRender.setRenderType(renderType);
        // The new render holds no config or matrix: it gets the config set so far and the matrix.
        if (mVenusRender.mConfig != null) {
            mVenusRender.updateConfig(mVenusRender.mConfig);
        }
        updatePath();
        invalidate();
    }


    @RemotableViewMethod
    public int getRenderType() {
        // Falls back to the super-ellipse type only when there is no controller; construction
        // itself picks the round type unless the attributes say otherwise.
        return mVenusRender != null ? mVenusRender.getRenderType() : VenusRenderController.RENDER_TYPE_SUPER_ELLIPSE;
    }

    @RemotableViewMethod
    public void updateConfig(VenusRenderController.Config mConfig) {
        // The same config object is stored in both the controller and the render, and invalidate
        // then resets the path so it is rebuilt from that config.
        mVenusRender.updateConfig(mConfig);
        invalidate();
    }

    public VenusRenderController.Config getVenusRenderConfig() {
        return mVenusRender != null ? mVenusRender.getVenusRenderConfig() : null;
    }

    public void setRadius(float radius) {
        // Reads the render's config, or its default if none is set, changes it in place and
        // re-applies it, so a default object becomes the stored config.
        VenusRenderController.Config config = mVenusRender.getVenusRenderConfig();
        config.setRadius(radius);
        updateConfig(config);
    }

    public void setPower(float power) {
        VenusRenderController.Config config = mVenusRender.getVenusRenderConfig();
        config.setPower(power);
        // Changing the power also resets what to 0, the same value that fixType defaults to in
        // initAttr.
        config.setWhat(0);
        updateConfig(config);
    }

    @Override
    public void invalidate() {
        if (mVenusRender != null) {
            // Every redraw request, including those from the setters here, resets the current
            // render's path, so getPath in draw is asked afresh.
            mVenusRender.resetPath();
        }
        super.invalidate();
    }

    @RemotableViewMethod
    public void setEnableVenus(boolean enableVenus) {
        // Requests a redraw, so the new state shows right away.
        this.enableVenus = enableVenus;
        invalidate();
    }

    public boolean isEnableVenus() {
        return enableVenus;
    }

}
