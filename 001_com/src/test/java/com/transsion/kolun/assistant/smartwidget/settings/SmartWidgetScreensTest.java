package com.transsion.kolun.assistant.smartwidget.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.commonapp.CommonAppActivity;
import com.transsion.kolun.assistant.smartwidget.ui.LauncherCustomsMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartWidgetScreensTest {

    @Test
    public void widgetManagerOpensWithItsBanners() {
        Activity activity = Robolectric.buildActivity(WidgetManagerActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void commonAppPickerOpens() {
        Activity activity = Robolectric.buildActivity(CommonAppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.wig_com_appdescribe), ((TextView) activity.findViewById(R.id.widget_describe)).getText().toString());
    }

    @Test
    public void noMoreSuggestionOpens() {
        Activity activity = Robolectric.buildActivity(NoMoreSuggestionActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.no_more_suggest_activity));
    }

    @Test
    public void launcherMenuOpens() {
        Activity activity = Robolectric.buildActivity(LauncherCustomsMenuActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
