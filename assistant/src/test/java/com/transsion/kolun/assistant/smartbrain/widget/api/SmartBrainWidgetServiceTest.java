/*
 * Drives the app's WidgetService over the APPService router channel with synchronous invokes. The
 * widget update finishes on AlarmController's worker thread, so that looper is idled before
 * SupportWidgetSource is checked for the new widget. A request with an empty Bundle is answered
 * with a Bundle whose code is -1, not with an exception.
 */
package com.transsion.kolun.assistant.smartbrain.widget.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.RemoteViews;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.kolun.assistant.smartwidget.widget.common.CommonWidget;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.AlarmController;

/**
 * The smart-brain WidgetService as the app registers it on the api router: another app's widget
 * reaches the smart widgets, and a request without a widget type is answered as invalid.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartBrainWidgetServiceTest {

    /**
     * Parameters are added in the order given, and invoke waits for the answer.
     */
    private static ApiResponse request(String method, Object... parameters) {
        ApiRequest.Builder builder = new ApiRequest.Builder().channel("APPService").apiName("WidgetService").apiMethod(method);
        for (Object parameter : parameters) {
            builder.addParameter(parameter);
        }
        return builder.build().invoke();
    }

    @Test
    public void anotherAppsWidgetReachesTheSmartWidgetsAndAnUntypedOneIsInvalid() {
        // The system property is overridden to "1" before any request, so the service reads it as
        // set.
        ShadowSystemProperties.override("ro.os_kolun_support", "1");
        // The RemoteViews uses this app's package and a platform layout, so it can be inflated
        // inside the test.
        RemoteViews views = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, "boarding in 20 min");
        Bundle bundle = new Bundle();
        // widgetType 2101 is the key the test later looks up in SupportWidgetSource.
        bundle.putInt("widgetType", 2101);
        bundle.putInt("displayType", 0);

        assertTrue(request("updateWidget", views, bundle).isSuccess());
        // The update completes on AlarmController's handler thread; idling its looper makes the
        // widget visible before the lookup.
        shadowOf(AlarmController.getInstance().getHandlerThread().getLooper()).idle();

        assertTrue(SupportWidgetSource.getInstance().getWidget(2101) instanceof CommonWidget);

        // The empty Bundle has no widgetType; the answer's content is expected to be a Bundle with
        // "code" set to -1.
        ApiResponse invalid = request("updateWidgetInfo", new Bundle());
        Bundle result = (Bundle) invalid.content();
        assertNotNull(result);
        assertEquals(-1, result.getInt("code"));
    }
}
