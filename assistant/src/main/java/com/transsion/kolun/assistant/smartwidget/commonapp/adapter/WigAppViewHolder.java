/*
 * Binds one row of the app list. It shows the app name and keeps a Switch in step with the row's
 * WidgetAppInfo. Each switch change is reported to the listener and to WigAppManager. The row
 * background is chosen from the item's position, so the rows form one rounded group.
 */
package com.transsion.kolun.assistant.smartwidget.commonapp.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.entity.WidgetAppInfo;
import com.transsion.kolun.assistant.smartwidget.commonapp.manager.WigAppManager;

import java.util.List;
import java.util.Locale;


public class WigAppViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout layout;

    public ImageView imageView;

    public TextView textView;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch supportSwitch;

    public WigAppViewHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.wig_layout);
        imageView = itemView.findViewById(R.id.wig_img);
        textView = itemView.findViewById(R.id.wig_textview);
        supportSwitch = itemView.findViewById(R.id.switch_widget);
    }

    public void setSwitchChecked(boolean isChecked) {
        supportSwitch.setChecked(isChecked);
    }


    public void updateWidgetView(final WidgetAppInfo widgetAppInfo, int size, int position, WigAppAdapter.IAppItemClickListener listener, List<WidgetAppInfo> dataInfo) {
        if (widgetAppInfo == null || dataInfo == null || dataInfo.size() == 0) {
            return;
        }

        if(widgetAppInfo.getAppName() != null) {
            textView.setText(widgetAppInfo.getAppName());
        }

        // A tap on the whole item flips the switch from its current on-screen state, and that
        // change goes through the checked listener set below.
        itemView.setOnClickListener(v -> {
            boolean checked = supportSwitch.isChecked();
            supportSwitch.setChecked(!checked);
        });

        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // The previous binding's listener is detached first, because a recycled holder still
        // carries it and the setChecked below would otherwise report a change for the wrong item.
        supportSwitch.setOnCheckedChangeListener(null);

        supportSwitch.setChecked(dataInfo.get(position).isChecked());

        // Unlike the item click, this flips from the model's checked flag, which the listener
        // below keeps in step with the switch.
        layout.setOnClickListener(v -> {
            boolean status = widgetAppInfo.isChecked();
            supportSwitch.setChecked(!status);
        });
        // The new state is written into the model first; with no listener set, only the model
        // changes and WigAppManager is not told.
        supportSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            widgetAppInfo.setChecked(isChecked);
            if (listener != null) {
                listener.onWidgetAppItemSwitchClick(widgetAppInfo.getPackageName(), this, widgetAppInfo);
                WigAppManager.getInstance().onCommonAppSwitchChange(widgetAppInfo.getPackageName(), isChecked);
            }
        });

        // Example: with size 3, positions 0, 1 and 2 get the top, middle and bottom backgrounds,
        // and a single item gets the fully rounded one.
        if (size >= 0) {
            if (size == 1) {
                itemView.setBackgroundResource(R.drawable.widget_setting_item_conner_bg);
            } else if (position == 0) {
                itemView.setBackgroundResource(R.drawable.widget_setting_item_conner_top_bg);
            } else if (position == (size - 1)) {
                itemView.setBackgroundResource(R.drawable.widget_setting_item_conner_bottom_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.widget_setting_item_bg);
            }
        }
        WigAppManager.getInstance().getCommonAppSwitchState(widgetAppInfo.getPackageName());
    }
}
