/*
 * Checks that the ability service allows registerCallback and dismiss only when the security
 * service holds a grant for the calling uid and a JSON naming the package and ability. A Listener
 * binder records the two strings of each transaction it receives. Deliveries are posted to the
 * service's handler, so the test idles that looper before checking what arrived. tearDown revokes
 * all grants so that a grant made in one test does not carry into the next.
 */
package com.transsion.kolun.assistant.assistantability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.transsion.kolun.assistant.assistantability.service.AssistantAbilityService;
import com.transsion.kolun.vendor.KolunSecurityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.IAssistantAbility;

@RunWith(RobolectricTestRunner.class)
public class AssistantAbilityServiceTest {
    private static final String PACKAGE = "com.example.reader";

    @After
    public void tearDown() {
        KolunSecurityService.getInstance().revokeAll();
    }

    /** an app's listener: records what the ability requests bring it */
    private static class Listener extends Binder {
        final List<String> received = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Each delivery is read as two strings, the ability name then the request JSON, joined
            // by a space, e.g. "screenshot {\"ability\":\"screenshot\",\"scale\":2}"; returning
            // true marks the transaction handled.
            received.add(data.readString() + " " + data.readString());
            return true;
        }
    }

    @Test
    public void abilitiesNeedThePermissionOfTheSecurityService() throws Exception {
        AssistantAbilityService service = Robolectric.buildService(AssistantAbilityService.class).create().get();
        // The binder is cast rather than proxied, so calls run in-process on the test thread, and
        // Binder.getCallingUid() during them is this process's own uid.
        IAssistantAbility ability = (IAssistantAbility) service.onBind(new Intent());
        Listener listener = new Listener();

        // No grant exists yet, so registering is refused with a RemoteException.
        assertThrows(RemoteException.class, () -> ability.registerCallback(PACKAGE, "screenshot", listener));

        // The grant covers this uid and exactly this package and ability pair; it must be the uid
        // the service sees during the calls below.
        KolunSecurityService.getInstance().grant(Binder.getCallingUid(),
                "{\"packageName\":\"" + PACKAGE + "\",\"ability\":\"screenshot\"}");
        ability.registerCallback(PACKAGE, "screenshot", listener);
        ability.dismiss(PACKAGE, "{\"ability\":\"screenshot\",\"scale\":2}");
        // a request that names no ability is dropped
        ability.dismiss(PACKAGE, "{\"scale\":2}");
        // another ability is still refused
        assertThrows(RemoteException.class, () -> ability.dismiss(PACKAGE, "{\"ability\":\"location\"}"));
        // Deliveries wait on service.handler, so nothing reaches the listener until its looper is
        // idled.
        shadowOf(service.handler.getLooper()).idle();

        // Exactly one entry arrives: the request naming no ability and the refused location
        // request add nothing.
        assertEquals(List.of("screenshot {\"ability\":\"screenshot\",\"scale\":2}"), listener.received);

        ability.unregisterCallback(PACKAGE, "screenshot", listener);
        ability.dismiss(PACKAGE, "{\"ability\":\"screenshot\"}");
        shadowOf(service.handler.getLooper()).idle();
        // After unregistering, the same dismiss delivers nothing, so the count stays at one.
        assertTrue(listener.received.size() == 1);
    }
}
