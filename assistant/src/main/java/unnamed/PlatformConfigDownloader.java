/*
 * Download manager yielding long[] results from the shared server URL; refresh queues one request
 * built from null and 4.
 */
package unnamed;

import android.content.Context;

public class PlatformConfigDownloader extends DownloadManager<long[]> {

    public PlatformConfigDownloader(Context context) {
        super(context, "PlatformConfigDownloader", DownloadManager.getServerUrl());
    }

    public void refresh() {
        addRequest(new Request<>(null, 4));
    }
}
