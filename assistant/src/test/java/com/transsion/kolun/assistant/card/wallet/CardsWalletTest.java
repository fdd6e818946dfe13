/*
 * Each test builds a Robolectric device for region "ke" through CardsTestSupport, installs the
 * wallet app, starts the real CardController and then checks the wallet card. One test inflates
 * the card's first RemoteViews to read its title. It then sends a click-zone intent through
 * CardOperateService and checks which activity gets started. The other two tests push an SMS
 * intent from the data center and check that some WalletCard shows the recharge text. One of those
 * two first stores a wallet record dated the previous December. All three tests depend on
 * CardsTestSupport.idle() to let the controller's queued work finish before anything is read.
 */
package com.transsion.kolun.assistant.card.wallet;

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
import com.transsion.kolun.assistant.card.CardOperateService;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;
import com.transsion.kolun.assistant.requirement.DataCenterPush;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import unnamed.DataSourceLocator;
import unnamed.WalletDao;
import unnamed.WalletEntity;

/**
 * The wallet card set (id 8792): with the wallet app present (its service a stand-in) and no card
 * opened in it, the life-payments card shows; a zone opens that payment in the wallet app.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsWalletTest {

    @Test
    public void lifePaymentsShowAndAZoneOpensTheWallet() throws Exception {
        Application app = CardsTestSupport.device("ke");
        // The wallet package name is read here so that the package of the activity the zone starts
        // can be compared with it.
        String wallet = WalletConnection.getWalletPackageName();
        CardsTestSupport.installWallet(app);
        CardController controller = CardsTestSupport.startController(app);
        // Without this idle the available-card list could be read before the controller has built
        // it.
        CardsTestSupport.idle();

        // findFirst().get() throws NoSuchElementException when no WalletCard is available, so the
        // test fails right here if the card never appeared.
        Card card = controller.getAvailableCardList(true).stream()
                .filter(c -> c instanceof WalletCard).findFirst().get();
        // apply() inflates the first RemoteViews into a real View under a throwaway FrameLayout,
        // so findViewById can read the title text that was actually rendered.
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.wallet_life_card_title),
                ((TextView) view.findViewById(R.id.card_title)).getText().toString());

        // Builds the intent that a tap on zone 22 would send, aimed at CardOperateService. The two
        // null arguments are passed as they stand.
        Intent zone = CardOperator.create(card.getId()).createIntent(CardController.getClientController().getHost(),
                22, null, null, CardOperateService.class);
        // Robolectric.buildService runs the service's create and onStartCommand on this thread,
        // with flags 0 and start id 1. No real service start is needed for this.
        Robolectric.buildService(CardOperateService.class, zone).create().startCommand(0, 1);
        CardsTestSupport.idle();
        // getNextStartedActivity returns null when nothing was started, so a zone that opens
        // nothing fails on the next line with a NullPointerException.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(wallet, started.getPackage());
        // The data string is also passed as the assertion message, so a failure shows which URI
        // was actually opened.
        assertTrue(started.getDataString(), started.getDataString().endsWith(".airtime"));
    }

    @Test
    public void aPhoneBillSmsShowsTheRechargeCard() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installWallet(app);
        CardController controller = CardsTestSupport.startController(app);
        // the data center pushes the intent it read in an SMS: the airtime is running low
        DataCenterPush.push("alg_sms_intent", new JSONObject().put("flag", true).put("code", "1001001"));
        CardsTestSupport.idle();

        assertTheRechargeCardShows(app, controller);
    }

    @Test
    public void aPhoneBillSmsShowsTheCardAgainWhenItLastShowedLastDecember() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installWallet(app);
        Calendar lastDecember = Calendar.getInstance();
        // Keeps the current time of day but moves the date to December 31 of the year before the
        // current one.
        lastDecember.set(lastDecember.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        WalletEntity shown = new WalletEntity();
        shown.setCardId(4);
        shown.setCreateTime(lastDecember.getTimeInMillis());
        // The record for card id 4 is stored before the controller starts, so that it is already
        // present when the controller evaluates the push.
        DataSourceLocator.getInstance().get(WalletDao.class).insert(app, shown);
        CardController controller = CardsTestSupport.startController(app);
        DataCenterPush.push("alg_sms_intent", new JSONObject().put("flag", true).put("code", "1001001"));
        CardsTestSupport.idle();

        assertTheRechargeCardShows(app, controller);
    }

    /**
     * anyMatch checks every available WalletCard, not just the first, because the recharge text
     * may be on any of them. Each card's first view is inflated and all of its texts are searched
     * for the recharge string.
     */
    private static void assertTheRechargeCardShows(Application app, CardController controller) {
        String recharge = app.getString(R.string.wallet_phone_bill_recharge_content);
        assertTrue(controller.getAvailableCardList(true).stream().filter(c -> c instanceof WalletCard)
                .anyMatch(c -> CardsTestSupport.texts(c.getKolunCard(CardController.getClientController().getHost())
                        .views.get(0).remoteViews.apply(app, new FrameLayout(app))).contains(recharge)));
    }
}
