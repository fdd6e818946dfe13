/*
 * Draws a LinearLayout whose background is a rounded drawable, optionally stroked and dashed,
 * built from XML attributes. It can also paint a bitmap into its bottom-right area, beneath the
 * children. The constructor reads radii, colours and stroke settings once and installs the
 * drawable, and the later colour setters change that same drawable instead of replacing it. After
 * registerVisibilityEvent hands over the card Pack and engine model, each layout pass stores the
 * view height in the Pack. Each return to window visibility then re-applies the Pack's layout and
 * data through the engine's view model, and getAppPackage and getCardInfoBundle read card details
 * from the same Pack.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardResSource;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.engine.RenderEngine;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

/**
 * 支持圆角及背景设置能力的LinearLayout
 */
public class RoundCornerLinearLayout extends LinearLayout {

    private static final String TAG = "KolunTemplateLayout_liner";

    /**
     * Per-corner radii in pixels; each one defaults to mRadius when its own attribute is absent.
     */
    private int mLeftTopRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    private int mLeftBottomRadius;
    /**
     * Uniform radius from XML; it is also the radius used when rounding the background bitmap.
     */
    private int mRadius;
    private int mBackgroundColor;
    private int mWidth;
    private int mHeight;
    /**
     * Bitmap painted by drawBackgroundBitmap; every draw replaces it with its rounded copy.
     */
    private Bitmap mBackgroundBitmap;
    /**
     * Drawing needs both this flag and a non-null bitmap; the setter does not invalidate, so a
     * change shows on the next draw.
     */
    private boolean mIsBackgroundBitmapVisible;
    /**
     * Stroke and dash settings are final: they are read once in the constructor and only used to
     * build the background drawable.
     */
    private final int mStrokeWidth;
    private final int mStrokeColor;
    private final int mDashWidth;
    private final int mDashGap;
    /**
     * Height passed to the background drawable builder, 0 when the attribute is absent.
     */
    private final int mSizeHeight;
    /**
     * Null until registerVisibilityEvent, so visibility changes before registration do nothing.
     */
    private IOnWindowVisibility mIVisibility;
    private Pack mMetaData;
    private RenderEngine.EngineModel<CommonViewModel> mEngineModel;

    public RoundCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // attrs may be null for views created in code; every lookup then returns its default,
        // which gives square corners, colour 0 and no stroke.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SdkKolunCardRoundCornerView);
        mRadius = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_corner_radius, 0);
        mBackgroundColor = typedArray.getColor(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_background_color, 0);
        // The corner lookups fall back to mRadius, so mRadius must be read first. For example,
        // corner_radius 8px with only left_top set to 16px gives radii 16, 8, 8, 8.
        mLeftTopRadius = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_left_top_corner_radius,
                mRadius);
        mRightTopRadius = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_right_top_corner_radius,
                mRadius);
        mRightBottomRadius = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius,
                mRadius);
        mLeftBottomRadius = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius,
                mRadius);
        mStrokeWidth = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_width,
                0);
        mStrokeColor = typedArray.getColor(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_color,
                0);
        mDashWidth = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_dash_width,
                0);
        mDashGap = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_dash_gap,
                0);
        mSizeHeight = typedArray.getDimensionPixelOffset(
                R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_size_height,
                0);

        // The array is recycled before initBackground because every value that method needs is
        // already in fields.
        typedArray.recycle();

        initBackground();
    }

    public void setGradientBackgroundColors(int[] colors) {
        // Ignored unless the background is the GradientDrawable from initBackground and exactly
        // three colours are given.
        if (getBackground() instanceof GradientDrawable && colors.length == 3) {
            GradientDrawable drawable = (GradientDrawable) getBackground();
            drawable.setColors(colors);
        }
    }

    private void initBackground() {
        // Runs from the constructor before any layout, so getWidth() is 0 here. Each radius
        // appears twice, as the x and y radius of one corner, going clockwise from top-left.
        setBackground(CustomViewUtils.drawBackgroundDrawable(getWidth(), mSizeHeight,
                GradientDrawable.RECTANGLE, mBackgroundColor, new float[]{
                        mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius, mRightBottomRadius, mRightBottomRadius,
                        mLeftBottomRadius, mLeftBottomRadius},
                mStrokeWidth, mStrokeColor, mDashWidth, mDashGap));
    }

    /**
     * 根据设置的bitmap进行绘制
     * @param canvas 画布
     */
    private void drawBackgroundBitmap(Canvas canvas) {
        if (!mIsBackgroundBitmapVisible || mBackgroundBitmap == null) {
            return;
        }
        // Scales the bitmap to at most the dp_94 width, keeping its aspect ratio and capping its
        // height at the canvas height, then anchors it to the bottom-right corner. Example with a
        // 100px cap: a 200x100 bitmap on a 300x200 canvas gives realWidth 100, realHeight 50,
        // moveX 200 and moveY 150, so dst is (200,150)-(300,200).
        int bigWidth = mBackgroundBitmap.getWidth();
        int bigHeight = mBackgroundBitmap.getHeight();
        int maxBigWidth = getResources().getDimensionPixelSize(R.dimen.dp_94);
        int realWidth = Math.min(bigWidth, maxBigWidth);
        int realHeight = (int) Math.min(realWidth * ((float) bigHeight / bigWidth), canvas.getHeight());
        // src covers the whole bitmap, so the full image is scaled into dst.
        Rect src = new Rect(0, 0, bigWidth, bigHeight);
        int moveX = canvas.getWidth() - realWidth;
        int moveY = canvas.getHeight() - realHeight;
        // A negative offset means the bitmap is wider or taller than the view, so the destination
        // is clamped to start at the view's edge.
        RectF dst = new RectF(Math.max(moveX, 0),  Math.max(moveY, 0), canvas.getWidth(), canvas.getHeight());
        // The corner mask and the rounded copy are computed on every draw, and the copy replaces
        // mBackgroundBitmap.
        int corner = getBitmapRoundCorners(moveX, moveY);
        mBackgroundBitmap = UIUtils.toRoundBitmap(mBackgroundBitmap, mRadius, corner);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(mBackgroundBitmap, src, dst, paint);
    }

    /**
     * 获取圆角配置
     * @param x bitmap在view中的左边缘位置
     * @param y bitmap在view中的上边缘位置
     */
    private int getBitmapRoundCorners(int x, int y) {
        // Picks the mask for UIUtils.toRoundBitmap from whether the bitmap reaches the left edge
        // (x <= 0) and the top edge (y <= 0). Both edges give 0xf, left only gives 0xc, top only
        // gives 0xa and neither gives 0x8; in the earlier example x=200 and y=150, so the result
        // is 0x8.
        if (x <= 0) {
            if (y <= 0) {
                return 0xf;
            } else {
                return 0xc;
            }
        }

        if (y <= 0) {
            return 0xa;
        }

        return 0x8;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // The bitmap is drawn before super.onDraw, so it sits over the background drawable and
        // beneath the children, which are drawn later in the dispatch.
        drawBackgroundBitmap(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // super is not called, because View.setBackgroundColor would swap in a plain ColorDrawable
        // and lose the rounded corners and stroke. The colour is still stored when the background
        // is some other drawable type.
        this.mBackgroundColor = backgroundColor;
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setColor(mBackgroundColor);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.mBackgroundBitmap = bitmap;
        invalidate();
    }

    public void setBackgroundBitmapVisible(boolean visible) {
        mIsBackgroundBitmapVisible = visible;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mWidth = getWidth();
        mHeight = getHeight();
        // The stored height is what the visibility callback later passes to the view model.
        if (mMetaData != null) {
            mMetaData.setViewHeight(mHeight);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE, GONE and INVISIBLE are forwarded, and nothing is called before
        // registerVisibilityEvent.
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
        // All three fields are set together, so the callback only runs once mMetaData and
        // mEngineModel have been assigned.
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
            isViewVisible = true;
            // 重新设置属性
            TemplateLyt templateLyt = mMetaData.getLayout();
            if (templateLyt != null) {
                mEngineModel.getEngineViewModel()
                        .onLayoutUpdate(templateLyt, RoundCornerLinearLayout.this, mMetaData.getSpecialState(), mMetaData.getViewHeight());
            }

            TemplateData templateData = mMetaData.getData();
            if (templateData != null) {
                mEngineModel.getEngineViewModel()
                        .onDataUpdate(templateData, RoundCornerLinearLayout.this, mMetaData.getSpecialState(), mMetaData.getViewHeight());
            }
        }
    };

    @Keep
    public String getAppPackage() {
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
        // Returns null before registration; otherwise returns a new Bundle with the card id and
        // card_type "0" for smart cards or "1" for other cards.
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
