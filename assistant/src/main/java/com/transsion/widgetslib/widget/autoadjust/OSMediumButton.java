/*
 * Lays out two single-line buttons side by side, and stacks them when either label does not fit at
 * its largest text size. The constructor calls init to inflate the layout. It then applies the
 * MediumButton attributes for the two texts, a shared color style and each button's enabled state.
 * On each measure pass, a button's listener records whether its text overflows and calls
 * judgeButtonLayout. That method reads both flags and mIsVertical, then posts a change of
 * orientation instead of applying it inside the measure callback.
 */
package com.transsion.widgetslib.widget.autoadjust;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSBigButton;

import unnamed.ResourceCompat;

public class OSMediumButton extends LinearLayout {

    private OSBigButton mFirstButton;
    private OSBigButton mSecondButton;
    private LinearLayout mRootLayout;
    private View mOccupyingSpace;
    /**
     * True while the root layout is vertical; only updateLayoutToHorizontal and
     * updateLayoutToVertical assign it.
     */
    private boolean mIsVertical;
    /**
     * Written on each measure pass by the matching button's listener, and cleared by
     * judgeButtonLayout when it posts the switch to vertical.
     */
    private boolean mIsRightButtonOverLimit;
    private boolean mIsLeftButtonOverLimit;

    public OSMediumButton(Context context) {
        this(context, null);
    }

    public OSMediumButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMediumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before the attribute loop, because the loop writes into the buttons that
        // init looks up.
        init();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MediumButton);
        int indexCount = ta.getIndexCount();
        // Only attributes present in the set are visited, so any button setting not given keeps
        // the inflated layout's value.
        for (int i = 0; i < indexCount; i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.MediumButton_first_text) {
                CharSequence text = ta.getString(index);
                mFirstButton.setText(text);
            } else if (index == R.styleable.MediumButton_second_text) {
                CharSequence text = ta.getString(index);
                mSecondButton.setText(text);
            } else if (index == R.styleable.MediumButton_style_mod) {
                int textStyle = ta.getInt(index, 0);
                // Styles 1 and 2 give both buttons the gray background, with basic and red text
                // colors. Style 3 gives a white outline. Style 0 or any other value keeps the
                // inflated style.
                switch (textStyle) {
                    case 0:
                    default:
                        break;
                    case 1:
                        mFirstButton.setTextColor(ResourceCompat.getColorStateList(context, R.color.os_platform_basic_color_selector));
                        mFirstButton.setBackgroundResource(R.drawable.os_btn_big_gray);
                        mSecondButton.setTextColor(ResourceCompat.getColorStateList(context, R.color.os_platform_basic_color_selector));
                        mSecondButton.setBackgroundResource(R.drawable.os_btn_big_gray);
                        break;
                    case 2:
                        mFirstButton.setTextColor(ResourceCompat.getColorStateList(context, R.color.os_platform_red_color_selector));
                        mFirstButton.setBackgroundResource(R.drawable.os_btn_big_gray);
                        mSecondButton.setTextColor(ResourceCompat.getColorStateList(context, R.color.os_platform_red_color_selector));
                        mSecondButton.setBackgroundResource(R.drawable.os_btn_big_gray);
                        break;
                    case 3:
                        mFirstButton.setTextColor(ResourceCompat.getColorStateList(context, R.color.os_button_on_color_outline_selector));
                        mFirstButton.setBackgroundResource(R.drawable.os_btn_big_outline_white);
                        mSecondButton.setTextColor(ResourceCompat.getColorStateList(context, R.color.os_button_on_color_outline_selector));
                        mSecondButton.setBackgroundResource(R.drawable.os_btn_big_outline_white);
                        break;
                }
            } else if (index == R.styleable.MediumButton_first_enable) {
                boolean en = ta.getBoolean(index, true);
                mFirstButton.setEnabled(en);
            } else if (index == R.styleable.MediumButton_second_enable) {
                boolean en = ta.getBoolean(index, true);
                mSecondButton.setEnabled(en);
            }
        }
        ta.recycle();
    }

    private void init() {
        // Inflates into this view, so the buttons, inner layout and spacer looked up by id below
        // are children of it.
        inflate(getContext(), R.layout.os_view_auto_adjust_double_botton_layout_base, this);
        setGravity(Gravity.CENTER);
        mFirstButton = (OSBigButton) findViewById(R.id.os_auto_aj_left_btn);
        mSecondButton = (OSBigButton) findViewById(R.id.os_auto_aj_right_btn);
        mRootLayout = (LinearLayout) findViewById(R.id.os_auto_aj_linear_layout);
        mOccupyingSpace = (View) findViewById(R.id.os_auto_aj_occupation);
        // Queues a horizontal start, which also resets mIsVertical to false.
        post(() -> updateLayoutToHorizontal());

        mFirstButton.setMaxTextLine(1);
        mSecondButton.setMaxTextLine(1);

        // Sets each button's height range and text size range to a single value, so the fit checks
        // judge a label at one fixed size and height.
        mFirstButton.setMaxButtonHeightDp(mFirstButton.getMinButtonHeightDp());
        mSecondButton.setMaxButtonHeightDp(mSecondButton.getMinButtonHeightDp());

        mFirstButton.setMinTextSizeSp(mFirstButton.getMaxTextSizeSp());
        mSecondButton.setMinTextSizeSp(mSecondButton.getMaxTextSizeSp());

        // Each measurement checks the label on one line at max text size and min letter spacing. A
        // failed check marks this button as over its limit.
        mFirstButton.registerOnMeasureListener((width, height) -> {
            mIsLeftButtonOverLimit = !mFirstButton.
                    isTextFullyVisibleInButton(mFirstButton.getText(),
                            mFirstButton.getMaxTextSizeSp(),
                            mFirstButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });

        mSecondButton.registerOnMeasureListener((width, height) -> {
            mIsRightButtonOverLimit = !mSecondButton.
                    isTextFullyVisibleInButton(mSecondButton.getText(),
                            mSecondButton.getMaxTextSizeSp(),
                            mSecondButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
    }

    /**
     * Switches to vertical when either flag is set. Switches back to horizontal when already
     * vertical, no flag is set, and the first label fits the narrower width passed to the check.
     */
    public void judgeButtonLayout() {
        if (mIsLeftButtonOverLimit || mIsRightButtonOverLimit) {
            if (!mIsVertical) {
                post(() -> {
                    updateLayoutToVertical();
                });
                // Flags are cleared only when a switch is posted. While vertical they stay set
                // until the next measurement overwrites them, which blocks the return to
                // horizontal.
                mIsLeftButtonOverLimit = false;
                mIsRightButtonOverLimit = false;
            }
        } else if (mIsVertical) {
            final int paddingLR = mFirstButton.getPaddingLeft() + mFirstButton.getPaddingRight();
            // The spacer's width is taken as the outer margin and counted twice. Example: width
            // 400, padding 40 and spacer 16 give (400 - 40 - 32) / 2 = 164 px for the check.
            final int outSideMargin = mOccupyingSpace.getWidth();
            if (mFirstButton.isTextFullyVisibleInButton(mFirstButton.getText(),
                    mFirstButton.getMaxTextSizeSp(),
                    mFirstButton.getMinLetterSpacing(), 1,
                    (mFirstButton.getWidth() - paddingLR - 2 * outSideMargin) / 2)) {
                post(() ->{
                    updateLayoutToHorizontal();
                });
            }
        }
    }

    public void updateLayoutToHorizontal() {
        mIsVertical = false;
        mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void updateLayoutToVertical() {
        mIsVertical = true;
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Returns the inflated first button for direct configuration by callers.
     */
    public OSBigButton getFirstButton() {
        return mFirstButton;
    }

    public OSBigButton getSecondButton() {
        return mSecondButton;
    }
}
