/*
 * A Dialog subclass that shows a loading animation with a message and is configured through its
 * nested Builder. The Builder creates the dialog at once: not cancelable, centred, and given a
 * title on fold-screen devices. setMessage fills in a light or dark layout and hands the loading
 * view to the dialog. dismiss() releases that view after the normal dismissal and clears the
 * reference.
 */
package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OSLoadingView;

public class OSLoadingDialog extends Dialog {
    private OSLoadingView mOsLoading;

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOsLoading != null) {
            mOsLoading.release();
            mOsLoading = null;
        }
    }

    /**
     * Private, so instances come only from Builder.
     */
    private OSLoadingDialog(Context context) {
        super(context);
    }

    private OSLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private OSLoadingDialog mDialog;
        private Context mContext;
        private View mContainer;
        private OSLoadingView mOsLoading;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.mContext = context;
            // Any theme below 0x01000000, including the 0 passed by the one-argument constructor,
            // is replaced by R.style.OS_Dialog_Loading.
            if (theme < 0x01000000) {
                theme = R.style.OS_Dialog_Loading;
            }
            mDialog = new OSLoadingDialog(context, theme);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            // centerInPage(true) clears this title again.
            if (Utils.OS_FOLD_SCREEN_SUPPORT) {
                mDialog.setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));
            }
        }

        public Builder setMessage(int messageId) {
            return setMessage(messageId, false);
        }

        public Builder setMessage(int messageId, boolean isDark) {
            return setMessage(mContext.getResources().getString(messageId), isDark);
        }

        /**
         * 清除对话框标题
         *
         * @param center 为true时清除标题
         */
        public Builder centerInPage(boolean center) {
            if (center) {
                mDialog.setTitle(null);
            }
            return this;
        }

        public Builder setMessage(String msg) {
            return setMessage(msg, false);
        }

        /**
         * Each call inflates a fresh container and replaces the content view. isDark selects the
         * mask layout, white dots and the dark background together. The dialog's mOsLoading is set
         * here because dismiss() releases only the view stored on the dialog.
         */
        public Builder setMessage(String msg, boolean isDark) {
            mContainer = LayoutInflater.from(mContext).inflate(isDark ? R.layout.os_dialog_loading_mask : R.layout.os_dialog_loading, null, true);
            mOsLoading = mContainer.findViewById(R.id.osLoading);
            mDialog.mOsLoading = mOsLoading;
            TextView messageTv = mContainer.findViewById(R.id.messageTv);
            messageTv.setText(msg);
            if (mOsLoading != null) {
                mOsLoading.setDotColor(isDark ? R.color.os_color_white100 : R.color.os_loading_view_dot_color);
            }
            mDialog.setContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog.getWindow().setBackgroundDrawableResource(isDark ? R.drawable.os_loading_dialog_ims_bg : R.drawable.os_loading_dialog_bg);
            mDialog.getWindow().setWindowAnimations(R.style.OsInputDialogAnimStyle);
            return this;
        }

        /**
         * mDialog is always set by the constructor. Calling show() without setMessage shows a
         * dialog with no content view.
         */
        public OSLoadingDialog show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return mDialog;
        }
    }
}
