/*
 * Checks that package broadcasts reach the listener set on the receiver returned by
 * PackageBroadcastReceiver.register. Two REPLACED broadcasts and one REMOVED broadcast for the
 * same package must give exactly one onRemoved and then one onReplaced, even though REMOVED was
 * sent last.
 */
package com.transsion.kolun.koluncard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastReceiverTest {

    @Test
    public void packageChangesReachTheListenerRemovedFirstAndReplacesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // Resets the static flag before register is called, so state left by an earlier test in
        // the same process does not carry over.
        PackageBroadcastReceiver.registered = false;
        PackageBroadcastReceiver.register(app).setListener(new PackageBroadcastReceiver.PackageListener() {
            @Override
            public void onRemoved() {
                heard.add("removed");
            }

            @Override
            public void onReplaced() {
                heard.add("replaced");
            }
        });
        Uri data = Uri.parse("package:com.example.cards");

        // The sends are queued on the main looper, and nothing reaches the listener until the
        // looper is idled below.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        // Advancing the main looper by one second runs the queued deliveries along with any work
        // posted with a delay shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The three sends (replaced, replaced, removed) must come out as [removed, replaced].
        assertEquals(List.of("removed", "replaced"), heard);
    }
}
