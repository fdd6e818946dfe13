/*
 * Drives the launcher's MainActivity and SettingActivity under Robolectric. CardWidgetService is
 * built in-process and its binder registered for KolunCardManager's intent, so the activity's bind
 * connects. Cards then arrive through CardListenerHub and land in the interval or pages list
 * according to their extras flag. Other tests walk the privacy prompt, the settings entries, and
 * the feature and per-card switches. Each step is followed by idling the main looper, and state
 * that changes off the looper is polled.
 */
package com.transsion.kolun.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.wallet.WalletCard;
import com.transsion.kolun.assistant.settings.SettingActivity;
import com.transsion.kolun.assistant.widget.CardWidgetService;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.KolunCardDescription;
import com.transsion.kolun.koluncard.KolunCardManager;
import com.transsion.kolun.koluncard.KolunCardProtocol;
import com.transsion.widgetslib.dialog.PromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToggleListAdapter;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    @Before
    public void answerTheCardServiceBind() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(CardWidgetService.class, KolunCardManager.SERVICE_INTENT).create().get()
                .onBind(KolunCardManager.SERVICE_INTENT);
        // After this registration, a bind with SERVICE_INTENT returns this binder in-process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(KolunCardManager.SERVICE_INTENT,
                KolunCardManager.SERVICE_COMPONENT, binder);
    }

    private static void idle() {
        // Runs queued main-looper work such as bind callbacks, adapter updates and dialog clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KolunCard card(int id, boolean interval) {
        Bundle extras = new Bundle();
        // KEY_IS_INTERVAL_IN_24H picks the list: true sends the card to the interval list, false
        // to the pages list.
        extras.putBoolean(CardController.KEY_IS_INTERVAL_IN_24H, interval);
        return new KolunCard(id, id, "card" + id, extras);
    }

    @Test
    public void theScreenBindsTheCardServiceAndShowsItsCardsInTheirLists() throws Exception {
        // A device with the card feature, in Kenya, with the wallet app: the Days card and the wallet's
        // life-payments card (due within a day) are available.
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installWallet(app);
        CardController controller = CardsTestSupport.startController(app);
        // Registered again once the device and controller are prepared, before the activity binds.
        answerTheCardServiceBind();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CardsTestSupport.idle();
        assertTrue(activity.cardManager.service.isConnected());
        // The wallet card's id is read from the controller rather than fixed.
        int wallet = controller.getAvailableCardList(true).stream().filter(c -> c instanceof WalletCard).findFirst().get().getId();
        // Card 12 shows among the pages, while the wallet card, due within a day, is only in the
        // interval list.
        assertTrue(activity.pagesAdapter.cards.stream().anyMatch(c -> c.cardId == 12));
        assertTrue(activity.intervalAdapter.cards.stream().anyMatch(c -> c.cardId == wallet));
        assertTrue(activity.pagesAdapter.cards.stream().noneMatch(c -> c.cardId == wallet));
        // Counts are taken before the new cards arrive, so later checks are relative to them.
        int interval = activity.intervalAdapter.getItemCount();
        int pages = activity.pagesAdapter.getItemCount();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        // The service tells its listeners of cards; each goes to the list its extras name.
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(900001, true), true);
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(900002, false), true);
        // One interval card and two page cards: interval grows by 1 and pages by 2.
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(900003, false), true);
        idle();

        assertEquals(interval + 1, activity.intervalAdapter.getItemCount());
        assertEquals(pages + 2, activity.pagesAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.intervalTitle.getVisibility());
        assertEquals(View.VISIBLE, activity.pagesTitle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        // A card the service takes back leaves its list.
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(900001, true), false);
        idle();
        assertEquals(interval, activity.intervalAdapter.getItemCount());
        // The title hides only if the interval list is empty again.
        assertEquals(interval == 0 ? View.GONE : View.VISIBLE, activity.intervalTitle.getVisibility());

        // With every card taken back the screen shows its empty state.
        List<KolunCard> shown = new ArrayList<>(activity.intervalAdapter.cards);
        shown.addAll(activity.pagesAdapter.cards);
        for (KolunCard taken : shown) {
            KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(taken, false);
        }
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.intervalTitle.getVisibility());
        assertEquals(View.GONE, activity.pagesTitle.getVisibility());
    }

    @Test
    public void thePrivacyPromptHandsTheUsersAnswerToTheCardProtocol() throws Exception {
        KolunCardProtocol protocol = CardController.getInstance().getCardProtocol();
        // The refusal may apply later, so the test polls up to about 2 s; the activity then starts
        // with the protocol not accepted.
        protocol.toggleProtocol(false);
        for (int i = 0; i < 100 && protocol.isProtocolAccept(); i++) {
            Thread.sleep(20);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The protocol is not yet accepted, so the screen asks; declining keeps it refused.
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertFalse(activity.cardProtocol.isProtocolAccept());

        // Shown again by hand, this time to be accepted.
        activity.showPrivacyDialog(activity.cardProtocol);
        idle();
        prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Acceptance may be stored off the main looper, so it is polled for up to about 2 s.
        for (int i = 0; i < 100 && !activity.cardProtocol.isProtocolAccept(); i++) {
            Thread.sleep(20);
        }
        assertTrue(activity.cardProtocol.isProtocolAccept());
    }

    @Test
    public void theSettingsEntryAndMenuOpenTheSettingsWhoseSwitchTurnsTheCardsOffAfterAPrompt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.desktop_cards_control_entry_title).performClick();
        // The entry starts the settings screen by action, while the menu path below starts it by
        // class name.
        assertEquals("com.transsion.kolun.assistant.settings.SettingActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.circl_image).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        View switchRow = settings.findViewById(R.id.switch_container);
        // The feature may start off; one tap turns it on, so the test begins from enabled.
        if (!settings.featureSwitch.isChecked()) {
            switchRow.performClick();
            idle();
        }
        assertTrue(CardController.getInstance().isCardFeatureSettingsEnabled());

        // Turning the cards off asks first; only the prompt's OK turns them off.
        switchRow.performClick();
        idle();
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // While the prompt is open the switch stays on; only the positive button turns the feature
        // off.
        assertTrue(settings.featureSwitch.isChecked());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(settings.featureSwitch.isChecked());
        assertFalse(CardController.getInstance().isCardFeatureSettingsEnabled());
    }

    @Test
    public void aCardRowTappedTwiceTurnsItsCardOffAndOnAgain() throws Exception {
        CardsTestSupport.startController(CardsTestSupport.device("ke"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        if (!settings.featureSwitch.isChecked()) {
            settings.findViewById(R.id.switch_container).performClick();
            idle();
        }
        int row = 0;
        // Walks the items until the one titled Days; the loop relies on such a row existing.
        while (!"Days".contentEquals(settings.settingsAdapter.items.get(row).title)) {
            row++;
        }
        RecyclerView list = settings.findViewById(R.id.settings_list);
        // Measuring and laying out at 1080 by 4000 creates the view holders;
        // findViewHolderForAdapterPosition returns null for rows never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        ToggleListAdapter.ItemViewHolder days = (ToggleListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(row);
        // Id 12 is the Days card; its description is read from the controller so its enabled state
        // can be watched.
        KolunCardDescription card = CardController.getInstance().querySupportedCardDescription(new int[]{12}, null).get(0);
        assertTrue(card.isEnabled());

        // each tap sends the opposite of what the row shows, and the row shows what the controller then holds
        for (boolean state : new boolean[]{false, true}) {
            // The first round turns the enabled card off and the second turns it on again. Each
            // round checks both the controller and the row's switch.
            days.itemView.performClick();
            idle();
            assertEquals(state, card.isEnabled());
            assertEquals(state, ToggleListAdapter.ItemViewHolder.getSwitchView(days).isChecked());
        }
    }
}
