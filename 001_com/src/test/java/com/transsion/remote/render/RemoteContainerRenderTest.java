package com.transsion.remote.render;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RemoteRecyclerview;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PaymentAppEvent;
import com.transsion.kolun.assistant.host.CloudControl;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.WidgetManager;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.ui.SmartSuggestionSettingsActivity;
import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.service.KolunRemoteClient;
import com.transsion.remote.service.KolunRemoteViewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The launcher side shows the smart widget: its RemoteRecyclerviewGroup connects to the app's
 * KolunRemoteViewsService, asks for the pages and inflates the page the app serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteContainerRenderTest.ShadowWidgetService.class)
public class RemoteContainerRenderTest {
    private static final String PAY_APP = "com.example.pay";

    /**
     * Hands the views a provider pushes for all its widgets to each widget on the launcher's main
     * thread, as the system does.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            int[] ids = getAppWidgetIds(provider);
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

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
     * The app's 2x2 widget placed on the launcher's home screen, connected to the app's
     * KolunRemoteViewsService, with its page list; the pay suggestion comes before or after.
     */
    private static RemoteRecyclerview placeWidget(LauncherAppWidgetHostView[] host, boolean payFirst) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(context, KolunRemoteViewsService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(service), service, KolunRemoteClient.getInstance());
        installPayApp(context);
        // the vendor's cloud-control app serves the pay shortcut config for it
        CloudControl.install(context);
        CloudControl.set(context, "pay_shortcut_config", "{\"config\":[\"{\\\"payPackageName\\\":\\\"" + PAY_APP
                + "\\\",\\\"payShortcutId\\\":\\\"scan\\\"}\"]}");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = new ComponentName(context, SmartWidgetProvider.class);
        providerInfo.targetCellWidth = 2;
        providerInfo.targetCellHeight = 2;
        shadowOf(appWidgetManager).addBoundWidget(7, providerInfo);
        new SmartWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        if (payFirst) {
            suggestPayApp();
        }

        // the launcher puts the widget's view in its host view on the home screen
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherAppWidgetHostView hostView = new LauncherAppWidgetHostView(launcher);
        hostView.setAppWidget(7, providerInfo);
        waitFor(() -> shadowOf(appWidgetManager).getViewFor(7) != null);
        hostView.addView(shadowOf(appWidgetManager).getViewFor(7));
        launcher.setContentView(hostView);
        host[0] = hostView;
        RemoteRecyclerview pageList = ((RemoteRecyclerviewGroup) hostView.findViewById(R.id.remoteReceiver)).getContentLayout();
        int pages = payFirst ? 2 : 1;
        waitFor(() -> pageList.getAdapter() != null && pageList.getAdapter().getItemCount() == pages);
        return pageList;
    }

    private static void suggestPayApp() {
        EventBus.getDefault().post(new PaymentAppEvent(1, 0, PAY_APP, -1, System.currentTimeMillis()));
    }

    @Test
    public void theLauncherFetchesAndShowsThePagesTheWidgetAppServes() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        RemoteRecyclerview pageList = placeWidget(host, true);

        // the pay page is the second one: the user swipes to it
        pageList.scrollToPosition(1);
        waitFor(() -> showsText(host[0], "Example Pay"));
    }

    @Test
    public void aPageTheWidgetAppPushesIsInsertedAndShown() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        RemoteRecyclerview pageList = placeWidget(host, false);

        // the pay suggestion makes the app push the pay page with its views to 2x2 widgets, in
        // front of the others
        suggestPayApp();
        waitFor(() -> pageList.getAdapter().getItemCount() == 2);
        waitFor(() -> showsText(host[0], "Example Pay"));
    }

    @Test
    public void aWidgetSwitchedOffAndOnInTheSettingsShowsItsPageAgain() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        RemoteRecyclerview pageList = placeWidget(host, false);
        Context context = RuntimeEnvironment.getApplication();
        Bundle storage = new Bundle();
        storage.putString("extraInfo", "{\"showTips\":true,\"allSize\":128000000000,\"useSize\":100000000000,\"cleanSize\":2500000000}");
        WidgetManager.getInstance(context).updateWidgetInfo(storage, 17);
        String used = context.getString(R.string.widget_storage_used) + " 100.00GB / 128.00GB";
        waitFor(() -> showsText(host[0], used));

        // the storage row of the smart suggestion settings, switched off and on again
        SmartSuggestionSettingsActivity settings = Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rv_smart);
        View row = null;
        for (int i = 0; row == null || !"Storage".contentEquals(((TextView) row.findViewById(R.id.common_setting_title)).getText()); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            row = holder.itemView;
        }
        row.findViewById(R.id.rl_container).performClick();
        waitFor(() -> !showsText(host[0], used));
        row.findViewById(R.id.rl_container).performClick();
        waitFor(() -> showsText(host[0], used));

        // switched off again, the page leaves the widget source (one per process) as the other tests expect it
        row.findViewById(R.id.rl_container).performClick();
        waitFor(() -> pageList.getAdapter().getItemCount() == 1);
    }
}
