/*
 * Posts and cancels notifications through the system NotificationManager, keyed by an int id, so a
 * later show with the same id replaces the earlier notification and cancel removes it. show makes
 * sure the channel exists before building, and both methods return quietly when no manager is
 * available.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Posts and cancels the cards' notifications, one per card id, on the "card" channel.
 */
public class CardNotifier {
    private static final String CHANNEL_ID = "card";

    /**
     * Holder idiom: the JVM builds the instance the first time getInstance touches this nested
     * class, without explicit locking.
     */
    private static final class InstanceHolder {
        private static final CardNotifier INSTANCE = new CardNotifier();
    }

    public static CardNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The pending intent is attached only when withClick is true and it is not null.
     */
    public void show(Context context, int id, PendingIntent pendingIntent, String title, String text, boolean withClick) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        // The channel is created only when absent, so repeated calls reuse it; a notification
        // posted to a missing channel would not appear.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Cards", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // An app without a declared icon has icon 0, so a platform icon stands in, since every
        // notification needs a small icon.
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (withClick && pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        manager.notify(id, builder.build());
    }

    public void cancel(Context context, int id) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
