package com.transsion.kolun.assistant.systemsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.systemsettings.provider.SuggestionSearchIndexablesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsScreensTest {

    @Test
    public void settingsSearchFindsBothEntriesOfTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider("com.transsion.kolun.assistant.systemsettings.provider", 0);
        Robolectric.buildContentProvider(SuggestionSearchIndexablesProvider.class).create(info);
        Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.transsion.kolun.assistant.systemsettings.provider/settings/indexables_raw"),
                null, null, null, null);

        assertNotNull(cursor);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(app.getString(R.string.intelligent_title), cursor.getString(cursor.getColumnIndex("title")));
        assertEquals("com.android.settings.action.EXTRA_SETTINGS", cursor.getString(cursor.getColumnIndex("intentAction")));
        cursor.moveToNext();
        assertEquals(SmartAccelerationActivity.class.getName(), cursor.getString(cursor.getColumnIndex("intentTargetClass")));
        assertEquals(app.getPackageName(), cursor.getString(cursor.getColumnIndex("intentTargetPackage")));
        cursor.close();
    }

    @Test
    public void theSettingsListOpensSmartAcceleration() {
        SystemSettingsActivity activity = Robolectric.buildActivity(SystemSettingsActivity.class,
                new Intent("com.android.settings.action.EXTRA_SETTINGS")).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(activity.bgThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.settings_holder_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.system_settings_item_name);
        assertEquals(activity.getString(R.string.smart_acceleration), name.getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(SmartAccelerationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
