/*
 * Shows a prompt whose title, message, view and buttons live in a PromptController that is created
 * with the dialog and shared with its Builder, so builder calls and dialog setters write into the
 * same controller. The controller turns that state into views when installContent runs: in
 * onCreate, which Dialog runs on the first show, and again on a forwarded configuration change
 * while the dialog is showing. The Builder keeps the cancel flags and listeners to itself and
 * applies them to the dialog only in create, which show also calls.
 */
package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.transsion.widgetslib.R;

/**
 * A dialog that rises from the bottom of the screen, with optional title, message, custom view and up to
 * three buttons. Its layout is built by PromptController when the dialog is first shown.
 */
public class PromptDialog extends Dialog {

    private final PromptController mPrompt;

    public PromptDialog(Context context) {
        this(context, false);
    }

    public PromptDialog(Context context, boolean blackMode) {
        // blackMode only chooses between two themes; setBlackMode below goes through the
        // controller after construction instead.
        super(context, blackMode ? R.style.OsPromptDialogBlackTheme : R.style.OsPromptDialogTheme);
        // getContext() here is the dialog's themed context, so the controller loads resources with
        // the chosen theme.
        mPrompt = new PromptController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrompt.installContent();
        Window window = getWindow();
        // After the content is installed, the window spans the full width and wraps its height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super keeps the window's title, and the controller gets the same text for the layout it
        // builds.
        super.setTitle(title);
        mPrompt.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mPrompt.setMessage(message);
    }

    public void setTitleSingleLine() {
        mPrompt.setTitleSingleLine();
    }

    public void setBlackMode() {
        mPrompt.setBlackMode();
    }

    public void setPromptDialogPaddingTop(int top) {
        mPrompt.setPromptDialogPaddingTop(top);
    }

    public Button getButton(int whichButton) {
        return mPrompt.getButton(whichButton);
    }

    public void setDimAmount(float amount) {
        Window window = getWindow();
        // The dim amount only has an effect with FLAG_DIM_BEHIND set, so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(amount);
    }

    /**
     * The button row is laid out for the screen width, so a shown dialog lays itself out again for the new
     * configuration.
     */
    public void onConfigurationChanged(Configuration configuration) {
        // Dialog defines no such callback, so whoever owns the dialog has to call this; a dialog
        // that is not showing is left alone.
        if (isShowing()) {
            mPrompt.installContent();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // The controller keeps its own copy of the flag alongside Dialog's.
        mPrompt.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // As with setCancelable, both Dialog and the controller are told.
        mPrompt.setCanceledOnTouchOutside(cancel);
    }

    public static class Builder {
        /**
         * Built together with the Builder, so every setter writes into its controller and create
         * returns this same instance each time.
         */
        public final PromptDialog dialog;
        private final PromptController mPrompt;
        /**
         * Both flags default to true and take effect only in create.
         */
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean blackMode) {
            dialog = new PromptDialog(context, blackMode);
            mPrompt = dialog.mPrompt;
        }

        public Context getContext() {
            return dialog.getContext();
        }

        public Builder setTitle(int titleId) {
            // The resource overloads resolve text and drawables through the dialog's themed
            // context.
            return setTitle(getContext().getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mPrompt.setTitle(title);
            return this;
        }

        public Builder setTopTitle(int titleId) {
            return setTopTitle(getContext().getText(titleId));
        }

        public Builder setTopTitle(CharSequence title) {
            mPrompt.setTopTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(getContext().getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            mPrompt.setMessage(message);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mPrompt.setIcon(icon);
            return this;
        }

        public Builder setIcon(int iconId) {
            return setIcon(getContext().getDrawable(iconId));
        }

        public Builder setView(View view) {
            // This overload passes layout id 0 together with the view, while the resource overload
            // passes the id with a null view.
            mPrompt.setView(0, view);
            return this;
        }

        public Builder setView(int layoutResId) {
            mPrompt.setView(layoutResId, null);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(getContext().getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPrompt.setButton(DialogInterface.BUTTON_POSITIVE, text, listener, null);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(getContext().getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPrompt.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener, null);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setNoBtnBottomInsets(int insets) {
            mPrompt.setNoBtnBottomInsets(insets);
            return this;
        }

        public Builder setPromptDialogPaddingTop(int top) {
            mPrompt.setPromptDialogPaddingTop(top);
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mPrompt.setAutoDismiss(autoDismiss);
            return this;
        }

        public Builder setInputDialog(boolean inputDialog) {
            mPrompt.setIsInputDialog(inputDialog);
            return this;
        }

        public PromptDialog create() {
            dialog.setCancelable(mCancelable);
            // Touching outside cancels only when the dialog is also cancelable, so
            // setCancelable(false) with setCanceledOnTouchOutside(true) gives false.
            dialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
            dialog.setOnCancelListener(mOnCancelListener);
            // Null listeners are passed through too, which clears any listener set earlier on the
            // dialog.
            dialog.setOnDismissListener(mOnDismissListener);
            return dialog;
        }

        public PromptDialog show() {
            PromptDialog promptDialog = create();
            // create runs first, so the flags and listeners are in place before show triggers
            // onCreate and installContent.
            promptDialog.show();
            return promptDialog;
        }
    }
}
