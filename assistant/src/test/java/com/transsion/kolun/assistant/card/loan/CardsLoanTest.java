/*
 * Seeds the loan plugin registry with loans due at different distances, starts the card
 * controller, and checks which loans become cards, what a card shows, how two cards rank, and that
 * the repay button writes a clear status back into the registry. In each test the device is made
 * and a package installed through CardsTestSupport, and the registry is filled by initAll before
 * startController is called. A loan's card id is 8392 plus the loan id, so loan 3 is card 8395.
 */
package com.transsion.kolun.assistant.card.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import unnamed.LoanInfo;
import unnamed.PluginRegistry;
import unnamed.DataSourceLocator;

/**
 * The loan card set (id 8392): one card per row of the loans table whose repayment is near, and
 * its repay button.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsLoanTest {

    /**
     * Builds a loan whose repayment date is daysFromNow calendar days ahead at hour 12 local time,
     * with repayment status "F". Minutes and seconds keep their current values, so for example
     * daysFromNow 2 run on a Monday at 09:41 gives Wednesday 12:41. Fixing the hour puts the
     * timestamp around midday on that date whatever hour the test runs.
     */
    private static LoanInfo loan(int id, int daysFromNow, String amount, String lender) {
        LoanInfo info = new LoanInfo();
        info.setId(id);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromNow);
        day.set(Calendar.HOUR_OF_DAY, 12);
        info.setRepaymentDate(day.getTimeInMillis());
        info.setRepaymentAmount(amount);
        info.setLender(lender);
        info.setRepaymentStatus("F");
        return info;
    }

    @Test
    public void aLoanDueSoonShowsAndRepayClearsIt() throws Exception {
        Application app = CardsTestSupport.device("ng");
        CardsTestSupport.installApp(app, "com.hoffnung", 30400016);
        PluginRegistry loans = DataSourceLocator.getInstance().get(PluginRegistry.class);
        // Loan 3 is due in 2 days and loan 4 in 30, so one is inside and one outside the window
        // the card uses for a near repayment.
        loans.initAll(app, loan(3, 2, "NGN5000", "QuickCash"), loan(4, 30, "NGN800", "LaterLoans"));
        CardController controller = CardsTestSupport.startController(app);

        Card card = controller.getCard(8392 + 3);
        assertNotNull("the loan due in two days is a card", card);
        assertNull("a loan due in a month is not shown", controller.getCard(8392 + 4));
        // Applies the card's first remote view to a real view tree so that its text fields can be
        // read.
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app));
        assertEquals("QuickCash", ((TextView) view.findViewById(R.id.tv_loan_lender_data)).getText().toString());
        // The amount was stored as "NGN5000" but the card must show only "5000", so the currency
        // prefix is dropped before display.
        assertEquals("5000", ((TextView) view.findViewById(R.id.tv_loan_amount_num)).getText().toString());

        // Builds the intent the card's button sends and delivers it by creating CardOperateService
        // and calling startCommand. The idle call then lets queued work on the looper finish
        // before the registry is read.
        Intent repay = CardOperator.create(card.getId()).createIntent(CardController.getClientController().getHost(),
                17, null, null, CardOperateService.class);
        Robolectric.buildService(CardOperateService.class, repay).create().startCommand(0, 1);
        CardsTestSupport.idle();

        LoanInfo stored = null;
        // Reads the registry back and keeps loan 3. If that loan is no longer registered, stored
        // stays null and the assertion below ends in a NullPointerException.
        for (LoanInfo info : loans.getRegistered(app)) {
            if (info.getId() == 3) {
                stored = info;
            }
        }
        assertEquals("T", stored.getClearStatus());
    }

    @Test
    public void theEarlierRepaymentRanksHigher() throws Exception {
        Application app = CardsTestSupport.device("ng");
        CardsTestSupport.installApp(app, "com.hoffnung", 30400016);
        DataSourceLocator.getInstance().get(PluginRegistry.class)
                .initAll(app, loan(5, 4, "NGN100", "Later"), loan(6, 1, "NGN200", "Sooner"));
        CardController controller = CardsTestSupport.startController(app);

        // Loan 6 is due in 1 day and loan 5 in 4, so the sooner repayment must get the strictly
        // greater priority.
        assertTrue(controller.getCard(8392 + 6).getPriority() > controller.getCard(8392 + 5).getPriority());
    }
}
