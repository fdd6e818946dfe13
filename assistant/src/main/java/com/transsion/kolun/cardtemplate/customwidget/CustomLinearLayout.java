/*
 * Linear layout that, once told how many items share a row, measures itself no wider than one
 * item's share of the offered width. onMeasure narrows the width spec through getMaxWidth, and
 * setContainItemCount supplies the count it divides by; until a positive count is set, the offered
 * width passes unchanged.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.transsion.kolun.cardtemplate.R;

public class CustomLinearLayout extends LinearLayout {
    /*the view contain the item count*/
    private int mContainItemCount = 0;
    /**
     * Example: offered 300 px, 3 items and a gap dimension g give (300 − 2g) / 3, truncated to an
     * int; with 1 item nothing is subtracted, and 0 or a negative count returns the width
     * unchanged.
     */
    private int getMaxWidth(int currentWidth) {
        if (mContainItemCount > 0) {
            int gap = mContainItemCount - 1;
            float margins = gap*getResources().getDimension(R.dimen.dp_14);
            /*subtract the margin between the items*/
            int contentWidth = (int) (currentWidth - margins);
            currentWidth = contentWidth / mContainItemCount;
        }
        return currentWidth;
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is always AT_MOST whatever the incoming mode was, so the layout may measure
        // below the share but not above it.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMaxWidth(MeasureSpec.getSize(widthMeasureSpec)),
                MeasureSpec.AT_MOST);
        super.onMeasure(newWidthMeasureSpec,heightMeasureSpec);
    }

    public void setContainItemCount(int count) {
        mContainItemCount = count;
    }
}
