package com.transsion.kolun.assistant.smartwidget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.gardedex.sdk.QuestionnaireClientTest;
import com.gardedex.sdk.QuestionnaireDataService;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.SimpleTimeZone;
import java.util.TimeZone;


/**
 * The survey widget asks the questionnaire app at 08:00; once the user has used the widgets for
 * the days and clicks the questionnaire asks for, its page shows, and a click opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartWidgetSurveyTest {

    /** The survey content of a page the app serves to the placed widget, or null. */
    private static View surveyOnPages(FrameLayout host) {
        return SmartWidgetPagesTest.pageViews(host).stream().<View>map(page -> page.findViewById(R.id.lin_survey_content))
                .filter(survey -> survey != null).findFirst().orElse(null);
    }

    @Test
    public void aQuestionnaireShowsAfterADayOfUseAndItsClickOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QuestionnaireClientTest.bindQuestionnaireService(app);
        QuestionnaireDataService.publish("s1", "{\"appName\":\"" + app.getPackageName() + "\",\"type\":1,\"triggerCond\":"
                + "\"{\\\"condition1\\\":{\\\"useDay\\\":1},\\\"condition3\\\":{\\\"clickCount\\\":1,\\\"switchCount\\\":5}}\"}",
                "https://questionnaire.example/s1");
        FrameLayout host = SmartWidgetPagesTest.placeWidget2x2();

        // the clock strikes 08:00: the widget asks the questionnaire app
        TimeZone home = TimeZone.getDefault();
        long millisOfDay = Instant.now().toEpochMilli() % 86_400_000L;
        long offset = (8 * 3_600_000L + 1_000L - millisOfDay + 86_400_000L) % 86_400_000L;
        try {
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43_200_000L ? offset - 86_400_000L : offset), "Eight"));
            EventBus.getDefault().post(new TimeTickEvent());
            SmartWidgetPagesTest.waitFor(() -> !WidgetMMKV.readString("widget_survey_config").isEmpty());
        } finally {
            TimeZone.setDefault(home);
        }
        // a click on another page, then a day of minute ticks
        app.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_CLOCK_CLICK"));
        SmartWidgetPagesTest.waitFor(() -> WidgetMMKV.readInt("widget_click_count", 0) == 1);
        for (int minute = 0; minute < 1439; minute++) {
            EventBus.getDefault().post(new TimeTickEvent());
        }
        for (int i = 0; i < 600 && WidgetMMKV.readInt("widget_use_minutes", 0) < 1439; i++) {
            Thread.sleep(100);
        }
        // a minute short of the day nothing shows; the day's last minute shows the survey
        assertNull(surveyOnPages(host));
        EventBus.getDefault().post(new TimeTickEvent());
        SmartWidgetPagesTest.waitFor(() -> surveyOnPages(host) != null);

        surveyOnPages(host).performClick();
        SmartWidgetPagesTest.waitFor(() -> surveyOnPages(host) == null && shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://questionnaire.example/s1", opened.getStringExtra("URL"));
    }
}
