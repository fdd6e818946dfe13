/*
 * Checks that a connectivity broadcast restarts the scheduled uploads only when the active network
 * has internet capability and the user_experience setting is 1. Restarts are counted by
 * ServiceScheduler.getRestarts(). Each expectation is compared against the count taken before the
 * broadcasts, since the counter is process-wide and may already be above zero.
 */
package com.transsion.kolun.assistant.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.ServiceScheduler;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private static void connectivityChanged(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper, so it is idled before the restart counter is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsRestartWhenTheNetworkReturnsAndTheUserTakesPart() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Giving the active network the INTERNET capability makes the device count as online for
        // the receiver.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Settings.System.putInt(app.getContentResolver(), "user_experience", 1);
        int before = ServiceScheduler.getRestarts();

        // the receiver the app registered at start skips the broadcast that comes with registering
        connectivityChanged(app);
        assertEquals(before, ServiceScheduler.getRestarts());
        connectivityChanged(app);
        // The second broadcast is handled: the network is up and user_experience is 1, so one
        // restart follows.
        assertEquals(before + 1, ServiceScheduler.getRestarts());

        Settings.System.putInt(app.getContentResolver(), "user_experience", 0);
        connectivityChanged(app);
        // With user_experience at 0 and the network still up, no restart follows and the count
        // stays at before + 1.
        assertEquals(before + 1, ServiceScheduler.getRestarts());
    }
}
