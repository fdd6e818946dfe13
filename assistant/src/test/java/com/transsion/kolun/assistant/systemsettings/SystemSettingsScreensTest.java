/*
 * Robolectric tests for the app's system-settings side: the content provider that feeds the
 * settings search, the settings list screen and its adapter, and the scene condition parser. The
 * list tests build SystemSettingsActivity through settingsScreen, which idles the activity's
 * background looper and the main looper in turn so the list fills, then lays the RecyclerView out
 * so its rows exist as children. sceneItem builds on settingsScreen and insists on exactly two
 * rows. The scene test installs an activity for the scene-setting action and registers a scene
 * before it reads the second row.
 */
package com.transsion.kolun.assistant.systemsettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.systemsettings.provider.SuggestionSearchIndexablesProvider;
import com.transsion.kolun.kolunscene.KolunScene;
import com.transsion.kolun.kolunscene.Scene;
import com.transsion.kolun.kolunscene.script.Condition;
import com.transsion.kolun.vendor.SmartSceneService;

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
        // The ProviderInfo the package manager holds for this authority is passed to create, which
        // attaches the provider so the resolver query below reaches it.
        ProviderInfo info = app.getPackageManager().resolveContentProvider("com.transsion.kolun.assistant.systemsettings.provider", 0);
        Robolectric.buildContentProvider(SuggestionSearchIndexablesProvider.class).create(info);
        Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.transsion.kolun.assistant.systemsettings.provider/settings/indexables_raw"),
                null, null, null, null);

        assertNotNull(cursor);
        // Two rows: the first carries the app's title and the settings extra action, and the
        // second points at SmartAccelerationActivity in this package.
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
        SystemSettingsActivity activity = settingsScreen();
        RecyclerView list = activity.findViewById(R.id.settings_holder_recycler);

        // Nothing in this test installs the scene-setting activity, so the list holds the single
        // smart acceleration row.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.system_settings_item_name);
        assertEquals(activity.getString(R.string.smart_acceleration), name.getText().toString());
        // The shadow records the started intent instead of launching it, so the next started
        // activity can be read back.
        list.getChildAt(0).performClick();
        assertEquals(SmartAccelerationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstRowHolderReboundToAMiddleRowLosesItsRoundedCorners() {
        Application app = RuntimeEnvironment.getApplication();
        SystemSettingsAdapter adapter = new SystemSettingsAdapter(app);
        for (int i = 0; i < 3; i++) {
            // Three items make position 1 a middle row, with neither the first nor the last row's
            // shape.
            adapter.items.add(new SystemSettingsAdapter.SettingsItem(i, "Row " + i, "", "row", new Intent()));
        }
        SystemSettingsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // The same holder is bound first as the top row and then as a middle row, as happens when
        // RecyclerView recycles it.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        // Eight zeros are the x and y radii of all four corners, so the assertion proves that
        // binding position 1 cleared the radii that binding position 0 set.
        assertArrayEquals(new float[8], ((GradientDrawable) holder.itemLayout.getBackground()).getCornerRadii(), 0f);
    }

    @Test
    public void theSettingsListShowsSmartScenesWithADotWhileTheSceneServiceHoldsScenes() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName sceneSettings = new ComponentName("com.scene.zeroscreen", "com.scene.zeroscreen.activity.SceneSettingActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sceneSettings);
        IntentFilter filter = new IntentFilter("com.scene.zeroscreen.activity.SCENE_SETTING");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sceneSettings, filter);
        // With the scene service emptied, the scene row is still listed but its dot stays GONE.
        SmartSceneService.getInstance().clear();
        assertEquals(View.GONE, sceneItem().findViewById(R.id.title_dot).getVisibility());

        Scene scene = new Scene.Builder().setToken(KolunScene.SCENE_MORNING).setTitle("Morning").build();
        // A scene registered through KolunScene lands in the scene service, so a freshly built
        // screen shows the dot.
        assertEquals(KolunScene.SUCCESS, KolunScene.getInstance(app).registerScene(scene));
        View item = sceneItem();
        assertEquals(View.VISIBLE, item.findViewById(R.id.title_dot).getVisibility());
        item.performClick();
        assertEquals("com.scene.zeroscreen.activity.SCENE_SETTING", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aSceneConditionWithoutOuterBracketsIsRead() {
        // No brackets surround the whole expression. In the expected RPN, the && follows
        // BLUETOOTH_ENABLED and HOTSPOT_ENABLED, and || comes last to combine WIFI_ENABLED with
        // that result, so && binds tighter.
        Condition condition = Condition.fromString("(WIFI_ENABLED) || (BLUETOOTH_ENABLED) && (HOTSPOT_ENABLED)");
        assertEquals("[ WIFI_ENABLED BLUETOOTH_ENABLED HOTSPOT_ENABLED && || ]", condition.getRpnExpression());
    }

    /** The settings screen as the system's settings open it, its list loaded and laid out. */
    private static SystemSettingsActivity settingsScreen() {
        SystemSettingsActivity activity = Robolectric.buildActivity(SystemSettingsActivity.class,
                new Intent("com.android.settings.action.EXTRA_SETTINGS")).setup().get();
        // Each round runs what one looper posted to the other; five rounds leave room for several
        // hand-offs before the list is read.
        for (int i = 0; i < 5; i++) {
            shadowOf(activity.bgThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.settings_holder_recycler);
        // A zero spec measures unconstrained; the layout then gives the list a 1080 by 2000 frame
        // so it creates row views that getChildAt can return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return activity;
    }

    /** The entry after smart acceleration in the settings list, which must be the smart scenes entry. */
    private static View sceneItem() {
        SystemSettingsActivity activity = settingsScreen();
        RecyclerView list = activity.findViewById(R.id.settings_holder_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View item = list.getChildAt(1);
        assertEquals(activity.getString(R.string.smart_scene),
                ((TextView) item.findViewById(R.id.system_settings_item_name)).getText().toString());
        return item;
    }
}
