/*
 * Image view that clips its content to a circle or to rounded corners and can size itself from the
 * bitmap it shows. Corner radii and the circle flag come from XML in init, each corner falling
 * back to the shared corner radius. configureScaledImageView must be called before setImageBitmap
 * for scaling to apply: the bitmap width is clamped to the configured range and the height derived
 * from the proportion. When a minimum width is set, onMeasure turns these into exact specs;
 * onLayout then replaces them with the laid-out size, and onDraw clips with whatever mWidth and
 * mHeight hold.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;

public class CustomCardImageView extends AppCompatImageView {
    /**
     * Shared by scaling, measuring, layout and drawing: scaleImageView and onMeasure write a
     * wanted size, and onLayout overwrites it with the real one.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mLeftTopRadius;
    private int mRightTopRadius;
    private int mLeftBottomRadius;
    private int mRightBottomRadius;
    private boolean mIsCircle;

    /**
     * A code from CustomViewUtils.ImageProportion; 0 turns scaling off.
     */
    private int mImageProportion;
    private int mMaxWidth;
    private int mMinWidth;
    private int mRadius = 0;
    public CustomCardImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomCardImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkKolunCardRoundCornerView, 0, 0);
        try {
            /** corner radius **/
            mRadius = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_corner_radius, 0);
            mLeftTopRadius = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_left_top_corner_radius, mRadius);
            mRightTopRadius = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_right_top_corner_radius, mRadius);
            mLeftBottomRadius = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_left_bottom_corner_radius, mRadius);
            mRightBottomRadius = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_right_bottom_corner_radius, mRadius);
            mIsCircle = typedArray.getBoolean(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_is_circle, false);
        } finally {
            typedArray.recycle();
            // Placed in finally, so the background is styled even if reading the attributes
            // throws.
            CardStyleResHelper.styleImageViewBackground(context, this);
        }
    }

    private void scaleImageView(Bitmap bitmap) {
        // Example: min 100, max 300 and P_16_9; a 400 px wide bitmap gets width 300 and height
        // (int)(300 × 0.5625) = 168, while a 50 px wide one is raised to 100 with height 56.
        if (mImageProportion > 0) {
            if (bitmap != null) {
                final int inWidth = bitmap.getWidth();
                if (inWidth >= mMinWidth) {
                    if (inWidth > mMaxWidth) {
                        mWidth = mMaxWidth;
                    } else {
                        mWidth = inWidth;
                    }

                } else {
                    mWidth = mMinWidth;
                }
                float scale = CustomViewUtils.convertProportionToHeightScale(mImageProportion);
                // An unknown proportion code yields scale 0, which keeps the previous height.
                if (scale > 0) {
                    mHeight = (int) (mWidth * scale);
                }
            }
        }
    }

    public void configureScaledImageView(int proportion, int min, int max) {
        // Negative arguments become 0; a proportion of 0 disables scaling, and a minimum of 0
        // leaves measuring to the superclass.
        mImageProportion = Math.max(proportion, 0);
        mMaxWidth = Math.max(max, 0);
        mMinWidth = Math.max(min, 0);
    }

    /**
     * The circle clip is used only when the flag is set and the stored size is square; otherwise
     * the rounded-corner clip is tried, which CustomViewUtils skips when the radii do not fit.
     * Clipping comes before super.onDraw so the image is drawn inside the clip.
     */
    @Override
    public void onDraw(Canvas canvas) {
        /** Clip round corner**/
        if (mIsCircle && mWidth == mHeight) {
            CustomViewUtils.clipCircleCanvas(canvas, mWidth);
        } else {
            CustomViewUtils.clipRoundCornerCanvas(canvas, mWidth, mHeight,
                    mLeftTopRadius, mRightTopRadius, mRightBottomRadius, mLeftBottomRadius);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recording the laid-out size makes the next draw clip to the real bounds and the next
        // measure start from it.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* enforce the minimum width on both dimensions */
        if (mMinWidth > 0) {
            // Example: with minimum 100 and a wanted size of 300 × 168, the specs become EXACTLY
            // 300 and 168; before any bitmap or layout both are 100.
            mWidth = Math.max(mWidth, mMinWidth);
            mHeight = Math.max(mHeight, mMinWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            if (mHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Scaling runs first so the new wanted size is already stored for the next measure pass.
        scaleImageView(bm);
        super.setImageBitmap(bm);
    }

}
