/*
 * Text view whose weight, color, size and line count come from card styling. Weight is imitated by
 * drawing glyphs with FILL_AND_STROKE and a stroke of 0, 1 or 2 pixels, set from the text_style
 * XML attribute during inflation or later through setFontWeight. Color and size are looked up by
 * index through CardStyleResHelper, and a lookup result of 0 leaves the current value in place.
 * Calls to setMaxLines are clamped to the range 1 to 3.
 */
package com.transsion.kolun.cardtemplate.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;

public class BasicTextView extends androidx.appcompat.widget.AppCompatTextView {
    @IntDef({TEXT_FONT_WEIGHT_REGULAR, TEXT_FONT_WEIGHT_MEDIUM, TEXT_FONT_WEIGHT_BOLD})
    public @interface CardTextStyle {
    }
    /**
     * Font weight.
     **/
    public static final int TEXT_FONT_WEIGHT_REGULAR = 0;
    public static final int TEXT_FONT_WEIGHT_MEDIUM = 1;
    public static final int TEXT_FONT_WEIGHT_BOLD = 2;
    private static final int MIN_LINES = 1;
    private static final int MAX_LINES = 3;

    /**
     * Skips init, so no XML weight is read and the paint keeps its default style.
     */
    public BasicTextView(Context context) {
        super(context);
    }

    public BasicTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BasicTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SdkKolunCardBasicTextView, 0, 0);
        try {
            int textStyle = typedArray.getInt(R.styleable.SdkKolunCardBasicTextView_sdk_koluncard_text_style,
                    TEXT_FONT_WEIGHT_REGULAR);
            /**Set textview's style**/
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // Runs after the switch to FILL_AND_STROKE, because stroke width only thickens glyphs
            // when the paint also strokes; a missing attribute gives regular weight, which is
            // stroke 0.
            setFontWeight(textStyle);
        } finally {
            // Recycling in finally returns the array even if reading or applying the weight
            // throws.
            typedArray.recycle();
        }
    }

    private void setBasicTextColor(int textColorIndex){
        // The helper's result is handed straight to setTextColor; 0 is taken as no match and keeps
        // the current color.
        int textColorId = CardStyleResHelper.getTextColorByIndex(getContext(), textColorIndex);
        if (textColorId != 0) {
            setTextColor(textColorId);
        }
    }

    private void setBasicTextColor(int textColorIndex, int alpha) {
        int textColorId = CardStyleResHelper.getTextColorByIndex(getContext(),textColorIndex,alpha);
        if (textColorId != 0) {
            setTextColor(textColorId);
        }
    }

    public void setBasicTextSize(int styleSize){
        // The size is applied with COMPLEX_UNIT_PX, so it is taken as pixels; zero or negative
        // results are ignored.
        float textSize = CardStyleResHelper.getContentTextSizeByIndex(getContext(),styleSize);
        if (textSize>0){
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
    }

    public void setBasicTextStyle(int textColorIndex, int styleSize){
        setBasicTextColor(textColorIndex);
        setBasicTextSize(styleSize);
    }

    public void setBasicTextStyle(int textColorIndex, int alpha, int styleSize){
        setBasicTextColor(textColorIndex,alpha);
        setBasicTextSize(styleSize);
    }

    public void setFontWeight(@CardTextStyle int fontWeight) {
        // Example: MEDIUM puts a 1 px stroke around each glyph and BOLD a 2 px one; any value
        // outside the three constants falls to the default branch and removes the stroke.
        switch (fontWeight) {
            case TEXT_FONT_WEIGHT_MEDIUM:
                getPaint().setStrokeWidth(1);
                break;

            case TEXT_FONT_WEIGHT_BOLD:
                getPaint().setStrokeWidth(2);
                break;

            case TEXT_FONT_WEIGHT_REGULAR:
            default:
                getPaint().setStrokeWidth(0);
                break;
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Example: 0 or any negative becomes 1, 5 becomes 3, and 2 passes through unchanged.
        if (maxlines<MIN_LINES || maxlines>MAX_LINES){
            maxlines = maxlines<MIN_LINES?MIN_LINES:MAX_LINES;
        }
        super.setMaxLines(maxlines);
    }
}
