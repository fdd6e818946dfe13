/*
 * Makes the pager as tall as its tallest attached page instead of using the height the parent
 * offers. Each child is measured with the pager's width spec and a height spec built from the
 * child's own layout height, the largest measured height is kept, and that height is passed to
 * ViewPager as an exact spec.
 */
package com.transsion.kolun.assistant.smartwidget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height is the height of its tallest page.
 */

public class BannerViewPager extends ViewPager {

    public BannerViewPager(@NonNull Context context) {
        super(context);
    }

    public BannerViewPager(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children the pager measures to a height of zero.
        int measureHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // getChildMeasureSpec with no padding turns a WRAP_CONTENT child under an AT_MOST or
            // EXACTLY parent into AT_MOST, so the child reports its natural height.
            childAt.measure(widthMeasureSpec, ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, childAt.getLayoutParams().height));
            int measureHeightTemp = childAt.getMeasuredHeight();
            if (measureHeightTemp > measureHeight) {
                measureHeight = measureHeightTemp;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
