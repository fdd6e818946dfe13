package com.transsion.kolun.assistant.smartwidget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartSuggestionSettingsActivityTest {

    private static View firstRow(SmartSuggestionSettingsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_smart);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void aSuggestionSwitchIsStoredAndShownAgain() {
        SmartSuggestionSettingsActivity activity = Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup().get();
        View row = firstRow(activity);
        assertEquals("Schedule", ((TextView) row.findViewById(R.id.common_setting_title)).getText().toString());
        assertTrue(((Switch) row.findViewById(R.id.common_setting_switch)).isChecked());

        row.findViewById(R.id.rl_container).performClick();
        assertFalse(WidgetMMKV.readBoolean("appwidget-key-schedule", true));

        SmartSuggestionSettingsActivity reopened = Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup().get();
        View reopenedRow = firstRow(reopened);
        assertFalse(((Switch) reopenedRow.findViewById(R.id.common_setting_switch)).isChecked());
    }
}
