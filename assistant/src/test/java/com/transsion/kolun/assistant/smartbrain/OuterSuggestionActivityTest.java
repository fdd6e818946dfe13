/*
 * Tests the outer-screen suggestion switch. Clicking the row flips the switch and saves the new
 * state under "outer_suggestion_switch_status". Only turning it off calls SecondaryHome's
 * disappearAll, which a served OxygenBus handler counts. tearDown clears the handler so it cannot
 * answer later tests.
 */
package com.transsion.kolun.assistant.smartbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.transsion.kolun.assistant.smartbrain.settings.OuterSuggestionActivity;
import com.transsion.oxygenbus.host.OxygenBusHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class OuterSuggestionActivityTest {

    @After
    public void tearDown() {
        OxygenBusHost.clear();
    }

    @Test
    public void turningSuggestionsOffSavesItAndClearsTheOuterScreen() {
        AtomicInteger disappearCalls = new AtomicInteger();
        // The handler counts its calls, so the test can compare the count before and after turning
        // suggestions back on.
        OxygenBusHost.serve("SecondaryHome", "SmartBrainApiService", "disappearAll", parameters -> disappearCalls.incrementAndGet());
        OuterSuggestionActivity activity = Robolectric.buildActivity(OuterSuggestionActivity.class,
                new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_OUT_SUGGESTION")).setup().get();
        Switch suggestionSwitch = activity.findViewById(R.id.outerSuggestionInfo_switch);
        // With nothing saved yet, the switch is expected to start checked.
        assertTrue(suggestionSwitch.isChecked());

        activity.findViewById(R.id.outerSuggestionInfo).performClick();
        // Work posted by the click runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(suggestionSwitch.isChecked());
        // The default is true, so a missing write reads as true and fails the check.
        assertFalse(PreferenceHelper.readBoolean("outer_suggestion_switch_status", true));
        int cleared = disappearCalls.get();
        // At least one call is required; the exact count is not fixed, only that turning on adds
        // none.
        assertTrue(cleared > 0);

        // turning them on again clears nothing
        activity.findViewById(R.id.outerSuggestionInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default here is false, so only a saved true passes.
        assertTrue(PreferenceHelper.readBoolean("outer_suggestion_switch_status", false));
        assertEquals(cleared, disappearCalls.get());
    }
}
