/*
 * Queues card download requests on a DownloadManager aimed at the server URL; null or empty id
 * lists are dropped, and plain enqueue uses type 4.
 */
package unnamed;

import android.content.Context;

public class CardContentDownloader extends DownloadManager<long[]> {

    public CardContentDownloader(Context context) {
        super(context, "CardContentDownloader", DownloadManager.getServerUrl());
    }

    /**
     * Each call wraps the whole id array in one Request tagged with the given type.
     */
    public void enqueueTyped(int type, long... cards) {
        if (cards == null || cards.length == 0) {
            return;
        }

        addRequest(new Request<>(cards, type));
    }

    public void enqueue(long... data) {
        enqueueTyped(4, data);
    }
}
