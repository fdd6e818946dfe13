/*
 * Text label drawn with a medium weight over a rounded GradientDrawable background that may carry
 * a solid or dashed stroke. init reads four corner radii, each defaulting to the shared radius,
 * plus stroke width, color and dash, a height and a background color from XML, then applies the
 * weight and builds the background once. setBackgroundColor later recolors that drawable in place
 * rather than replacing it.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.kolun.cardtemplate.R;

public class CustomLabelView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Fallback for the four corner radii; only read during init.
     */
    private int mRadius = 0;
    private int mLeftTopRadius;
    private int mRightTopRadius;
    private int mLeftBottomRadius;
    private int mRightBottomRadius;

    private int mStrokeWidth;
    private int mStrokeColor;
    private int mDashWidth;
    private int mDashGap;
    /**
     * Becomes the intrinsic height of the background drawable.
     */
    private int mSizeHeight;
    private int mBackgroundColor;

    /**
     * Skips init, so no medium weight or rounded background is set up.
     */
    public CustomLabelView(Context context) {
        super(context);
    }

    public CustomLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

            /** stroke style **/
            mStrokeWidth = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_width, 0);
            mStrokeColor = typedArray.getColor(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_color, 0);
            mDashWidth = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_dash_width, 0);
            mDashGap = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_stroke_dash_gap, 0);
            /** layout style **/
            mSizeHeight = typedArray.getDimensionPixelOffset(
                    R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_layout_size_height, 0);
            /** background **/
            mBackgroundColor = typedArray.getColor(R.styleable.SdkKolunCardRoundCornerView_sdk_koluncard_background_color, 0);

            // Runs after every field is read, since initBackground builds the drawable from them.
            setMediumFontWeight();
            initBackground();
        } finally {
            typedArray.recycle();
        }
    }

    private void initBackground() {
        // GradientDrawable takes eight values, an x and a y radius per corner in the order
        // top-left, top-right, bottom-right, bottom-left, so each corner's radius fills both slots
        // of its pair.
        float[] radius = new float[8];
        radius[0] = radius[1] = mLeftTopRadius;
        radius[2] = radius[3] = mRightTopRadius;
        radius[4] = radius[5] = mRightBottomRadius;
        radius[6] = radius[7] = mLeftBottomRadius;
        // getWidth() is read during construction, before any layout, so it returns 0 here and only
        // the height from mSizeHeight sets a real intrinsic size.
        GradientDrawable gradientDrawable = CustomViewUtils.drawBackgroundDrawable(
                getWidth(), mSizeHeight, GradientDrawable.RECTANGLE, mBackgroundColor, radius, mStrokeWidth,
                mStrokeColor, mDashWidth, mDashGap);
        setBackground(gradientDrawable);
    }

    private void setMediumFontWeight() {
        /** Set textview's style **/
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // A 1 px stroke on a FILL_AND_STROKE paint matches the medium weight of BasicTextView.
        getPaint().setStrokeWidth(1);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is stored even when the background is not a GradientDrawable, and the
        // superclass method is not called, so any other background is left as it is.
        mBackgroundColor = color;
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setColor(mBackgroundColor);
        }
    }
}
