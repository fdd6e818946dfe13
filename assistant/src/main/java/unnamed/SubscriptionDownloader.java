package unnamed;

import android.content.Context;

/**
 * Downloads the subscription (CMS) infos, all of them or those of the given cards.
 */
public class SubscriptionDownloader extends DownloadManager<long[]> {

    public SubscriptionDownloader(Context context) {
        super(context, "SubscriptionDownloader", DownloadManager.getServerUrl());
    }

    public void requestSubscriptions(long... ids) {
        addRequest(new Request<>(ids == null ? new long[0] : ids, 1));
    }
}
