/*
 * Checks the app's deep-link entry point. Each link is sent as a VIEW intent: the package manager
 * must resolve it to DeepLinkActivity, which finishes at once and starts the screen the link
 * names. `show` then builds that screen and returns the toast it displays, so `open` must run
 * first and its Intent fed to `show`. Also covers an https card link that leads to its
 * `targetUrl`, and FunctionalActivity relaying its lifecycle to a callback passed as a binder.
 */
package com.transsion.kolun.assistant.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.transsion.kolun.assistant.commonbrand.activity.FunctionalActivity;
import com.transsion.kolun.assistant.deeplink.activity.AppDeepLinkActivity;
import com.transsion.kolun.assistant.deeplink.activity.ErrorActivity;
import com.transsion.kolun.assistant.deeplink.activity.WebDeepLinkActivity;
import com.transsion.kolun.assistant.deeplink.utils.DeepLinkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkScreensTest {

    @Test
    public void linksOpenTheirScreensThroughTheHandler() {
        // A link with the path `cardtemplate/open` leads to AppDeepLinkActivity, whose toast
        // reports `cardtemplate` as the module.
        assertEquals("Deep Link: class module== cardtemplate", show(open("app://vendor.example/cardtemplate/open", new Intent()),
                AppDeepLinkActivity.class));
        Intent web = open("https://vendor.example/com-example-app/detail?id=7&name=n",
                new Intent().putExtra("com.transsion.kolun.assistant.EXTRA_RAW_PACKAGE", "org.other.app"));
        // The module and query keep the link's `com-example-app`, while the url line carries
        // `org-other-app`, the dotted raw-package extra written with dashes.
        assertEquals("Deep Link: class module== com-example-app\nid== 7\nname== n\n"
                + "url==https://vendor.example/org-other-app/detail?id=7&name=n", show(web, WebDeepLinkActivity.class));
        // The `apperror` scheme routes to ErrorActivity, and the path's last segment becomes
        // `error_type`.
        assertEquals("Deep Link: class error_type== no_support",
                show(open("apperror://vendor.example/cardtemplate/no_support", new Intent()), ErrorActivity.class));
    }

    /** Starts the screen the handler asked for (it must be the expected one) and gives the toast it shows. */
    private static String show(Intent started, Class<? extends Activity> expected) {
        // A null Intent from `open` fails here with a NullPointerException rather than an
        // assertion message.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(expected, started).setup();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLinkThatMatchesNoScreenReachesNone() {
        // The handler still resolves and finishes for this link, but with no segment after
        // `cardtemplate` it starts nothing.
        assertNull(open("app://vendor.example/cardtemplate", new Intent()));
    }

    @Test
    public void aCardLinkOverHttpsOpensItsWebPage() {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkUtils.dispatchDeepLink(card, new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/cardtemplate"))
                .putExtra("targetUrl", "https://example.com/page"), false);
        // The started activity's data is the `targetUrl` extra, not the https link that was
        // dispatched.
        assertEquals(Uri.parse("https://example.com/page"), shadowOf(card).getNextStartedActivity().getData());
    }

    /** The screen the app's handler starts for the link, as the system delivers it (null when none). */
    private static Intent open(String link, Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtras(extras);
        // If the manifest had no matching intent filter, `handler` would be null and the next line
        // would throw.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DeepLinkActivity.class.getName(), handler.activityInfo.name);
        // The handler never stays on screen; it must already be finishing once `setup` returns.
        assertTrue(Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void functionalScreenReportsItsLifeToTheCallerAndClosesWithoutOne() {
        List<String> calls = new ArrayList<>();
        FunctionalActivity.LifeCycleCallback callback = new FunctionalActivity.LifeCycleCallback() {
            @Override
            public void onAttach(FunctionalActivity where) {
                calls.add("attach");
            }

            @Override
            public void onDetach(FunctionalActivity where) {
                calls.add("detach");
            }

            @Override
            public void onResume(FunctionalActivity where) {
                calls.add("resume");
            }

            @Override
            public void onPause(FunctionalActivity where) {
                calls.add("pause");
            }
        };
        android.os.Bundle extra = new android.os.Bundle();
        // `putBinder` takes an IBinder, so the callback object itself travels in the bundle under
        // `lifeCycle`, nested in the `extra` extra.
        extra.putBinder("lifeCycle", callback);
        Robolectric.buildActivity(FunctionalActivity.class, new Intent().putExtra("extra", extra)).setup().pause().destroy();
        // `setup` yields attach then resume, `pause` adds pause, and `destroy` adds detach, in
        // that order.
        assertEquals(List.of("attach", "resume", "pause", "detach"), calls);

        FunctionalActivity alone = Robolectric.buildActivity(FunctionalActivity.class, new Intent()).setup().get();
        // Without the `extra` bundle there is no callback, and the screen finishes during `setup`.
        assertTrue(alone.isFinishing());
    }
}
