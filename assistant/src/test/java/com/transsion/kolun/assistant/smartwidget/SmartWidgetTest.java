/*
 * Covers the smart widget module under Robolectric. A widget update through SmartWidgetProvider is
 * followed by a data-center payment suggestion, which must appear as a widget page read back
 * through the remote widget service. Other tests cover a theme change that loads a widget skin,
 * the suggestion switch stored in WidgetMMKV, the opening of several settings screens, and the
 * matching of stored package names. Tests run in name order (a1, a2, b1, c1…), so state that
 * earlier tests leave in process-wide singletons is present for later ones. Helpers read framework
 * internals by reflection, because no launcher inflates the pages.
 */
package com.transsion.kolun.assistant.smartwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.host.CloudControl;
import com.transsion.kolun.assistant.requirement.DataCenterPush;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.CommonAppActivity;
import com.transsion.kolun.assistant.smartwidget.commonapp.manager.WigAppManager;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.settings.NoMoreSuggestionActivity;
import com.transsion.kolun.assistant.smartwidget.settings.WidgetManagerActivity;
import com.transsion.kolun.assistant.smartwidget.theme.SkinManager;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.ui.LauncherCustomsMenuActivity;
import com.transsion.kolun.assistant.smartwidget.ui.SmartSuggestionSettingsActivity;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.service.KolunRemoteClient;
import com.transsion.kolun.stub.theme.ThemeProviderStub;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppInfo;
import unnamed.IRemoteWidgetService;
import unnamed.TaskScheduler;

/**
 * The smart widget jobs: a widget update through the provider, a click on a page, the settings
 * switches and screens. The widget source is one per process, so the widget update runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmartWidgetTest {
    /**
     * The package name used for the app installed by the test, in the cloud config and in the
     * pushed suggestion.
     */
    private static final String PAY_APP = "com.example.pay";

    /**
     * Polls up to 250 times with a 20 ms sleep, about five seconds plus idling time, and idles the
     * main looper each round. A final check fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Registers the app with the shadow package manager and gives it an activity with a
     * MAIN/LAUNCHER filter, so queries for launchable apps find it.
     */
    private static void installPayApp(Context context) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PAY_APP;
        app.nonLocalizedLabel = "Example Pay";
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PAY_APP;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName(PAY_APP, PAY_APP + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Looks for a declared field by name, walking up from the runtime class to just below Object.
     * It returns null when no class in the chain declares the field, and also when the field's
     * value is null.
     */
    private static Object field(Object target, String name) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                // Opens access to fields that are not public.
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The texts a page sets on a view, nested pages included. The launcher that would inflate
     * the page's hook view is not here, so the page's actions are read instead.
     */
    private static java.util.List<String> textsOf(RemoteViews page, int viewId) throws IllegalAccessException {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Each action is checked two ways. A nested RemoteViews is searched recursively, and the
        // action's own value counts only when its view id matches and the value is text.
        for (Object action : (java.util.List<?>) field(page, "mActions")) {
            Object nested = field(action, "mNestedViews");
            if (nested instanceof RemoteViews) {
                texts.addAll(textsOf((RemoteViews) nested, viewId));
            }
            Object value = field(action, "mValue");
            // Comparing through Integer.valueOf handles actions without mViewId, where field
            // returns null, without unboxing.
            if (Integer.valueOf(viewId).equals(field(action, "mViewId")) && value instanceof CharSequence) {
                texts.add(value.toString());
            }
        }
        return texts;
    }

    @Test
    public void a1_aWidgetUpdateServesThePageOfTheSuggestedPayAppAndItsClickHidesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installPayApp(context);
        // the vendor's cloud-control app serves the pay shortcut config for it
        CloudControl.install(context);
        // The config array holds one string that is itself JSON, hence the doubled escaping. The
        // package name and shortcut id sit inside that inner string.
        CloudControl.set(context, "pay_shortcut_config", "{\"config\":[\"{\\\"payPackageName\\\":\\\"" + PAY_APP
                + "\\\",\\\"payShortcutId\\\":\\\"scan\\\"}\"]}");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = new ComponentName(context, SmartWidgetProvider.class);
        // Binds widget id 7 to SmartWidgetProvider, so the update below targets a known widget.
        shadowOf(appWidgetManager).addBoundWidget(7, providerInfo);

        // the launcher places the 2x2 widget and updates it
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7});
        // onReceive is called directly with the update intent instead of going through a
        // broadcast.
        new SmartWidgetProvider().onReceive(context, update);

        // the data center's payment suggestion names the pay app
        DataCenterPush.push("alg_payment_app", new JSONObject().put("category", TipsRecAppEvent.TYPE_SHOW_APP_PAYMENT)
                .put("app_array", new JSONArray().put(new JSONObject().put("package_name", PAY_APP))));
        // Wraps the remote client's binder as an IRemoteWidgetService to query pages.
        IRemoteWidgetService client = IRemoteWidgetService.Stub.asInterface(KolunRemoteClient.getInstance().asBinder());
        WidgetInfo widgetInfo = new WidgetInfo(7);
        // getPages may throw before the service is ready, and such failures count as "not yet".
        // The wait ends once page "7" is listed.
        waitFor(() -> {
            try {
                return Arrays.asList(client.getPages(widgetInfo)).contains("7");
            } catch (Exception e) {
                return false;
            }
        });

        // Loads that page's RemoteViews. The pay app's label must be the only text set on
        // tv_pay_app_name, nested pages included.
        RemoteViews page = client.loadRemoteView(widgetInfo, "7", 0);
        assertEquals(Arrays.asList("Example Pay"), textsOf(page, R.id.tv_pay_app_name));

        // a click on the page reaches the pay widget, which then leaves the pages
        context.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK"));
        // The click goes out as an app broadcast. Waiting for page "7" to disappear shows it was
        // handled.
        waitFor(() -> {
            try {
                return !Arrays.asList(client.getPages(widgetInfo)).contains("7");
            } catch (Exception e) {
                return false;
            }
        });
    }


    /**
     * Creates and binds the view for adapter position 0 directly from the adapter instead of
     * reading a laid-out child. The list must therefore have at least one item.
     */
    private static View firstRow(SmartSuggestionSettingsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_smart);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void a2_aThemeChangeLoadsTheWidgetSkin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri themeUri = Uri.parse(ThemeManager.THEME_HIOS_CONTENT_URI);
        // Registers ThemeProviderStub under the theme URI's authority, so the theme lookups reach
        // it.
        Robolectric.setupContentProvider(ThemeProviderStub.class, themeUri.getAuthority());
        BaseWidgetProvider.initSmartWidget(context);
        // Resets the skin first, so the assertion below starts from values other than the expected
        // skin colour.
        SkinManager.getInstance(context).resetSkin();
        assertNotEquals(0xFF2E5E2E, SkinResourcess.getInstance(context).getColor(R.color.color_clock_title));
        // Writes the theme into the provider, then init on the named scheduler handler picks it
        // up. The first wait sees theme id 6, the second sees the skin's colour applied.
        ThemeProviderStub.apply(context, themeUri, "Natural_green");
        ThemeManager.getInstance(context).init(TaskScheduler.getHandler("smart_widget_handler"));
        waitFor(() -> ThemeManager.getInstance(context).getThemeId() == 6);
        waitFor(() -> SkinResourcess.getInstance(context).getColor(R.color.color_clock_title) == 0xFF2E5E2E);
    }

    @Test
    public void b1_aSuggestionSwitchIsStoredAndShownAgain() {
        // The first row is the schedule suggestion, and it starts switched on.
        SmartSuggestionSettingsActivity activity = Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup().get();
        View row = firstRow(activity);
        assertEquals("Schedule", ((TextView) row.findViewById(R.id.common_setting_title)).getText().toString());
        assertTrue(((Switch) row.findViewById(R.id.common_setting_switch)).isChecked());

        // The click goes to the row container, not the switch. The read default is true, so false
        // proves a value was written.
        row.findViewById(R.id.rl_container).performClick();
        assertFalse(WidgetMMKV.readBoolean("appwidget-key-schedule", true));

        // A fresh activity reads the stored value, so its switch shows off.
        SmartSuggestionSettingsActivity reopened = Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup().get();
        View reopenedRow = firstRow(reopened);
        assertFalse(((Switch) reopenedRow.findViewById(R.id.common_setting_switch)).isChecked());
    }


    @Test
    public void c1_widgetManagerOpens() {
        Activity activity = Robolectric.buildActivity(WidgetManagerActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void c2_commonAppPickerOpens() {
        Activity activity = Robolectric.buildActivity(CommonAppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.wig_com_appdescribe), ((TextView) activity.findViewById(R.id.widget_describe)).getText().toString());
    }

    @Test
    public void c3_noMoreSuggestionOpens() {
        Activity activity = Robolectric.buildActivity(NoMoreSuggestionActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.no_more_suggest_activity));
    }

    @Test
    public void c4_launcherMenuOffersToIgnoreTheShownWidget() {
        // The widget module is initialised first. With widgetType 7 in the intent, the menu stays
        // open and adds a fragment tagged ignoreApps.
        BaseWidgetProvider.initSmartWidget(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherCustomsMenuActivity.class).putExtra("widgetType", 7);
        LauncherCustomsMenuActivity activity = Robolectric.buildActivity(LauncherCustomsMenuActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ignoreApps"));
    }

    @Test
    public void c5_launcherMenuWithoutAWidgetCloses() {
        // Without a widgetType extra, the menu activity finishes during setup.
        Activity activity = Robolectric.buildActivity(LauncherCustomsMenuActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void d1_anAppWhoseNameBeginsAStoredAppsNameStaysUnchecked() {
        // Stores one package name followed by the ';' separator.
        WidgetMMKV.writeString("support_app_pkgnames", "com.whatsapp.w4b;");
        // One loaded app's package name is a prefix of the stored one. The stored string must come
        // back unchanged, so only an exact name counts as stored.
        WigAppManager.getInstance().onAppLoadComplete(Arrays.asList(new AppInfo("com.whatsapp", "WhatsApp", "1"),
                new AppInfo("com.whatsapp.w4b", "WhatsApp Business", "1")));
        assertEquals("com.whatsapp.w4b;", WidgetMMKV.readString("support_app_pkgnames", ""));
    }
}
