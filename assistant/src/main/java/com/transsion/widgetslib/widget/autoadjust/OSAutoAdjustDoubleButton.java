package com.transsion.widgetslib.widget.autoadjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSAutoAdjustButton;

/**
 * Holds two OSAutoAdjustButton children in one LinearLayout. It places them side by side, or
 * stacks them when either label cannot fit on one line at its largest text size.
 */
public class OSAutoAdjustDoubleButton extends RelativeLayout {

    private OSAutoAdjustButton mLeftButton;
    private OSAutoAdjustButton mRightButton;
    private LinearLayout mRootLayout;
    private View mOccupyingSpace;

    //whether the left button exceeds the possible limit
    private boolean mIsLeftButtonOverLimit;
    //whether the right button exceeds the possible limit
    private boolean mIsRightButtonOverLimit;
    //whether the button is vertical layout
    private boolean mIsVertical;

    public OSAutoAdjustDoubleButton(Context context) {
        super(context);
        init();
    }

    public OSAutoAdjustDoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSAutoAdjustDoubleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout must be inflated before the findViewById calls below, or every field is null.
     */
    private void init() {
        // init view
        inflate(getContext(), R.layout.os_view_auto_adjust_double_botton_layout_base, this);
        mLeftButton = findViewById(R.id.os_auto_aj_left_btn);
        mRightButton = findViewById(R.id.os_auto_aj_right_btn);
        mRootLayout = findViewById(R.id.os_auto_aj_linear_layout);
        mOccupyingSpace = findViewById(R.id.os_auto_aj_occupation);
        // post update to horizontal
        post(this::updateLayoutToHorizontal);
        // set max line,max button height,and min size for button, then calculate whether horizontal children button is allowed
        mLeftButton.setMaxTextLine(1);
        mRightButton.setMaxTextLine(1);
        // Pinning max height to min height and min text size to max text size stops either button
        // from adapting by shrinking its text or growing taller. Overflow then shows up in the
        // one-line check below.
        mLeftButton.setMaxButtonHeightDp(mLeftButton.getMinButtonHeightDp());
        mRightButton.setMaxButtonHeightDp(mRightButton.getMinButtonHeightDp());
        mLeftButton.setMinTextSizeSp(mLeftButton.getMaxTextSizeSp());
        mRightButton.setMinTextSizeSp(mRightButton.getMaxTextSizeSp());
        // Each measure recomputes this button's flag and re-evaluates the shared layout, so either
        // button alone can force stacking.
        mLeftButton.registerOnMeasureListener((width, height) -> {
            mIsLeftButtonOverLimit = !mLeftButton.isTextFullyVisibleInButton(mLeftButton.getText(),
                    mLeftButton.getMaxTextSizeSp(), mLeftButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
        mRightButton.registerOnMeasureListener((width, height) -> {
            mIsRightButtonOverLimit = !mRightButton.isTextFullyVisibleInButton(mRightButton.getText(),
                mRightButton.getMaxTextSizeSp(), mRightButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
    }

    /**
     * get left button
     * @return left button object
     */
    public OSAutoAdjustButton getLeftButton() {
        return mLeftButton;
    }

    /**
     * get right button
     * @return right button object
     */
    public OSAutoAdjustButton getRightButton() {
        return mRightButton;
    }

    /**
     * judge whether need to update button layout to vertical|horizontal
     */
    public void judgeButtonLayout() {
        // One overflowing label is enough to stack both buttons.
        if (mIsLeftButtonOverLimit || mIsRightButtonOverLimit) {
            // single button over limit, that what we need
            if (!mIsVertical) {
                // if current horizontal button, need to update to vertical
                post(this::updateLayoutToVertical);
                // The flags are cleared once the vertical switch is queued. The next measure pass
                // sets them again.
                mIsLeftButtonOverLimit = false;
                mIsRightButtonOverLimit = false;
            }
        } else {
            if (mIsVertical) {
                // if current vertical button, we need to judge whether need to update to horizontal
                int realPaddingLeft = mLeftButton.getPaddingLeft();
                int realPaddingRight = mLeftButton.getPaddingRight();
                // the occupying space width is subtracted twice
                int availableContentWidth = (mLeftButton.getWidth() - realPaddingLeft
                    - realPaddingRight - mOccupyingSpace.getWidth() - mOccupyingSpace.getWidth()) / 2;
                // Both buttons' texts are tested against the estimated width.
                boolean isFullyVisible = mLeftButton.isTextFullyVisibleInButton(mLeftButton.getText(),
                    mLeftButton.getMaxTextSizeSp(), mLeftButton.getMinLetterSpacing(), 1,
                    availableContentWidth)
                    && mRightButton.isTextFullyVisibleInButton(mRightButton.getText(),
                    mRightButton.getMaxTextSizeSp(), mRightButton.getMinLetterSpacing(), 1,
                    availableContentWidth);
                if (isFullyVisible) {
                    post(this::updateLayoutToHorizontal);
                }
            }
        }
    }

    /**
     * update two button layout to horizontal
     */
    public void updateLayoutToHorizontal() {
        mIsVertical = false;
        mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The casts require both buttons to be direct children of a LinearLayout in the inflated
        // layout.
        LinearLayout.LayoutParams rightBtnLp = (LinearLayout.LayoutParams) mRightButton.getLayoutParams();
        // Width 0 with weight 1 on both buttons splits the row equally, whatever the label
        // lengths.
        rightBtnLp.width = 0;
        rightBtnLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        rightBtnLp.weight = 1;
        mRightButton.setLayoutParams(rightBtnLp);
        LinearLayout.LayoutParams leftBtnLp = (LinearLayout.LayoutParams) mLeftButton.getLayoutParams();
        leftBtnLp.width = 0;
        leftBtnLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        leftBtnLp.weight = 1;
        mLeftButton.setLayoutParams(leftBtnLp);
    }

    /**
     * update two button layout to vertical
     */
    public void updateLayoutToVertical() {
        mIsVertical = true;
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightBtnLp = (LinearLayout.LayoutParams) mRightButton.getLayoutParams();
        // When stacked, each button takes the full width and only the height its content needs.
        rightBtnLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rightBtnLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mRightButton.setLayoutParams(rightBtnLp);
        LinearLayout.LayoutParams leftBtnLp = (LinearLayout.LayoutParams) mLeftButton.getLayoutParams();
        leftBtnLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        leftBtnLp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLeftButton.setLayoutParams(leftBtnLp);
    }
}
