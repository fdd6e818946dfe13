/*
 * Base for bottom-anchored dialog fragments that report menu choices and dismissal to an
 * OnIgnoreMenuClickListener. onStart styles the window as a full-width, transparent sheet at the
 * bottom of the screen and hooks up dismissal. onStop closes the dialog when the host stops, and
 * onDestroy reports onDismissed and drops the listener. Subclasses inflate their own content and
 * call callback.onMenuClicked themselves.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.transsion.kolun.assistant.smartwidget.R;

import unnamed.Logger;
import unnamed.TaskScheduler;

public abstract class BaseBottomDialog extends DialogFragment {
    public static final String TAG = "BaseBottomDialog";

    /**
     * Shared with subclasses and set to null in onDestroy, so every use checks it for null first.
     */
    public OnIgnoreMenuClickListener callback;

    public BaseBottomDialog(OnIgnoreMenuClickListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is set on the dialog, which is why
        // this is done while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onDismissed();
            callback = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            try {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.windowAnimations = R.style.IgnoreDialog_AnimationStyle;
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception e) {
                Logger.i(TAG, "update dialog attr error ...");
            }
            // The listener is read when the posted task runs, not when the dismissal happens. If
            // onDestroy has already reported and cleared it by then, the posted task does nothing.
            dialog.setOnDismissListener(dialogInterface -> TaskScheduler.getInstance().post(() -> {
                OnIgnoreMenuClickListener listener = callback;
                if (listener != null) listener.onDismissed();
            }));
            setCancelable(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A fragment that is already being removed is being dismissed. Otherwise the dialog is
        // closed as the host stops, allowing state loss because this can run after state has been
        // saved.
        if (isRemoving()) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * onMenuClicked receives the chosen item's label and a related value. onDismissed can be
     * called both from the dismiss listener and from onDestroy, so implementations must tolerate a
     * second call.
     */
    public interface OnIgnoreMenuClickListener {
        void onMenuClicked(String menuItemName, String value);

        void onDismissed();
    }
}
