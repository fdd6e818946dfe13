/*
 * Renders the smart widget in a Robolectric launcher, end to end. placeWidget binds widget id 7 to
 * SmartWidgetProvider and routes service binds to KolunRemoteClient. It then runs the provider's
 * update and waits until the RemoteViews, which ShadowWidgetService posts to the main looper, are
 * inflated into a LauncherAppWidgetHostView. The tests then push events or call
 * SmartRemoteWidgetClient, and use waitFor to poll the page list and the page ids held by
 * RemoteContainer's render for id 7. The EventBus, the singletons and id 7 are shared across
 * tests, and name-ascending order runs the settings test first, then the pushed-page test, which
 * needs the single page the settings test leaves behind.
 */
package com.transsion.remote.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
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
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.host.CloudControl;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.ui.SmartSuggestionSettingsActivity;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SmartRemoteWidgetClient;
import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.service.KolunRemoteClient;
import com.transsion.remote.service.KolunRemoteViewsService;
import com.transsion.remote.view.venus.VenusGroupView;
import com.transsion.remote.view.venus.VenusRenderController;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The launcher side shows the smart widget: its RemoteRecyclerviewGroup connects to the app's
 * KolunRemoteViewsService, asks for the pages and inflates the page the app serves. The widget
 * source is one per process: the settings test, which leaves no page behind, runs before the pay page ones.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = RemoteContainerRenderTest.ShadowWidgetService.class)
public class RemoteContainerRenderTest {
    /**
     * Package name used for the fake install, the cloud pay config and the payment event. Its
     * label "Example Pay" is the text the tests look for on screen.
     */
    private static final String PAY_APP = "com.example.pay";

    /**
     * Hands the views a provider pushes for all its widgets to each widget on the launcher's main
     * thread, as the system does.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Reads the ids bound to the provider at push time, so only widgets already bound
            // receive these views.
            int[] ids = getAppWidgetIds(provider);
            // Posting defers delivery until the main looper is idled, which in these tests happens
            // inside waitFor.
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
        }
    }

    /**
     * Polls up to 150 times. Each round idles the main looper by 10 ms and sleeps 20 ms of real
     * time so other threads can progress, giving roughly 3 s of real time. The final assert fails
     * the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for a TextView that is currently shown and whose text equals the given
     * string exactly. contentEquals compares styled CharSequence text by its characters.
     */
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

    /**
     * Installs PAY_APP with the label "Example Pay" and a MAIN/LAUNCHER activity, so queries for
     * launchable activities find it.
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
     * The app's 2x2 widget placed on the launcher's home screen, connected to the app's
     * KolunRemoteViewsService, with its page list; the pay suggestion comes before or after.
     */
    private static RemoteRecyclerview placeWidget(LauncherAppWidgetHostView[] host, boolean payFirst) throws Exception {
        // Every call re-registers the bind route, reinstalls the pay app and resets the cloud
        // config. As a result, each test starts from the same external setup while the widget
        // source keeps its per-process state.
        Context context = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(context, KolunRemoteViewsService.class);
        // bindService for an intent naming KolunRemoteViewsService hands back the
        // KolunRemoteClient instance as the bound service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(service), service, KolunRemoteClient.getInstance());
        installPayApp(context);
        // the vendor's cloud-control app serves the pay shortcut config for it
        CloudControl.install(context);
        // The config array holds one string that is itself escaped JSON, naming PAY_APP as
        // payPackageName and "scan" as payShortcutId.
        CloudControl.set(context, "pay_shortcut_config", "{\"config\":[\"{\\\"payPackageName\\\":\\\"" + PAY_APP
                + "\\\",\\\"payShortcutId\\\":\\\"scan\\\"}\"]}");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();
        providerInfo.provider = new ComponentName(context, SmartWidgetProvider.class);
        providerInfo.targetCellWidth = 2;
        providerInfo.targetCellHeight = 2;
        // Binds widget id 7 with a 2x2 target size. The tests later read RemoteContainer's render
        // for this same id.
        shadowOf(appWidgetManager).addBoundWidget(7, providerInfo);
        // Calling onReceive directly with an update for id 7 makes the provider push its views,
        // which arrive through ShadowWidgetService.
        new SmartWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // Posting the pay suggestion before the host view exists means the page list starts with
        // two pages instead of one.
        if (payFirst) {
            suggestPayApp();
        }

        // the launcher puts the widget's view in its host view on the home screen
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherAppWidgetHostView hostView = new LauncherAppWidgetHostView(launcher);
        hostView.setAppWidget(7, providerInfo);
        // The views arrive only once the posted update runs, so the host view cannot be filled
        // before this returns.
        waitFor(() -> shadowOf(appWidgetManager).getViewFor(7) != null);
        hostView.addView(shadowOf(appWidgetManager).getViewFor(7));
        launcher.setContentView(hostView);
        // Returns the host view through the one-element array, because the method's return value
        // is already the page list.
        host[0] = hostView;
        // The page list is the content layout of the RemoteRecyclerviewGroup inflated under id
        // remoteReceiver.
        RemoteRecyclerview pageList = ((RemoteRecyclerviewGroup) hostView.findViewById(R.id.remoteReceiver)).getContentLayout();
        int pages = payFirst ? 2 : 1;
        // Waits until the adapter exists and holds the expected count: 2 with the pay suggestion
        // first, otherwise 1.
        waitFor(() -> pageList.getAdapter() != null && pageList.getAdapter().getItemCount() == pages);
        return pageList;
    }

    private static void suggestPayApp() {
        // Posts a payment event naming PAY_APP and stamped with the current time on the shared
        // EventBus.
        EventBus.getDefault().post(new PaymentAppEvent(1, 0, PAY_APP, -1, System.currentTimeMillis()));
    }

    @Test
    public void theLauncherFetchesAndShowsThePagesTheWidgetAppServes() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        // With the pay suggestion posted first, the list opens with two pages.
        RemoteRecyclerview pageList = placeWidget(host, true);

        // the pay page is the second one: the user swipes to it
        pageList.scrollToPosition(1);
        waitFor(() -> showsText(host[0], "Example Pay"));
    }

    @Test
    public void aPageTheWidgetAppPushesIsInsertedAndShown() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        // Starts with the single page left by the earlier tests, so the pushed pay page is the
        // second one to appear.
        RemoteRecyclerview pageList = placeWidget(host, false);

        // the pay suggestion makes the app push the pay page with its views to 2x2 widgets, in
        // front of the others
        suggestPayApp();
        // The push arrives through the service connection, so both the count and the text have to
        // be polled for.
        waitFor(() -> pageList.getAdapter().getItemCount() == 2);
        waitFor(() -> showsText(host[0], "Example Pay"));
    }

    /** The user scrolls to the text and taps it; the screen hands the touch to the views under the finger. */
    private static void tap(Activity activity, String text) {
        // find returns null when no shown view carries the text, and the next line then throws a
        // NullPointerException.
        View view = find(activity.getWindow().getDecorView(), text);
        // Asking for the whole view with immediate=true scrolls any scrolling parent until the
        // view is on screen, before its position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touches the centre of the view in window coordinates. For example, a view at (0, 300)
        // measuring 200x60 is touched at (100, 330).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN followed by UP at the same time and point is what the view system treats as a
        // click. Each event is recycled after it is dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs any click handling that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same search as showsText, but returns the first match instead of a flag.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPageSwitchedOffAndOnInTheSettingsLeavesTheLauncherAndComesBack() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        RemoteRecyclerview pageList = placeWidget(host, false);
        Context context = RuntimeEnvironment.getApplication();
        // Keeps a reference to the render's page id list, whose contents change in place, so the
        // waits below can watch it.
        List<String> pages = RemoteContainer.getInstance(context).getWidgetRender(7).getWidgetPages();
        // a calendar event of today, then a to-do due soon: pages [6, 1, 0]
        SmartWidgetPagesTest.install(context, "com.transsion.calendar");
        long now = System.currentTimeMillis();
        // The event starts one minute from now and ends an hour from now, which makes it an event
        // of today.
        SmartWidgetPagesTest.TodayCalendar.ROWS.add(new Object[]{42L, "Dentist appointment", now + 60_000L, now + 3_600_000L, 0});
        Robolectric.setupContentProvider(SmartWidgetPagesTest.TodayCalendar.class, CalendarContract.AUTHORITY);
        // The user-present event makes the app recheck its sources, which adds the calendar page
        // "1" in front of "0".
        EventBus.getDefault().post(new UserPresentEvent());
        waitFor(() -> pages.equals(Arrays.asList("1", "0")));
        SmartWidgetPagesTest.install(context, "com.transsion.notebook");
        SmartWidgetPagesTest.NotebookTodos.ROWS.add(new Object[]{6, "Call the plumber", 0, now + 600_000L});
        Robolectric.setupContentProvider(SmartWidgetPagesTest.NotebookTodos.class, "com.transsion.notebook.noteprovider");
        // Sends a TIME_TICK on every poll until the to-do, due in ten minutes, adds page "6" in
        // front.
        waitFor(() -> {
            context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            return pages.equals(Arrays.asList("6", "1", "0"));
        });

        // the user taps the first page's row, then the middle page's, off and on again (a page back on comes first)
        SmartSuggestionSettingsActivity settings = Robolectric.buildActivity(SmartSuggestionSettingsActivity.class).setup().get();
        // Each row holds the settings label, the WidgetMMKV key, the page's text and its page id.
        String[][] rows = {{"To-do", "appwidget-key-todo", "Call the plumber", "6"}, {"Schedule", "appwidget-key-schedule", "Dentist appointment", "1"}};
        for (String[] row : rows) {
            // the user swipes the widget to the page, then switches it off and on in the settings
            pageList.scrollToPosition(pages.indexOf(row[3]));
            waitFor(() -> showsText(host[0], row[2]));
            tap(settings, row[0]);
            // Reads with a default of true, so getting false proves the switch wrote the value.
            assertFalse(WidgetMMKV.readBoolean(row[1], true));
            // Switching a page off removes it, dropping the list from 3 pages to 2.
            waitFor(() -> !showsText(host[0], row[2]) && pageList.getAdapter().getItemCount() == 2);
            tap(settings, row[0]);
            // Reads with a default of false, so getting true proves the switch wrote the value
            // again.
            assertTrue(WidgetMMKV.readBoolean(row[1], false));
            waitFor(() -> pageList.getAdapter().getItemCount() == 3);
            pageList.scrollToPosition(pages.indexOf(row[3]));
            waitFor(() -> showsText(host[0], row[2]));
        }

        // switched off again, both leave the widget source (one per process) as the other tests expect it
        tap(settings, "Schedule");
        tap(settings, "To-do");
        waitFor(() -> pageList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theWidgetAppSwapsTwoPagesByPosition() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        placeWidget(host, true);
        List<String> pages = RemoteContainer.getInstance(RuntimeEnvironment.getApplication()).getWidgetRender(7).getWidgetPages();
        // Expected order after the move. For example, pages [a, b] become [b, a].
        List<String> swapped = Arrays.asList(pages.get(1), pages.get(0));

        // the app moves its first page to the second place
        assertTrue(SmartRemoteWidgetClient.getInstance().moveRemoteItem(7, 0, 1, null, false));
        // The render's list is updated asynchronously, so the new order is polled for.
        waitFor(() -> pages.equals(swapped));
    }

    @Test
    public void theWidgetAppsSecondPagePushedAgainAtItsPlaceAddsNoRow() throws Exception {
        LauncherAppWidgetHostView[] host = new LauncherAppWidgetHostView[1];
        RemoteRecyclerview pageList = placeWidget(host, true);
        List<String> pages = RemoteContainer.getInstance(RuntimeEnvironment.getApplication()).getWidgetRender(7).getWidgetPages();
        List<String> before = new ArrayList<>(pages);
        // the rows the launcher's list is told were inserted and changed at the second place
        int[] insertedChanged = {0, 0};
        pageList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedChanged[0] += positionStart == 1 ? itemCount : 0;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                insertedChanged[1] += positionStart == 1 ? itemCount : 0;
            }
        });

        // Pushes the page id already at position 1 to position 1 again, and the call must be
        // accepted.
        assertTrue(SmartRemoteWidgetClient.getInstance().insertRemoteItem(7, 2, 2, pages.get(1), 1, null, new Bundle(), false, false));
        // Waits for the first notification about position 1, whichever kind it is.
        waitFor(() -> insertedChanged[0] + insertedChanged[1] > 0);
        assertEquals(before, pages);
        // The ids stay the same and nothing was inserted, so the re-push was delivered as a change
        // to the existing row.
        assertEquals(0, insertedChanged[0]);
    }

    @Test
    public void aPagesCornersKeepTheirRadiusWhenTheirRenderTypeChanges() {
        VenusGroupView corners = new VenusGroupView(RuntimeEnvironment.getApplication());
        // The radius is set before the render type, so the assertion shows that changing the type
        // keeps the earlier radius.
        corners.setRadius(40f);
        corners.setRenderType(VenusRenderController.RENDER_TYPE_SUPER_ELLIPSE);
        assertEquals(40f, corners.getVenusRenderConfig().getRadius(), 0f);
    }
}
