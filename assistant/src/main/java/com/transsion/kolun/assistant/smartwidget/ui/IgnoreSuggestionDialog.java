/*
 * A bottom dialog that asks whether to stop suggesting an app widget, naming it by the appName
 * supplied to create. Confirming reports the no-more-suggestions label with appName as the value.
 * Cancelling only dismisses the dialog, and the base class then reports onDismissed to the same
 * listener.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.smartwidget.R;

public class IgnoreSuggestionDialog extends BaseBottomDialog {
    private String appName;

    private IgnoreSuggestionDialog(OnIgnoreMenuClickListener listener) {
        super(listener);
    }

    /**
     * appName is assigned directly on the new instance rather than passed through fragment
     * arguments. It fills both the prompt text and the value reported on confirm.
     */
    public static IgnoreSuggestionDialog create(String menuItemValue, OnIgnoreMenuClickListener listener) {
        IgnoreSuggestionDialog dialog = new IgnoreSuggestionDialog(listener);
        dialog.appName = menuItemValue;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_custom_ignore_dialog, container, false);
        updateLayout(view);
        return view;
    }

    private void updateLayout(final View view) {
        final TextView confirm = view.findViewById(R.id.btnConfirm);
        String ignoreText = this.getString(R.string.do_not_suggestion_app);
        confirm.setText(ignoreText);

        TextView tv = view.findViewById(R.id.ignoreContent);
        // The prompt is the ignore_smart_widget_content format string with appName as its only
        // argument.
        String ignoreTip = String.format(this.getString(R.string.ignore_smart_widget_content), appName);
        tv.setText(ignoreTip);

        view.findViewById(R.id.ignoreConfirm).setOnClickListener(v1 -> {
            if (callback != null)
                callback.onMenuClicked(getString(R.string.no_more_suggestions), appName);
            dismissAllowingStateLoss();
        });
        // Cancel sends no menu event; the owner learns of it only through onDismissed.
        view.findViewById(R.id.ignoreCancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appName = "";
    }
}
