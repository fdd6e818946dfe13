package com.transsion.kolun.assistant.smartwidget.widget;

import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.install;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.pageViews;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.pagesShow;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.placeWidget2x2;
import static com.transsion.kolun.assistant.smartwidget.widget.SmartWidgetPagesTest.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.transsion.kolun.assistant.AssistantApplication;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OxygenBusStartEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.AlarmInfo;
import unnamed.AlarmListenerRegistry;

/**
 * The tips widgets and the alarm tips on the placed 2x2 widget. A phone without the advanced
 * widgets shows the tips app's guide; one whose system reports them (kolun support on an OS 12+
 * build) shows the new OS version at first sight and the alarm clock's tips instead, both drawn as
 * images, which native graphics render on a phone's xxhdpi screen (the version is drawn at fixed
 * pixel positions). Each graphics mode runs in its own sandbox, so each phone registers its own
 * widgets. The widgets stay registered from a sandbox's first test on, while
 * its broadcast receivers do not: only the guide, alone in its sandbox, is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SmartWidgetSkillTest {
    private FrameLayout mHost;

    /** A phone whose system properties report the kolun features on OS 15. */
    public static class AdvancedWidgetPhone extends AssistantApplication {
        @Override
        protected void attachBaseContext(Context base) {
            ShadowSystemProperties.override("ro.os_kolun_support", "1");
            ShadowSystemProperties.override("ro.tranos.version", "15.0.0");
            super.attachBaseContext(base);
        }
    }

    /** Whether a page the app serves to the placed widget shows the image in the view. */
    private static boolean pagesDraw(FrameLayout host, int viewId, Bitmap image) {
        return pageViews(host).stream().<View>map(page -> page.findViewById(viewId)).anyMatch(view -> view instanceof ImageView
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().sameAs(image));
    }

    private final TimeZone mHome = TimeZone.getDefault();

    /**
     * The tips app is on the phone when the 2x2 widget is placed, at midday, so that the alarms
     * an hour around now fall on today.
     */
    @Before
    public void placeWidgetWithTheTipsApp() throws Exception {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        TimeZone.setDefault(new SimpleTimeZone(Math.floorMod(12 * 60 - minutes + 720, 1440) * 60_000 - 720 * 60_000, "Midday"));
        install(RuntimeEnvironment.getApplication(), "com.transsion.tips");
        mHost = placeWidget2x2();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mHome);
    }

    @Test
    public void theTipsGuideShowsUntilItIsTapped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String guide = context.getString(R.string.widget_skill_description_guid);
        waitFor(() -> pagesShow(mHost, guide));
        context.sendBroadcast(new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SKILL_WIDGET_CLICK"));
        waitFor(() -> !pagesShow(mHost, guide));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = AdvancedWidgetPhone.class)
    public void aNewOsVersionShowsItsNumberAtFirstSight() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap version = CommonUtil.getBitmapForString(context, "15.0", R.dimen.common_dp_65, R.dimen.common_dp_28,
                R.color.color_osversion_text, R.dimen.common_dp_36, 90, 85, R.font.font_digital_regular_hios_12_0, true);
        waitFor(() -> pagesDraw(mHost, R.id.iv_os_number, version));
    }

    /** The alarm clock's alarm at the time, and the image of that time as the alarm tips draw it. */
    private static Bitmap showAlarm(AlarmInfo alarm, Calendar time) {
        Context context = RuntimeEnvironment.getApplication();
        alarm.alarmId = alarm.id;
        alarm.hour = time.get(Calendar.HOUR_OF_DAY);
        alarm.minute = time.get(Calendar.MINUTE);
        AlarmListenerRegistry.getInstance(context).setAlarms(Collections.singletonList(alarm));
        // the system bus is up: the widgets listen to the alarm clock again and read its alarms
        EventBus.getDefault().post(new OxygenBusStartEvent());
        return CommonUtil.getBitmapForString(context, String.format("%02d:%02d", alarm.hour, alarm.minute),
                R.dimen.inner_alarm_time_height, R.color.color_alarm_text, R.dimen.common_dp_28);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = AdvancedWidgetPhone.class)
    public void aSuggestedAlarmShowsItsTimeFromItsTipTime() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar rings = Calendar.getInstance();
        // later than the half hour before a plain alarm shows: only its tip time brings it
        rings.add(Calendar.MINUTE, 45);
        AlarmInfo alarm = new AlarmInfo();
        alarm.id = 4;
        alarm.enabled = true;
        alarm.algId = 1;
        alarm.algTipsHour = now.get(Calendar.HOUR_OF_DAY);
        alarm.algTipsMinute = now.get(Calendar.MINUTE);
        Bitmap time = showAlarm(alarm, rings);
        waitFor(() -> pagesDraw(mHost, R.id.alarmTime, time));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = AdvancedWidgetPhone.class)
    public void anAlarmOffThatWasDueWithinTheHourIsOfferedToSwitchOn() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, -10);
        AlarmInfo alarm = new AlarmInfo();
        alarm.id = 5;
        alarm.triggerTime = due.getTimeInMillis();
        Bitmap time = showAlarm(alarm, due);
        waitFor(() -> pagesDraw(mHost, R.id.alarmTime, time)
                && pagesShow(mHost, RuntimeEnvironment.getApplication().getString(R.string.widget_alarm_open_btn)));
    }
}
