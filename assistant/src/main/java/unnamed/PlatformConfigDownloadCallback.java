/*
 * Passes a successful platform config download on to PlatformConfigManager and drops failed ones.
 */
package unnamed;

/**
 * Hands a downloaded platform configuration to PlatformConfigManager.
 */
public class PlatformConfigDownloadCallback implements DownloadManager.DownloaderCallback {
    private static final String TAG = "PlatformConfigDownloadCallback";
    private final PlatformConfigManager platformConfigManager;

    public PlatformConfigDownloadCallback(PlatformConfigManager platformConfigManager) {
        this.platformConfigManager = platformConfigManager;
    }

    @Override
    public void onDownloadResult(BaseDownloader.Request<?> request, String data, int errorCode, String errorMessage) {
        // A non-zero error code or a null body is only logged; the manager keeps the lists and
        // stored config it already has.
        if (errorCode != 0 || data == null) {
            Logger.warn(TAG, "platform config download failed : " + errorCode + ", " + errorMessage);
            return;
        }
        platformConfigManager.onConfigDownloaded(data);
    }
}
