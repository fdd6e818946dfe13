/*
 * Settings screen showing SettingsStore's toggle items in a RecyclerView under one master feature
 * switch. On every resume the items are reloaded, and the switch state is read from CardController
 * and applied to all items' enabled state. Tapping the switch's container turns the feature on
 * directly. Turning it off requires a non-cancelable confirmation dialog whose OK button calls
 * setFeatureEnabled(false). The options menu opens the privacy activity.
 */
package com.transsion.kolun.assistant.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.protocol.PrivacyActivity;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.requirement.R;
import com.transsion.widgetslib.dialog.PromptDialog;

import unnamed.SettingsStore;
import unnamed.ToggleListAdapter;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class SettingActivity extends BaseActivity {
    public Context context;
    public SettingsStore settingsStore;
    public ToggleListAdapter settingsAdapter;
    public Switch featureSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        context = this;
        // The store is attached before its items are read, and the adapter is filled before
        // initView hands it to the list.
        settingsStore = new SettingsStore();
        settingsStore.attach(this);
        settingsAdapter = new ToggleListAdapter(this);
        settingsAdapter.setItems(settingsStore.getItems());

        initView();
    }

    public final void initView() {
        setTitle(R.string.setting_title);
        RecyclerView settingsList = findViewById(R.id.settings_list);
        settingsList.setAdapter(settingsAdapter);
        settingsList.setLayoutManager(new LinearLayoutManager(this));

        featureSwitch = findViewById(R.id.title_switch);
        RelativeLayout switchContainer = findViewById(R.id.switch_container);
        // The click is taken on the container, and the current checked state decides the
        // direction. The switch's checked state is written only in setFeatureEnabled and onResume.
        switchContainer.setOnClickListener(v -> {
            if (featureSwitch.isChecked()) {
                show2ConfirmDialog();
            } else {
                setFeatureEnabled(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.agreement) {
            startActivity(new Intent(context, PrivacyActivity.class));
        }
        // Returns true for every item, including unknown ids, so no selection reaches the
        // superclass.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches and reloads on each resume to pick up changes made elsewhere; the first
        // resume repeats onCreate's load.
        settingsStore.attach(this);
        settingsAdapter.setItems(settingsStore.getItems());
        settingsAdapter.notifyDataSetChanged();
        // featureSwitch is already set because initView runs in onCreate, before any onResume.
        boolean checked = CardController.getInstance().isCardFeatureSettingsEnabled();
        featureSwitch.setChecked(checked);
        settingsAdapter.setItemsEnabled(checked);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void setFeatureEnabled(boolean enabled) {
        // CardController is notified first, then the switch and item states are made to match; the
        // two numeric arguments are passed as they are.
        CardController.getInstance().onCardFeatureSettingsStateChanged(enabled,
                12, 18);
        featureSwitch.setChecked(enabled);

        settingsAdapter.setItemsEnabled(enabled);
        settingsAdapter.notifyDataSetChanged();
    }

    private void show2ConfirmDialog() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle(R.string.disable_subtitle_title)
                .setMessage(R.string.disable_subtitle_message)
                .setNegativeButton(android.R.string.cancel, null);
        // Only the positive button disables the feature; the negative button has no listener and
        // just dismisses the dialog.
        builder.setPositiveButton(R.string.common_ok_button, this::onConfirmDisable);
        // Back and outside touches cannot dismiss the dialog, so the user must choose one of the
        // buttons.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        PromptDialog promptDialog = builder.create();
        promptDialog.show();
    }

    private void onConfirmDisable(DialogInterface dialog, int which) {
        setFeatureEnabled(false);
    }
}
