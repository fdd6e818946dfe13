/*
 * Drives PrivacyActivity with a controller started without the protocol granted. A click on the
 * authorize view must mark the protocol accepted and make card 12 available. A click on the policy
 * view must start CustomWebViewActivity with the English policy address on a "ke" device.
 */
package com.transsion.kolun.assistant.card.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy screen: granting the protocol there lets the constrained cards run, and the policy
 * link opens the in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsPrivacyTest {

    @Test
    public void grantingOnThePrivacyScreenEnablesTheConstrainedCards() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardController controller = CardsTestSupport.startControllerWithoutProtocol(app);
        // Before the grant, card 12 must be missing from the available list.
        assertFalse(controller.getAvailableCardList(true).stream().anyMatch(c -> c.getId() == 12));

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_authorize_root).performClick();
        CardsTestSupport.idle();

        // Checks the same controller instance, so the grant must reach it without a restart.
        assertTrue(controller.getCardProtocol().isProtocolAccept());
        assertTrue(controller.getAvailableCardList(true).stream().anyMatch(c -> c.getId() == 12));
    }

    @Test
    public void thePolicyLinkOpensInTheLocaleLanguage() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.startControllerWithoutProtocol(app);

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_policy_root).performClick();

        // The policy click starts the web page from the activity, so the intent is read from the
        // activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Only checks that the text of the extras contains the address, not which key holds it.
        assertTrue(started.getExtras().toString(), started.getExtras().toString().contains("https://legal.example/app/en/policy-v5.html"));
    }
}
