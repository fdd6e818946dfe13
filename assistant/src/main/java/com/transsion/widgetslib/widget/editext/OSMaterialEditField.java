/*
 * Wraps an inflated edit text with an optional label, an error line, a character counter and a
 * rounded background. The constructor reads the OSMaterialEditField attributes into fields first,
 * and init then inflates the layout and applies them, so those two steps must stay in that order.
 * The view is its own TextWatcher: it registers on attach and unregisters on detach.
 * afterTextChanged updates the counter text and color, shows a toast at the limit and forwards
 * each edit to an optional listener. setInputNum turns the counter on with a length filter, and
 * setError toggles the error text together with a stroke on the field's background drawable.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import unnamed.ResourceCompat;

public class OSMaterialEditField extends RelativeLayout implements TextWatcher {

    private TextView mLabel, mErrorText, mNumText;
    private ExtendedEditText mEditText;
    private boolean mShowBackgroundRound;
    private Context mContext;
    private View mRootLayout, mBGLayout;
    /**
     * Corner radius in px for the field background; it stays 0, giving square corners, when the
     * radius attribute is absent.
     */
    private int mBGRadius;
    private int mNormalColor;
    private int mErrorColor;
    /**
     * Fill of the field background; updateUnderlineView adds or removes a stroke on this same
     * instance.
     */
    private GradientDrawable mGradientDrawable;
    private GradientDrawable mBackgroundGradientDrawable;
    private Drawable mBgDrawable;
    /**
     * Built from the tip text the first time the limit is reached, then reused on later hits.
     */
    private Toast mToast;
    private String mLabelText;
    private boolean mShowError;
    private OnInputNumListener mOnInputNumListener;
    /**
     * Counter limit: -1 after setInputNum with a non-positive value, 0 before setInputNum is ever
     * called.
     */
    private int mTextNum;
    private String mTipInputMax;
    private int mBackgroundRoundCornerColor;

    public interface OnInputNumListener {
        void onInputNum(Editable s, TextView mNumText);
    }

    public TextView getNumText() {
        return mNumText;
    }

    public TextView getEditTextLabel() {
        return mLabel;
    }

    public ExtendedEditText getEditText() {
        return mEditText;
    }

    public OSMaterialEditField(Context context) {
        this(context, null);
    }

    public OSMaterialEditField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMaterialEditField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Default background color, replaced if the os_ef_bg_color attribute is present.
        mBackgroundRoundCornerColor = ResourceCompat.getColor(context, R.color.os_edittext_hios_bg_color);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSMaterialEditField);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.OSMaterialEditField_os_ef_field_label) {
                mLabelText = typedArray.getString(index);
            } else if (index == R.styleable.OSMaterialEditField_os_ef_show_error) {
                mShowError = typedArray.getBoolean(index, false);
            } else if (index == R.styleable.OSMaterialEditField_os_ef_field_radius) {
                mBGRadius = typedArray.getDimensionPixelSize(index, Utils.dp2px(mContext, 6));
            } else if (index == R.styleable.OSMaterialEditField_os_ef_bg_color) {
                mBackgroundRoundCornerColor = typedArray.getColor(index, ResourceCompat.getColor(mContext,
                        R.color.os_seekbar_thumbinside_color));
            } else if (index == R.styleable.OSMaterialEditField_os_ef_show_background_round) {
                mShowBackgroundRound = typedArray.getBoolean(index, false);
            }
        }
        typedArray.recycle();
        // init runs after the loop because it reads mShowError, mLabelText, mBGRadius and
        // mShowBackgroundRound.
        init();
    }

    private void init() {
        inflate(mContext, R.layout.os_view_materal_edit_field_layout_base, this);
        mTipInputMax = mContext.getString(R.string.os_dialog_input_tip_max);
        mEditText = findViewById(R.id.os_ef_edit_field);
        mErrorText = findViewById(R.id.os_ef_edit_text_error_hint);
        // With show-error on, the error line is INVISIBLE and keeps its space, so a later error
        // does not shift the layout.
        if (mShowError) {
            mErrorText.setVisibility(View.INVISIBLE);
        }
        mRootLayout = findViewById(R.id.os_ef_second_root_layout);
        mBGLayout = findViewById(R.id.os_ef_edit_field_bg);
        mErrorColor = ResourceCompat.getColor(mContext, R.color.os_red_basic_color);
        mNormalColor = Utils.getAttrColor(mContext, R.attr.os_fill_weakest, R.color.os_fill_weakest_hios);
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(mNormalColor);
        mGradientDrawable.setCornerRadius(mBGRadius);
        mBGLayout.setBackground(mGradientDrawable);
        // mLabel stays null when no label text is set, so later code and getEditTextLabel can see
        // null.
        if (!TextUtils.isEmpty(mLabelText)) {
            mLabel = findViewById(R.id.os_ef_edit_text_label);
            mLabel.setText(mLabelText);
            mLabel.setVisibility(View.VISIBLE);
        }

        // On these builds the root gets the same dimension padding at start and end, and the label
        // gets a 2 dp margin on both sides.
        if (Utils.isXOSorITEL()) {
            setRootPaddingRelative(getResources().getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos),0,getResources().getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos),0);
            if (mLabel != null) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mLabel.getLayoutParams();
                marginLayoutParams.setMarginStart(Utils.dp2px(mContext, 2));
                marginLayoutParams.setMarginEnd(Utils.dp2px(mContext, 2));
                mLabel.setLayoutParams(marginLayoutParams);
            }
        }
        if (mShowBackgroundRound) {
            showBackgroundRoundCorner();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter is updated only after setInputNum has found it and made it visible.
        if (mNumText != null && mNumText.getVisibility() == VISIBLE) {
            int length = s.length();
            // Example with limit 10: 4 characters show 4/10, while 10 show 10/10 and the tip toast
            // again on each edit that leaves the length at 10. The length filter keeps input from
            // passing 10.
            if (length < mTextNum) {
                mNumText.setText(new StringBuilder()
                        .append(String.format("%d", length)).append("/")
                        .append(String.format("%d", mTextNum)));
            } else if (length == mTextNum) {
                mNumText.setText(new StringBuilder()
                        .append(String.format("%d", mTextNum)).append("/")
                        .append(String.format("%d", mTextNum)));
                if (!TextUtils.isEmpty(mTipInputMax)) {
                    if (mToast == null) {
                        mToast = Toast.makeText(mContext, mTipInputMax, Toast.LENGTH_LONG);
                    }
                    mToast.show();
                }
            }
            // Non-empty text gets the secondary color and empty text the quaternary color.
            if (length > 0) {
                mNumText.setTextColor(mContext.getColor(R.color.os_text_secondary_color));
            } else if (length == 0) {
                mNumText.setTextColor(mContext.getColor(R.color.os_text_quaternary_color));
            }

        }
        // Runs whether or not the counter is visible, so a listener set with a non-positive limit
        // still receives every edit.
        if (mOnInputNumListener != null) {
            mOnInputNumListener.onInputNum(s, mNumText);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mEditText.addTextChangedListener(this);
        // Called once on attach so the counter reflects any text set before the watcher was added.
        afterTextChanged(mEditText.getText());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add on attach, so repeated attach and detach cycles do not stack
        // duplicate watcher callbacks.
        mEditText.removeTextChangedListener(this);
    }

    /**
     * A non-empty error shows the text and the error stroke. Null or empty clears both, and hides
     * the line as INVISIBLE or GONE depending on show-error.
     */
    public OSMaterialEditField setError(CharSequence error) {
        if (!TextUtils.isEmpty(error)) {
            mErrorText.setText(error);
            mErrorText.setVisibility(View.VISIBLE);
            updateUnderlineView(true);
        } else {
            mErrorText.setText(error);
            mErrorText.setVisibility(mShowError ? View.INVISIBLE : View.GONE);
            updateUnderlineView(false);
        }
        return this;
    }

    public OSMaterialEditField setInputNum(int num, OnInputNumListener numListener) {
        // The counter view is looked up only here, so afterTextChanged ignores the counter until
        // this has run.
        mNumText = findViewById(R.id.os_ef_num_text);
        if (num <= 0) {
            mTextNum = -1;
            mNumText.setVisibility(View.GONE);
        } else {
            mTextNum = num;
            mNumText.setVisibility(View.VISIBLE);
            // setFilters replaces any filters already on the edit text with this single length
            // filter.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
            mNumText.setText(new StringBuilder()
                    .append(String.format("%d", mEditText.getText().length())).append("/")
                    .append(String.format("%d", num)));
        }
        mOnInputNumListener = numListener;
        return this;
    }

    public OSMaterialEditField setTipInputMax(String tipInputMax) {
        mTipInputMax = tipInputMax;
        return this;
    }

    public OSMaterialEditField setTipInputMax(int stringId) {
        return setTipInputMax(mContext.getString(stringId));
    }

    public void showBackgroundRoundCorner() {
        // mutate gives this view its own drawable state, so the tint does not carry over to other
        // users of the same resource.
        mBgDrawable = mContext.getDrawable(R.drawable.os_smooth_corner14).mutate();
        mBgDrawable.setTint(mBackgroundRoundCornerColor);
        mRootLayout.setBackground(mBgDrawable);
    }

    public void updateUnderlineView(boolean isError) {
        if (isError) {
            // Stroke width is 2 raw pixels, not dp; clearing sets the width to 0.
            mGradientDrawable.setStroke(2, mErrorColor);
        } else {
            mGradientDrawable.setStroke(0,0);
        }
    }

    public void setRootPaddingRelative(int start, int top, int end, int bottom ) {
        mRootLayout.setPaddingRelative(start, top, end, bottom );
    }

    public int getBackgroundRoundCornerColor() {
        return mBackgroundRoundCornerColor;
    }

    /**
     * Only stores the color; it takes effect the next time showBackgroundRoundCorner runs.
     */
    public void setBackgroundRoundCornerColor(int backgroundRoundCornerColor) {
        mBackgroundRoundCornerColor = backgroundRoundCornerColor;
    }
}
