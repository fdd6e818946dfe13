/*
 * Lays out a RelativeLayout whose height can be forced to a fixed ratio of its measured width, and
 * whose own drawing is clipped to per-corner rounded radii from XML. setImageViewLayoutHeight
 * picks the ratio, onMeasure applies it, onLayout records the resulting size and onDraw uses that
 * size for the clip. Once registerVisibilityEvent supplies the card Pack and engine model, layout
 * passes store the height in the Pack. When the window becomes visible, the Pack's layout and data
 * are re-applied through the engine's view model.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardResSource;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.engine.RenderEngine;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

/**
 * 支持圆角能力的动态图片view
 */
public class RoundCornerRelativeLayout extends RelativeLayout {

    private static final String TAG = "KolunTemplateLayout_relative";

    private int mLeftTopRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    private int mLeftBottomRadius;
    private int mRadius;
    /**
     * Height as a fraction of width; it stays 0 until setImageViewLayoutHeight gets a known type,
     * and while it is 0 onMeasure leaves the height spec unchanged.
     */
    private float mHeightScale;
    /**
     * Size from the latest onLayout, used as the clip bounds in onDraw; both are 0 before the
     * first layout.
     */
    private float mWidth;
    private float mHeight;
    private Pack mMetaData;
    private IOnWindowVisibility mIVisibility;
    private RenderEngine.EngineModel<CommonViewModel> mEngineModel;

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads through the theme with no default style, and the finally block recycles the array
        // even if a lookup throws. Corners without their own attribute take mRadius.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkKolunCardRoundCornerView, 0, 0);
        try {
            mRadius = typedArray.getDimensionPixelOffset(R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_corner_radius, 0);
            mLeftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_left_top_corner_radius, mRadius);
            mRightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_right_top_corner_radius, mRadius);
            mLeftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius, mRadius);
            mRightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius, mRadius);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * 设置高宽比例
     * @param heightType 宽高类型
     * @param height 自定义比例
     */
    public void setImageViewLayoutHeight(int heightType, int height) {
        // Type 1 maps a proportion through CustomViewUtils, with 0 replaced by 50. Type 2 gives
        // 9/16 = 0.5625, type 3 gives 1, type 4 gives 4/3, and any other type keeps the previous
        // scale. No relayout is requested, so the new ratio applies at the next measure.
        switch (heightType) {
            case 1:
                mHeightScale = CustomViewUtils.convertProportionToHeightScale(height != 0 ? height : 50);
                break;
            case 2:
                mHeightScale = (float) 9 / 16;
                break;
            case 3:
                mHeightScale = 1;
                break;
            case 4:
                mHeightScale = (float) 4 / 3;
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mWidth = getWidth();
        mHeight = getHeight();
        if (mMetaData != null) {
            // Keeps the Pack's view height current for the visibility callback.
            mMetaData.setViewHeight(getHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The canvas handed to super is clipped to the rounded rect of the last laid-out size,
        // with each corner using its own radius.
        super.onDraw(CustomViewUtils.clipRoundCornerCanvas(canvas, mWidth, mHeight, mLeftTopRadius,
                mRightTopRadius, mRightBottomRadius, mLeftBottomRadius));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;
        if (mHeightScale > 0) {
            // Only the width size is used, whatever its mode. Example: width 360 with type 2 gives
            // (int)(360 * 0.5625) = 202, measured EXACTLY.
            int height = (int) (width * mHeightScale);
            heightSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSize = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSize);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only VISIBLE, GONE and INVISIBLE are forwarded, and nothing happens before
        // registerVisibilityEvent sets mIVisibility.
        if (visibility == View.VISIBLE) {
            if (mIVisibility != null) {
                mIVisibility.onViewVisible();
            }
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (mIVisibility != null) {
                mIVisibility.onViewInVisible();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "KolunTemplateLayout onAttachedToWindow: " + (mMetaData == null ? "null" : mMetaData.getCardId()));
    }

    /**
     * 注册可见性回调
     * @param metaData 数据
     * @param engineModel 引擎
     */
    public void registerVisibilityEvent(Pack metaData, RenderEngine.EngineModel<CommonViewModel> engineModel) {
        // The three fields are set together, so the callback cannot run before mMetaData and
        // mEngineModel are assigned.
        mMetaData = metaData;
        mEngineModel = engineModel;
        mIVisibility = mIOnWindowVisibility;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "KolunTemplateLayout onDetachedFromWindow: " + (mMetaData == null ? "null" : mMetaData.getCardId()));
    }

    private final IOnWindowVisibility mIOnWindowVisibility = new IOnWindowVisibility() {
        public boolean isViewVisible = false;

        @Override
        public void onViewInVisible() {
            Log.i(TAG, "KolunTemplateLayout onViewInVisible: " + (mMetaData == null ? "null" : mMetaData.getCardId()));
            isViewVisible = false;
        }

        @Override
        public void onViewVisible() {
            Log.i(TAG, "KolunTemplateLayout onViewVisible: " + (mMetaData == null ? "null" : mMetaData.getCardId()));
            // Re-applies layout first and data second, each with the special state and the height
            // stored by onLayout; a null part is skipped.
            isViewVisible = true;
            // 重新设置属性
            TemplateLyt templateLyt = mMetaData.getLayout();
            if (templateLyt != null) {
                mEngineModel.getEngineViewModel()
                        .onLayoutUpdate(templateLyt, RoundCornerRelativeLayout.this, mMetaData.getSpecialState(), mMetaData.getViewHeight());
            }

            TemplateData templateData = mMetaData.getData();
            if (templateData != null) {
                mEngineModel.getEngineViewModel()
                        .onDataUpdate(templateData, RoundCornerRelativeLayout.this, mMetaData.getSpecialState(), mMetaData.getViewHeight());
            }
        }
    };

    @Keep
    public String getAppPackage() {
        // Returns an empty string when the Pack, its data or its resource source is missing; @Keep
        // stops code shrinking from removing it.
        if (mMetaData != null) {
            TemplateData data = mMetaData.getData();
            if (data != null) {
                CardResSource resSource = data.getCardResSource();
                if (resSource != null) {
                    return resSource.getPackageName();
                }
            }
        }
        return "";
    }

    @Keep
    public Bundle getCardInfoBundle() {
        // Returns null until registration; otherwise returns a new Bundle with card_id and
        // card_type "0" for a smart card or "1" for other cards.
        if (mMetaData != null) {
            Bundle ret = new Bundle();
            ret.putLong("card_id", mMetaData.getCardId());
            String cardType = mMetaData.isSmartCard() ? "0" : "1";
            ret.putString("card_type", cardType);
            return ret;
        }
        return null;
    }
}
