/*
 * Shows up to two short texts in a LinearLayout, laid out side by side or stacked. The layout
 * binding sets visibility, text size, weight, orientation and margin. The data binding sets only
 * text and colors. Text sizes are limited to 18, 14 and 12, with 14 as the fallback. The
 * horizontal gap after the first text widens with the larger of the two sizes.
 */
package com.transsion.kolun.cardtemplate.engine.view.mixtype;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.mix.ReminderInfo;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.layout.content.mix.ReminderInfoLyt;

import java.util.ArrayList;
import java.util.List;

public class ReminderInfoViewGroup {
    /**
     * Fallback size for any requested size not in mDefaultTextSizes; the value is itself in the
     * list.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    public BasicTextView mTextViewOne;
    public BasicTextView mTextViewTwo;
    public LinearLayout mLayoutView;
    public Context mContext;
    /**
     * Allowed text sizes, filled once by the constructor.
     */
    public final List<Integer> mDefaultTextSizes = new ArrayList<>();

    public ReminderInfoViewGroup(View view) {
        mTextViewOne = view.findViewById(R.id.sdk_koluncard_reminder_info_text_one);
        mTextViewTwo = view.findViewById(R.id.sdk_koluncard_reminder_info_text_two);
        mLayoutView = view.findViewById(R.id.sdk_koluncard_reminder_info);
        mContext = view.getContext();
        initDefaultTextSizes();
    }

    private void configureTextViewMargins(ReminderInfoLyt lyt) {
        // Only the first text view's margins change. Vertical layouts get a zero bottom margin.
        // Horizontal layouts get a zero right margin when either text is hidden, or otherwise a
        // gap set by the larger size: 12 uses dp_1, 14 uses dp_2 and 18 uses dp_3. Example: sizes
        // 12 and 18 give 18, so dp_3. Sizes are normalized before this runs, so the default case
        // is not reached while the list holds only those three values.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextViewOne.getLayoutParams();
        if (lyt.isLayoutVertical()) {
            params.bottomMargin = 0;
        } else {
            if (lyt.isTextOneInvisible() || lyt.isTextTwoInvisible()) {
                params.rightMargin = 0;
            } else {
                int maxTextSize = Math.max(lyt.getTextOneSize(), lyt.getTextTwoSize());
                switch (maxTextSize) {
                    case 12:
                        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
                        break;
                    case 14:
                        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
                        break;
                    case 18:
                        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);
                        break;
                    default:
                        break;
                }
            }
        }
        mTextViewOne.setLayoutParams(params);
    }

    private void initDefaultTextSizes() {
        mDefaultTextSizes.add(18);
        mDefaultTextSizes.add(14);
        mDefaultTextSizes.add(12);
    }

    private void setTextFontWeight(BasicTextView textView, boolean isBold) {
        if (isBold) {
            textView.setFontWeight(Typeface.BOLD);
        } else {
            textView.setFontWeight(Typeface.NORMAL);
        }
    }

    private void setValidTextSizes(ReminderInfoLyt lyt) {
        int textOneSize = lyt.getTextOneSize();
        int textTwoSize = lyt.getTextTwoSize();
        // Any size outside the allowed list becomes 14; for example, 16 becomes 14 while 12 stays
        // 12.
        if (!mDefaultTextSizes.contains(textOneSize)) {
            textOneSize = DEFAULT_TEXT_SIZE;
        }
        if (!mDefaultTextSizes.contains(textTwoSize)) {
            textTwoSize = DEFAULT_TEXT_SIZE;
        }
        // Normalized sizes are written back into the layout object, so configureTextViewMargins
        // reads allowed values.
        lyt.setTextOneSize(textOneSize);
        lyt.setTextTwoSize(textTwoSize);
        mTextViewOne.setTextSize(textOneSize);
        mTextViewTwo.setTextSize(textTwoSize);
    }

    public void onBindViews(ReminderInfo info, ReminderInfoLyt lyt) {
        // Layout runs before data, although the two touch disjoint properties.
        onBindViews(lyt);
        onBindViews(info);
    }

    public void onBindViews(ReminderInfo info) {
        if (info != null) {
            mTextViewOne.setText(info.getTextOne());
            mTextViewTwo.setText(info.getTextTwo());
            // Text color
            mTextViewOne.setTextColor(info.getTextOneColor());
            mTextViewTwo.setTextColor(info.getTextTwoColor());
        }
    }

    public void onBindViews(ReminderInfoLyt lyt) {
        if (lyt != null) {
            // A non-null layout always shows the group; a null layout hides the whole group
            // instead.
            mLayoutView.setVisibility(View.VISIBLE);
            setValidTextSizes(lyt);
            // Setting Weight
            setTextFontWeight(mTextViewOne, lyt.isTextOneBold());
            setTextFontWeight(mTextViewTwo, lyt.isTextTwoBold());
            // Text visibility
            mTextViewOne.setVisibility(lyt.isTextOneInvisible() ? View.GONE : View.VISIBLE);
            mTextViewTwo.setVisibility(lyt.isTextTwoInvisible() ? View.GONE : View.VISIBLE);
            // Layout orientation
            if (lyt.isLayoutVertical()) {
                mLayoutView.setOrientation(LinearLayout.VERTICAL);
            } else {
                mLayoutView.setOrientation(LinearLayout.HORIZONTAL);
            }
            configureTextViewMargins(lyt);
        } else {
            mLayoutView.setVisibility(View.GONE);
        }
    }
}
