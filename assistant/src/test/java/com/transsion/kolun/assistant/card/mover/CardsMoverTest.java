/*
 * Checks the phone-clone card (id 16) through the card controller. It appears only while the
 * cloner package is installed. Its button intent goes through CardOperateService and its
 * notification intent through CardOperateActivity, and each must start the cloner's activity with
 * the expected action. Robolectric's application shadow records the started activity so that its
 * action and extras can be read.
 */
package com.transsion.kolun.assistant.card.mover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardOperateActivity;
import com.transsion.kolun.assistant.card.CardOperateService;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone-clone card (id 16): shown while the cloner app is installed, its button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsMoverTest {

    @Test
    public void showsWithTheClonerAppAndItsButtonOpensIt() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installApp(app, "com.transsion.letswitch", 1);
        CardController controller = CardsTestSupport.startController(app);

        Card card = controller.getCard(16);
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app));
        // Compares against the string resource rather than a literal, so the check holds under any
        // locale.
        assertEquals(app.getString(R.string.mover_card_content),
                ((TextView) view.findViewById(R.id.mover_card_content)).getText().toString());

        Intent button = CardOperator.create(16).createIntent(CardController.getClientController().getHost(), 17,
                null, null, CardOperateService.class);
        // Sends the button intent the way a tap would, by creating the service and calling
        // startCommand.
        Robolectric.buildService(CardOperateService.class, button).create().startCommand(0, 1);
        CardsTestSupport.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The expected action depends on CommonUtils.gtProgramActive as read when the test runs.
        // Either way the intent must carry entrance_from "zeroScreen".
        assertEquals(CommonUtils.gtProgramActive ? "com.transsion.LETSSWITCH" : "transsion.letswitch.action.QRCODE",
                started.getAction());
        assertEquals("zeroScreen", started.getStringExtra("entrance_from"));
    }

    @Test
    public void itsNotificationOpensTheCloner() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installApp(app, "com.transsion.letswitch", 1);
        CardController controller = CardsTestSupport.startController(app);
        // The returned card is not kept; the call only makes the controller load card 16 before
        // its notification intent is built.
        controller.getCard(16);

        // Takes the intent saved inside the notification's PendingIntent and launches
        // CardOperateActivity with it, as a notification tap would.
        Intent notificationClick = shadowOf(CardOperator.create(16).createNotificationPendingIntent(
                CardController.getClientController().getHost(), "moverCard")).getSavedIntent();
        Robolectric.buildActivity(CardOperateActivity.class, notificationClick).setup();
        CardsTestSupport.idle();

        // Unlike the button test, this expects the QR code action whatever the value of
        // gtProgramActive.
        assertEquals("transsion.letswitch.action.QRCODE", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutTheClonerAppThereIsNoCard() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardController controller = CardsTestSupport.startController(app);

        // With no installApp call for the cloner, no available card may have id 16.
        assertTrue(controller.getAvailableCardList(true).stream().noneMatch(c -> c.getId() == 16));
    }
}
