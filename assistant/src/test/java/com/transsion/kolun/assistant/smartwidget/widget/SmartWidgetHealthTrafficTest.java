package com.transsion.kolun.assistant.smartwidget.widget;

import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.install;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.pagesShow;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.placeWidget2x2;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.waitFor;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.WidgetManager;
import com.transsion.kolun.vendor.KolunLivingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The health and data-traffic pages are served to the placed 2x2 widget from their sources: the
 * step counter's count of today, and the traffic figures the smart brain hands in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartWidgetHealthTrafficTest {
    private FrameLayout mHost;

    @Before
    public void placeWidget() throws Exception {
        mHost = placeWidget2x2();
    }

    @Test
    public void unlockingInTheEveningShowsTodaysStepsOfTheStepCounter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.transsion.healthlife", "2.4.0.10");
        // without the AI service app the kolun back-end asks the device's living service
        KolunLivingService.getInstance().setToday(4312, 180, System.currentTimeMillis());
        TimeZone home = TimeZone.getDefault();
        try {
            // a zone where it is now half past nine in the evening, the hour the health tip shows in
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
            int offset = Math.floorMod(21 * 60 + 30 - minutes + 720, 1440) - 720;
            TimeZone.setDefault(new SimpleTimeZone(offset * 60_000, "Evening"));
            EventBus.getDefault().post(new UserPresentEvent());
            String steps = context.getString(R.string.widget_weather_temperature, 4312);
            waitFor(() -> pagesShow(mHost, steps));
        } finally {
            TimeZone.setDefault(home);
        }
    }

    @Test
    public void aTrafficTipFromTheSmartBrainShowsTheRemainingData() throws Exception {
        Bundle traffic = new Bundle();
        traffic.putString("extraInfo", "{\"showTips\":true,\"todayUseTraffic\":350000000,\"setPlan\":true,"
                + "\"remainTraffic\":1500000000,\"planTraffic\":5000000000}");
        WidgetManager.getInstance(RuntimeEnvironment.getApplication()).updateWidgetInfo(traffic, 16);
        waitFor(() -> pagesShow(mHost, "1.50"));
    }
}
