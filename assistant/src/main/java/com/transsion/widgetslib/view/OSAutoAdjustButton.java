/*
 * Button that, after each measure, picks its text size, letter spacing and measured height from
 * how many lines its text takes. onMeasure lets the superclass lay out the text, then
 * adjustButtonLayout checks the line count. At exactly mMaxTextLine lines it tries the large size,
 * then tighter spacing, then the small size, and sets the tall height; at any other count it sets
 * the short height. A registered OnMeasureListener is told afterwards. The size and spacing
 * setters only store values, which take effect at the next measure.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.transsion.widgetslib.util.OSAutoAdjustUtil;
import com.transsion.widgetslib.util.Utils;

public class OSAutoAdjustButton extends AppCompatButton {

    private int mMaxTextSizeSp = 14;
    private int mMinTextSizeSp = 12;
    private int mMaxButtonHeightDp = 55;
    private int mMinButtonHeightDp = 36;
    private int mMaxTextLine = 2;
    private int mPaddingCorrection = 8;
    private float mMaxLetterSpacing = 0.0f;
    private float mMinLetterSpacing = -0.05f;

    public int getMaxTextLine() {
        return mMaxTextLine;
    }

    public void setMaxTextLine(int maxTextLine) {
        this.mMaxTextLine = maxTextLine;
    }

    public int getMaxTextSizeSp() {
        return mMaxTextSizeSp;
    }

    public void setMaxTextSizeSp(int maxTextSizeSp) {
        this.mMaxTextSizeSp = maxTextSizeSp;
    }

    public int getMinTextSizeSp() {
        return mMinTextSizeSp;
    }

    public void setMinTextSizeSp(int minTextSizeSp) {
        this.mMinTextSizeSp = minTextSizeSp;
    }

    public int getMaxButtonHeightDp() {
        return mMaxButtonHeightDp;
    }

    public void setMaxButtonHeightDp(int maxButtonHeightDp) {
        this.mMaxButtonHeightDp = maxButtonHeightDp;
    }

    public int getPaddingCorrection() {
        return mPaddingCorrection;
    }

    public void setPaddingCorrection(int paddingCorrection) {
        this.mPaddingCorrection = paddingCorrection;
    }

    public int getMinButtonHeightDp() {
        return mMinButtonHeightDp;
    }

    public void setMinButtonHeightDp(int minButtonHeightDp) {
        this.mMinButtonHeightDp = minButtonHeightDp;
    }

    public float getMaxLetterSpacing() {
        return mMaxLetterSpacing;
    }

    public void setMaxLetterSpacing(float maxLetterSpacing) {
        this.mMaxLetterSpacing = maxLetterSpacing;
    }

    public float getMinLetterSpacing() {
        return mMinLetterSpacing;
    }

    public void setMinLetterSpacing(float minLetterSpacing) {
        this.mMinLetterSpacing = minLetterSpacing;
    }

    private OnMeasureListener mMeasureListener;

    public OSAutoAdjustButton(Context context) {
        super(context);
        init();
    }

    public OSAutoAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSAutoAdjustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Field initializers have already run at this point, so the button starts at two lines,
        // 14sp and spacing 0.
        setMaxLines(2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mMaxTextSizeSp);
        setLetterSpacing(mMaxLetterSpacing);
    }

    public boolean isTextFullyVisibleInButton(
            CharSequence buttonText, float buttonTextSize, float buttonLetterSpacing) {
        return isTextFullyVisibleInButton(buttonText, buttonTextSize, buttonLetterSpacing, mMaxTextLine);
    }

    public boolean isTextFullyVisibleInButton(
            CharSequence buttonText,
            float buttonTextSize,
            float buttonLetterSpacing,
            int maxLines) {
        return isTextFullyVisibleInButton(
                buttonText, buttonTextSize, buttonLetterSpacing, maxLines, getMeasuredWidth());
    }

    public boolean isTextFullyVisibleInButton(
            CharSequence buttonText,
            float buttonTextSize,
            float buttonLetterSpacing,
            int maxLines,
            int measuredWidth) {
        // Available width is the width less horizontal padding: for example, 300px measured with
        // 24px padding on each side leaves 252px.
        int availableWidth = measuredWidth - (getPaddingLeft() + getPaddingRight());
        return OSAutoAdjustUtil.isTextFullyVisibleSP(getContext(), buttonText, buttonTextSize, buttonLetterSpacing, maxLines, availableWidth);
    }

    private void adjustButtonLayout() {
        if (getLineCount() == mMaxTextLine) {
            if (isTextFullyVisibleInButton(getText(), mMaxTextSizeSp, mMaxLetterSpacing)) {
                setLetterSpacing(mMaxLetterSpacing);
                setTextSize(mMaxTextSizeSp);
            } else if (isTextFullyVisibleInButton(getText() + "a", mMaxTextSizeSp, mMinLetterSpacing)) {
                setLetterSpacing(mMinLetterSpacing);
                setTextSize(mMaxTextSizeSp);
            } else {
                setLetterSpacing(mMaxLetterSpacing);
                // setTextSize(float) takes sp, like the checks above; with the defaults the order
                // is 14sp at spacing 0, then 14sp at -0.05, then 12sp at 0.
                setTextSize(mMinTextSizeSp);
            }
            // Heights are given in dp and converted to pixels; with the defaults a two-line button
            // is 55dp tall.
            setMeasuredDimension(getMeasuredWidth(), Utils.dp2px(getContext(), mMaxButtonHeightDp));
        } else {
            // Any other line count gives the short 36dp default height and leaves text size and
            // spacing as an earlier pass set them.
            setMeasuredDimension(getMeasuredWidth(), Utils.dp2px(getContext(), mMinButtonHeightDp));
        }
        // Applies mMaxTextLine, which may differ from the 2 set in init, with an end ellipsis for
        // text that still overflows.
        setMaxLines(mMaxTextLine);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Line count and measured width come from this pass, before any size or spacing change
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustButtonLayout();
        if (this.mMeasureListener != null) {
            // The listener runs after the adjusted height is set and receives the specs this pass
            // was given.
            this.mMeasureListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void unregisterOnMeasureListener() {
        this.mMeasureListener = null;
    }

    public void registerOnMeasureListener(OnMeasureListener measureListener) {
        this.mMeasureListener = measureListener;
    }

    public interface OnMeasureListener {
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
    }
}
