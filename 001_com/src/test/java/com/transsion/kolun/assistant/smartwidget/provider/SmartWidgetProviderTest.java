package com.transsion.kolun.assistant.smartwidget.provider;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PaymentAppEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.pay.PayShortcutConfig;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.service.KolunRemoteClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.IRemoteWidgetService;

@RunWith(RobolectricTestRunner.class)
public class SmartWidgetProviderTest {
    private static final String PAY_APP = "com.example.pay";

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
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

    private static Object field(Object target, String name) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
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
        for (Object action : (java.util.List<?>) field(page, "mActions")) {
            Object nested = field(action, "mNestedViews");
            if (nested instanceof RemoteViews) {
                texts.addAll(textsOf((RemoteViews) nested, viewId));
            }
            Object value = field(action, "mValue");
            if (Integer.valueOf(viewId).equals(field(action, "mViewId")) && value instanceof CharSequence) {
                texts.add(value.toString());
            }
        }
        return texts;
    }

    @Test
    public void aWidgetUpdateServesThePageOfTheSuggestedPayAppAndItsClickHidesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installPayApp(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = new ComponentName(context, SmartWidgetProvider.class);
        shadowOf(appWidgetManager).addBoundWidget(7, providerInfo);

        // the launcher places the 2x2 widget and updates it
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7});
        new SmartWidgetProvider().onReceive(context, update);
        PayShortcutConfig.getInstance().update("{\"config\":[\"{\\\"payPackageName\\\":\\\"" + PAY_APP
                + "\\\",\\\"payShortcutId\\\":\\\"scan\\\"}\"]}");

        // the suggestion names the pay app
        EventBus.getDefault().post(new PaymentAppEvent(1, 0, PAY_APP, -1, System.currentTimeMillis()));
        IRemoteWidgetService client = IRemoteWidgetService.Stub.asInterface(KolunRemoteClient.getInstance().asBinder());
        WidgetInfo widgetInfo = new WidgetInfo(7);
        waitFor(() -> {
            try {
                return Arrays.asList(client.getPages(widgetInfo)).contains("7");
            } catch (Exception e) {
                return false;
            }
        });

        RemoteViews page = client.loadRemoteView(widgetInfo, "7", 0);
        assertEquals(Arrays.asList("Example Pay"), textsOf(page, R.id.tv_pay_app_name));

        // a click on the page reaches the pay widget, which then leaves the pages
        context.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_PAY_CLICK"));
        waitFor(() -> {
            try {
                return !Arrays.asList(client.getPages(widgetInfo)).contains("7");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
