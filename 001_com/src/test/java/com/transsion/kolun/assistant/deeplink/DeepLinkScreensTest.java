package com.transsion.kolun.assistant.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.transsion.kolun.assistant.commonbrand.activity.FunctionalActivity;
import com.transsion.kolun.assistant.deeplink.activity.AppDeepLinkActivity;
import com.transsion.kolun.assistant.deeplink.activity.WebDeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkScreensTest {

    @Test
    public void deepLinkScreensShowWhatTheLinkCarries() {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("app://vendor.example/cardtemplate/open"))
                .putExtra("is_deep_link_flag", true).putExtra("module", "cardtemplate");
        Robolectric.buildActivity(AppDeepLinkActivity.class, app).setup();
        assertEquals("Deep Link: class module== cardtemplate", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/com-example-app/detail"))
                .putExtra("is_deep_link_flag", true).putExtra("module", "news").putExtra("id", "7")
                .putExtra("name", "n").putExtra("com.transsion.kolun.assistant.EXTRA_RAW_PACKAGE", "org.other.app");
        Robolectric.buildActivity(WebDeepLinkActivity.class, web).setup();
        assertEquals("Deep Link: class module== news\nid== 7\nname== n\nurl==https://vendor.example/org-other-app/detail",
                ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(AppDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        assertEquals("Deep Link: no deep link :( ", ShadowToast.getTextOfLatestToast());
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
            public void onResume2(FunctionalActivity where) {
                calls.add("resume");
            }

            @Override
            public void onPause2(FunctionalActivity where) {
                calls.add("pause");
            }
        };
        android.os.Bundle extra = new android.os.Bundle();
        extra.putBinder("lifeCycle", callback);
        Robolectric.buildActivity(FunctionalActivity.class, new Intent().putExtra("extra", extra)).setup().pause().destroy();
        assertEquals(List.of("attach", "resume", "pause", "detach"), calls);

        FunctionalActivity alone = Robolectric.buildActivity(FunctionalActivity.class, new Intent()).setup().get();
        assertTrue(alone.isFinishing());
    }
}
