/*
 * Builds a non-cancelable PromptDialog that shows a loading view beside a message. setMessage only
 * stores the text; create() inflates the layout, applies the text, keeps the OSLoadingView, and
 * sets the window animation and soft-input mode. Unless setAppDialogFragment(true) was called,
 * dismissing the dialog releases the loading view. With that flag set, the caller releases it
 * through dismissOprate. show() is create() followed by show(), and it keeps the result.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;

public class OSLoadingBottomDialog {
    private Context mContext;
    private PromptDialog mDialog;
    private PromptDialog.Builder mBuilder;
    private String loadingText;
    private OSLoadingView mLoadingView;
    /**
     * When true, create() attaches no dismiss listener, leaving release to dismissOprate.
     */
    private boolean mAppDialogFragment;

    public OSLoadingBottomDialog(Context context) {
        this(context, false);
    }

    public OSLoadingBottomDialog(Context context, boolean isBlackView) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(context, isBlackView);
        mBuilder.setCanceledOnTouchOutside(false);
        mBuilder.setCancelable(false);
    }

    public OSLoadingBottomDialog setMessage(int stringId) {
        setMessage(mContext.getResources().getString(stringId));
        return this;
    }

    /**
     * Read only inside create(), so it must be set before create() or show().
     */
    public OSLoadingBottomDialog setMessage(String msg) {
        loadingText = msg;
        return this;
    }

    // app层DialogFragment调用OSLoadingBottomDialog时，需要先调用该方法
    public OSLoadingBottomDialog setAppDialogFragment(boolean use) {
        mAppDialogFragment = use;
        return this;
    }

    /**
     * Each call inflates a new layout and replaces mLoadingView, so the dismiss listener and
     * dismissOprate act on the view from the latest call.
     */
    public PromptDialog create() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.os_dialog_loading_bottom, null);
        TextView messageTv = view.findViewById(R.id.messageTv);
        messageTv.setText(loadingText);
        mLoadingView = view.findViewById(R.id.osLoading);
        mBuilder.setView(view);
        // Only show() stores the dialog in mDialog.
        PromptDialog dialog = mBuilder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.OsInputDialogAnimStyle);

        // Skipped in DialogFragment use, as the comment on setAppDialogFragment requires.
        if (!mAppDialogFragment) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mLoadingView != null) {
                        mLoadingView.release();
                    }
                }
            });
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        return dialog;
    }

    public PromptDialog show() {
        mDialog = create();
        mDialog.show();
        return mDialog;
    }

    /**
     * Releases the loading view from the last create(); before any create() it does nothing.
     */
    public void dismissOprate() {
        if (mLoadingView != null) {
            mLoadingView.release();
        }
    }
}
