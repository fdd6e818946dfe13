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
import com.transsion.kolun.assistant.settings.SettingActivity;
import com.transsion.kolun.assistant.widget.CardWidgetService;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.KolunCardManager;
import com.transsion.widgetslib.dialog.PromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    @Before
    public void answerTheCardServiceBind() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(CardWidgetService.class, KolunCardManager.SERVICE_INTENT).create().get()
                .onBind(KolunCardManager.SERVICE_INTENT);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(KolunCardManager.SERVICE_INTENT,
                KolunCardManager.SERVICE_COMPONENT, binder);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KolunCard card(int id, boolean interval) {
        Bundle extras = new Bundle();
        extras.putBoolean(CardController.KEY_IS_INTERVAL_IN_24H, interval);
        return new KolunCard(id, id, "card" + id, extras);
    }

    @Test
    public void theScreenBindsTheCardServiceAndShowsItsCardsInTheirLists() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(activity.cardManager.service.isConnected());
        // No card is available yet: the empty state shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());

        // The service tells its listeners of cards; each goes to the list its extras name.
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(1, true), true);
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(2, false), true);
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(3, false), true);
        idle();

        assertEquals(1, activity.intervalAdapter.getItemCount());
        assertEquals(2, activity.pagesAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.intervalTitle.getVisibility());
        assertEquals(View.VISIBLE, activity.pagesTitle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        // A card the service takes back leaves its list; with none left the empty state returns.
        KolunCardManager.CardListenerHub.getInstance().onCardUpdated2(card(1, true), false);
        idle();
        assertEquals(0, activity.intervalAdapter.getItemCount());
        assertEquals(View.GONE, activity.intervalTitle.getVisibility());
    }

    @Test
    public void thePrivacyPromptHandsTheUsersAnswerToTheCardProtocol() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The protocol is not yet accepted, so the screen asks; declining keeps it refused.
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertFalse(activity.cardProtocol.isProtocolAccept());

        activity.showPrivacyDialog(activity.cardProtocol);
        idle();
        prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (int i = 0; i < 100 && !activity.cardProtocol.isProtocolAccept(); i++) {
            Thread.sleep(20);
        }
        assertTrue(activity.cardProtocol.isProtocolAccept());
    }

    @Test
    public void theSettingsEntryOpensTheSettingsWhoseSwitchTurnsTheCardsOffAfterAPrompt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.desktop_cards_control_entry_title).performClick();
        assertEquals("com.transsion.kolun.assistant.settings.SettingActivity",
                shadowOf(activity).getNextStartedActivity().getAction());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        View switchRow = settings.findViewById(R.id.switch_container);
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
        assertTrue(settings.featureSwitch.isChecked());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(settings.featureSwitch.isChecked());
        assertFalse(CardController.getInstance().isCardFeatureSettingsEnabled());
    }
}
