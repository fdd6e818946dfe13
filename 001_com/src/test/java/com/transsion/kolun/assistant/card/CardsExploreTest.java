package com.transsion.kolun.assistant.card;

import android.app.Application;

import com.transsion.kolun.koluncard.KolunCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsExploreTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.installApp(app, "com.hoffnung", 30400016);
        CardsTestSupport.installApp(app, "com.transsion.kolun", 200);
        CardsTestSupport.installApp(app, "com.transsion.letswitch", 1);
        CardController c = CardsTestSupport.startController(app);
        System.out.println("supported " + java.util.Arrays.toString(c.querySupportedCardIds()));
        System.out.println("cards " + c.getAvailableCardList(true));
        for (KolunCard k : c.getAvailableKolunCardList(true)) System.out.println("kolun " + k);
    }
}
