/*
 * Wraps a PromptDialog.Builder around a progress layout with a bar, a percentage label and a
 * scrollable progress message. The constructor makes the dialog non-cancelable, applies the
 * no-button insets and inflates the view. Setters either forward to the builder or change the
 * views directly. setProgress clamps the value to the maximum and renders a percentage whose sign
 * placement depends on language and digit direction. create() and show() build a new PromptDialog
 * from the same builder on each call.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.util.Locale;

public class ProgressDialog {
    private static final String TAG = "ProgressDialog";
    private TextView mTextProgressMessage;
    private TextView mTextView;
    private View mView;
    private ProgressBar mProgressBar;
    private Context mContext;

    private PromptDialog.Builder mBuilder;
    /**
     * Serves both as the clamp and as the divisor for the percentage label.
     */
    private int mMaxProgress = 100;
    /**
     * Applied in create(). initView already ran inside the constructor, before this flag could be
     * set.
     */
    private boolean isNumRate = false;
    /**
     * Set by setTitle and setIcon. Together with a visible progress message, it enables the intro
     * top padding.
     */
    private boolean mHasTitle = false;
    private LinearLayout mLlIntro;

    public ProgressDialog(Context context) {
        this(context, false);
    }

    /**
     * mContext comes from the builder, so inflation and resources use the builder's context.
     */
    public ProgressDialog(Context context, boolean isBlackView) {
        mBuilder = new PromptDialog.Builder(context, isBlackView);
        mContext = mBuilder.getContext();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        mBuilder.setNoBtnBottomInsets(context.getResources().getDimensionPixelOffset(R.dimen.os_progress_dialog_no_btn_insets));
        // Applied directly on the builder's dialog, while the second-home branch in initView goes
        // through mBuilder.setPromptDialogPaddingTop.
        mBuilder.dialog.setPromptDialogPaddingTop(context.getResources().getDimensionPixelOffset(R.dimen.os_progress_dialog_no_btn_insets_top));
        // mView is always null at this point, so the view is inflated exactly once, here.
        if (mView == null) {
            initView();
        }
    }

    public ProgressDialog setNumRate(boolean isNumRate) {
        this.isNumRate = isNumRate;
        return this;
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.os_dialog_progress, null);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.dialog_progress_bar);
        mTextView = (TextView) mView.findViewById(R.id.dialog_progress_tv);
        mTextProgressMessage = (TextView) mView.findViewById(R.id.text_progress_message);
        // On a second-home display, the bar margins come from the _sh dimens, but only when the
        // bar's layout params are margin params.
        if(Utils.isSecondHome(mContext)){
            ViewGroup.LayoutParams layoutParams = mProgressBar.getLayoutParams();
            if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin =mContext.getResources().getDimensionPixelOffset(R.dimen.os_dialog_progress_bar_margin_top_sh);
                marginLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.os_dialog_progress_bar_margin_bottom_sh);
            }
            mBuilder.setPromptDialogPaddingTop(mContext.getResources().getDimensionPixelOffset(R.dimen.os_dialog_progress_padding_top));
        }
        // Lets a long progress message scroll inside its TextView; setProgressMessageSingleLine
        // removes this when single-line is set.
        mTextProgressMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLlIntro = (LinearLayout) mView.findViewById(R.id.ll_intro);
        if (isNumRate) {
            mTextView.setVisibility(View.VISIBLE);
        }

        mBuilder.setView(mView);
    }

    public ProgressDialog setCancelable(boolean flag) {
        mBuilder.setCancelable(flag);
        return this;
    }

    public ProgressDialog setCanceledOnTouchOutside(boolean cancel) {
        mBuilder.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PromptDialog create() {
        // Re-applied here because the constructor's initView ran while isNumRate was still false.
        if (isNumRate) {
            mTextView.setVisibility(View.VISIBLE);
        }
        PromptDialog dialog = mBuilder.create();
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        return dialog;
    }

    public PromptDialog show() {
        PromptDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public ProgressDialog setIcon(Drawable drawable) {
        mBuilder.setIcon(drawable);
        mHasTitle = true;
        dealProgressMessagePadding();
        return this;
    }

    public ProgressDialog setIcon(int resId) {
        mBuilder.setIcon(resId);
        mHasTitle = true;
        dealProgressMessagePadding();
        return this;
    }

    /**
     * Also changes later clamping and the divisor of the percentage label.
     */
    public ProgressDialog setMaxProgress(int max) {
        mMaxProgress = max;
        mProgressBar.setMax(mMaxProgress);
        return this;
    }

    public ProgressDialog setMessage(int messageId) {
        mBuilder.setMessage(messageId);
        return this;
    }

    public ProgressDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public ProgressDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getText(textId), listener);
    }

    public ProgressDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public ProgressDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getText(textId), listener);
    }

    public ProgressDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * The mView check never triggers after construction. The bar receives the clamped value. For
     * example, with max 200 and value 150 the label is 75; with value 250 the value is clamped to
     * 200 and the label is 100.
     */
    public ProgressDialog setProgress(int value) {
        if (mView == null) {
            initView();
        }
        mProgressBar.setProgress(Math.min(value, mMaxProgress));
        String lang = mContext.getResources().getConfiguration().locale.getLanguage();
        // The float cast avoids integer division: with value 1 and max 3, 0.333×100 floors to 33.
        int moreValue = (int) Math.floor((float) Math.min(value, mMaxProgress) / mMaxProgress * 100);
        // The language code comes from the resources configuration, while the digits follow
        // Locale.getDefault(). The "%%%d" pattern puts the sign first, giving "%75", and forcing
        // LTR keeps that order on screen.
        if ("tr".equals(lang) || "ar".equals(lang)) {
            mTextView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mTextView.setText(String.format(Locale.getDefault(), "%%%d", moreValue));
        } else {
            if (Utils.isRtlDigit()) {
                mTextView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                mTextView.setText(String.format(Locale.getDefault(), "%%%d", moreValue));
            } else {
                mTextView.setText(String.format(Locale.getDefault(), "%d%%", moreValue));
            }
        }
        return this;
    }

    public ProgressDialog setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        mHasTitle = true;
        dealProgressMessagePadding();
        return this;
    }


    public ProgressDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        mHasTitle = true;
        dealProgressMessagePadding();
        return this;
    }

    /**
     * Clamped to the same maximum, but it does not update the percentage label.
     */
    public ProgressDialog setSecondaryProgress(int progress) {
        if (mView == null) {
            initView();
        }
        mProgressBar.setSecondaryProgress(Math.min(progress, mMaxProgress));
        return this;
    }

    /**
     * Both this and setTitle/setIcon call dealProgressMessagePadding, so the padding is applied
     * whichever of them is called last.
     */
    public ProgressDialog setProgressMessage(CharSequence msg) {
        if (mTextProgressMessage != null) {
            mTextProgressMessage.setVisibility(View.VISIBLE);
            mTextProgressMessage.setText(msg);
        }
        dealProgressMessagePadding();
        return this;
    }

    public ProgressDialog setProgressMessage(int resId) {
        if (mTextProgressMessage != null) {
            mTextProgressMessage.setVisibility(View.VISIBLE);
            mTextProgressMessage.setText(mContext.getText(resId));
        }
        dealProgressMessagePadding();
        return this;
    }

    /**
     * Single-line mode drops the scrolling movement method; multi-line mode restores it.
     */
    public ProgressDialog setProgressMessageSingleLine(boolean singleLine) {
        if (mTextProgressMessage != null) {
            mTextProgressMessage.setSingleLine(singleLine);
            mTextProgressMessage.setMovementMethod(singleLine ? null : ScrollingMovementMethod.getInstance());
        }
        return this;
    }

    /**
     * Adds the padding only when a title or icon is set and the progress message is visible.
     * Nothing here removes it later.
     */
    private void dealProgressMessagePadding() {
        if (mTextProgressMessage.getVisibility() == View.VISIBLE && mHasTitle) {
            int paddingTop = (int) mContext.getResources().getDimension(R.dimen.os_progress_intro_padding_top);
            mLlIntro.setPadding(0, paddingTop, 0, 0);
        }
    }

}
