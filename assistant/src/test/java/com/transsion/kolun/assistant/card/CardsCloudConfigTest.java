package com.transsion.kolun.assistant.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.transsion.kolun.assistant.card.wallet.WalletCard;
import com.transsion.kolun.assistant.host.CloudControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The cards' cloud config comes from the vendor's cloud-control app (stand-in): the config it holds when the app
 * starts applies at once, and one it is given later applies on its change notice.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CardsCloudConfigTest {

    @Test
    public void theCloudConfigTurnsCardsOffAtStartAndWhenItChanges() throws Exception {
        // The cloud-control app is on the device before the app starts; its config switches the Days card (12) off.
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        CloudControl.install(system);
        CloudControl.set(system, "config", "{\"1\":[{\"id\":12,\"1\":2}]}");
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installWallet(app);
        CardController controller = CardsTestSupport.startController(app);
        assertFalse(controller.getAvailableCardList(true).stream().anyMatch(card -> card.getId() == 12));
        assertTrue(controller.getAvailableCardList(true).stream().anyMatch(card -> card instanceof WalletCard));

        // The cloud then switches the wallet's life-payments card (8792) off too.
        CloudControl.set(app, "config", "{\"1\":[{\"id\":12,\"1\":2},{\"id\":8792,\"1\":2}]}");
        CardsTestSupport.idle();
        assertFalse(controller.getAvailableCardList(true).stream().anyMatch(card -> card instanceof WalletCard));
    }
}
