package com.transsion.kolun.assistant.smartrecognize.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.transsion.kolun.assistant.smartrecognize.out.OCRSuggestionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The OCR settings screen (on a device with the card feature): turning the suggestion switch off is kept, is shown again on the next
 * visit and is what the suggestion service reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrSettingActivityTest {

    @Before
    public void deviceWithCardFeature() {
        ShadowSystemProperties.override("ro.os_kolun_support", "1");
    }

    @Test
    public void suggestionSwitchPersists() {
        OCRSettingActivity activity = Robolectric.buildActivity(OCRSettingActivity.class).setup().get();
        assertTrue(activity.suggestionSwitch.isChecked());
        assertTrue(OCRSuggestionService.getInstance().isOCRSuggestionOpen());

        activity.suggestionRl.performClick();

        assertFalse(OCRSuggestionService.getInstance().isOCRSuggestionOpen());
        OCRSettingActivity again = Robolectric.buildActivity(OCRSettingActivity.class).setup().get();
        assertFalse(again.suggestionSwitch.isChecked());
    }
}
