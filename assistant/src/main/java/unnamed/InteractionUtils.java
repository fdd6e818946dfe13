package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.remote.view.SuperRemoteViews;

/**
 * Widget click helpers for the launcher side: hand a click to the launcher's own handler, read the
 * fill-in intent and options of a RemoteResponse, and start the PendingIntent from the widget.
 */
public class InteractionUtils {

    /** False when the launcher has no handler for the click or its handler did not take it. */
    public static boolean callInteraction(RemoteViews.InteractionHandler handler, View host,
                                          PendingIntent pendingIntent, RemoteViews.RemoteResponse response) {
        return handler != null && handler.onInteraction(host, pendingIntent, response);
    }

    public static Pair<Intent, ActivityOptions> parseInteractionPair(View view, RemoteViews.RemoteResponse response) {
        return response.getLaunchOptions(view);
    }

    public static void setLaunchFlags(ActivityOptions options, int flags) {
        if (options != null) {
            options.setPendingIntentLaunchFlags(flags);
        }
    }

    public static boolean startActivityFromWidget(View view, PendingIntent pendingIntent, Pair<Intent, ActivityOptions> options) {
        return SuperRemoteViews.startPendingIntent(view, pendingIntent, options);
    }
}
