/*
 * Edit text that trims its top and bottom padding so text sits flush with the glyph bounds, and
 * keeps the soft keyboard hidden. onMeasure measures a capital H and derives two offsets, which
 * the getCompoundPadding overrides subtract from the normal padding. The constructor also turns
 * off suggestions and font padding, and focus changes dismiss any active keyboard.
 */
package com.transsion.kolun.assistant.card.widget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Custom view that offsets the position of text to improve alignment,
 * it also hides the soft keyboard through API
 *
 */
public class AlignedEditText extends AppCompatEditText {

    private static final String LATIN_CAPITAL_LETTER = "H";

    /**
     * Reused by onMeasure so each measure pass avoids allocating a Rect.
     */
    private final Rect mTempRect = new Rect();

    //Padding trimmed so the text aligns with its glyph bounds
    private int mTopPaddingOffset;
    private int mBottomPaddingOffset;

    public AlignedEditText(Context context) {
        this(context, null);
    }

    public AlignedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    @SuppressLint("WrongConstant")
    public AlignedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The keyboard is not opened on focus; onFocusChanged also hides one that is already
        // active.
        setShowSoftInputOnFocus(false);
        setIncludeFontPadding(false);
    }

    @Override
    public int getCompoundPaddingBottom() {
        return super.getCompoundPaddingBottom() - mBottomPaddingOffset;
    }

    @Override
    public int getCompoundPaddingTop() {
        return super.getCompoundPaddingTop() - mTopPaddingOffset;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Paint textPaint = getPaint();
        textPaint.getTextBounds(LATIN_CAPITAL_LETTER, 0, 1, mTempRect);
        // Offsets are set before super.onMeasure so the compound padding overrides already use
        // them, and each is capped at the real padding so the result never goes negative. E.g.
        // ascent -20, H top -15 and top padding 10 give offset min(10, 5) = 5, leaving 5.
        mTopPaddingOffset = Math.min(getPaddingTop(), (int) Math.ceil(mTempRect.top - textPaint.ascent()));
        // A descent of 6 with bottom padding 4 trims the full 4, leaving 0.
        mBottomPaddingOffset = Math.min(getPaddingBottom(), (int) Math.ceil(textPaint.descent()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * selectAll keeps the default behaviour; a selection range collapses to its start
     */
    @Override
    public void selectAll(){
        super.selectAll();
    }

    @Override
    public void setSelection(int start, int stop) {
        setSelection(start);
    }
}
