/*
 * A one-button bottom dialog: its OK button reports the common OK label with an empty value and
 * then dismisses the dialog. It can only be built through create, because the constructor is
 * private.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.smartwidget.R;

/**
 * <p>描述：忽略数量受限时弹出的提示框
 */
public class IgnoreLimitDialog extends BaseBottomDialog {
    private static final String TAG = "IgnoreLimitDialog";

    private IgnoreLimitDialog(OnIgnoreMenuClickListener listener) {
        super(listener);
    }

    public static IgnoreLimitDialog create(OnIgnoreMenuClickListener listener) {
        return new IgnoreLimitDialog(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, since the dialog fragment
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_ignore_number_limit, container, false);
        view.findViewById(R.id.ignoreOk).setOnClickListener(v -> {
            if (callback != null) callback.onMenuClicked(getString(R.string.common_ok_button), "");
            dismissAllowingStateLoss();
        });
        return view;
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
    public void onStop() {
        super.onStop();
        if (isRemoving()) return;
        dismissAllowingStateLoss();
    }
}
