/*
 * Draws a row of filled dots centred in the view, one per item, with the dot for the current
 * position in the selected colour and the rest in the unselected colour. A caller sets the dot
 * count with setNumber and moves the highlight with setPosition, which schedules a redraw. In
 * right-to-left locales the dots keep their places but the highlight is mirrored.
 */
package com.transsion.kolun.assistant.smartwidget.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.smartwidget.R;

import java.util.Locale;

import unnamed.Logger;

public class BannerIndicator extends View {

    private int mNumber;
    private int mPosition = 0;
    private Paint mPaint = new Paint();
    private int mSelectColor;
    private int mUnSelectColor;
    private float mRadius;
    private float mSpace;

    /**
     * This constructor reads no attributes, so both colours, the radius and the spacing stay at
     * zero.
     */
    public BannerIndicator(Context context) {
        super(context, null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @SuppressLint("ResourceType")
    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        mSelectColor = typedArray.getColor(R.styleable.BannerIndicator_selectColor,
                context.getResources().getColor(R.color.widget_manager_dot_enable));
        mUnSelectColor = typedArray.getColor(R.styleable.BannerIndicator_unSelectedColor,
                context.getResources().getColor(R.color.widget_manager_dot_empty));
        Logger.log("BannerIndicator", "selectDot color: " + mSelectColor + ", unSelectColor: " + mUnSelectColor);
        // getDimension returns pixels; the 6 and 16 defaults apply only when the layout leaves out
        // the attribute.
        mRadius = typedArray.getDimension(R.styleable.BannerIndicator_radius, 6f);
        mSpace = typedArray.getDimension(R.styleable.BannerIndicator_space, 16f);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole row (dot diameters plus gaps) is centred: with width 200, radius 6, space 16
        // and three dots, the row is 36 + 32 = 68 wide, so startX = 100 - 34 = 66; the width is
        // halved in integer division first.
        float startX = getWidth() / 2 - (mRadius * 2 * mNumber + mSpace * (mNumber - 1)) / 2;

        canvas.save();
        // Right-to-left locales mirror the selected dot position
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            for (int i = mNumber - 1; i >= 0; i--) {
                // Index mNumber - mPosition - 1 mirrors the highlight, so position 0 of three dots
                // lights i = 2, the rightmost dot.
                if (i == (mNumber - mPosition - 1)) {
                    mPaint.setColor(mSelectColor);
                } else {
                    mPaint.setColor(mUnSelectColor);
                }
                // Dot i is centred at startX + radius*(2i+1) + space*i, so with the numbers above
                // dot 1 sits at 66 + 18 + 16 = 100, the view's centre.
                float circleCX = startX + mRadius * (2 * i + 1) + mSpace * i;
                canvas.drawCircle(circleCX, getHeight() / 2, mRadius, mPaint);
            }
        } else {
            for (int i = 0; i < mNumber; i++) {
                if (i == mPosition) {
                    mPaint.setColor(mSelectColor);
                } else {
                    mPaint.setColor(mUnSelectColor);
                }
                float circleCX = startX + mRadius * (2 * i + 1) + mSpace * i;
                canvas.drawCircle(circleCX, getHeight() / 2, mRadius, mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * No invalidate here, so a new count shows only on the next draw, for example after
     * setPosition; a count of zero draws nothing.
     */
    public void setNumber(int number) {
        this.mNumber = number;
    }

    public void setPosition(int position) {
        this.mPosition = position;
        invalidate();
    }
}
