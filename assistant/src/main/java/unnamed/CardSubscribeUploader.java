package unnamed;

import android.content.Context;

/**
 * Reports a card's subscription change to the server, as the pair {card id, 1 subscribed / 0 not}.
 */
public class CardSubscribeUploader extends DownloadManager<long[]> {

    public CardSubscribeUploader(Context context) {
        super(context, "CardSubscribeUploader", DownloadManager.getServerUrl());
    }

    public void uploadSubscribeStatus(long cardId, boolean subscribe) {
        addRequest(new Request<>(new long[]{cardId, subscribe ? 1 : 0}, 2));
    }
}
