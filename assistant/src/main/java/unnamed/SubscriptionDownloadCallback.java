package unnamed;

import com.transsion.kolun.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the downloaded subscription list (a JSON array of CMS infos) to SubscriptionManager.
 */
public class SubscriptionDownloadCallback implements DownloadManager.DownloaderCallback {
    private static final String TAG = "SubscriptionDownloadCallback";
    private final SubscriptionManager subscriptionManager;

    public SubscriptionDownloadCallback(SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override
    public void onDownloadResult(BaseDownloader.Request<?> request, String data, int errorCode, String errorMessage) {
        if (errorCode != 0 || data == null) {
            Logger.warn(TAG, "subscription download failed : " + errorCode + ", " + errorMessage);
            return;
        }
        List<SubscriptionCmsInfo> cmsInfos;
        try {
            cmsInfos = JsonUtils.parseArray(data, SubscriptionCmsInfo.class);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "bad subscription list : " + e);
            return;
        }
        // The time of the last list received: the daily and hourly request limits count from it.
        subscriptionManager.lastReceivedUpdateTime = System.currentTimeMillis();
        PreferenceStore.writeLong("key_subscription_request_time", subscriptionManager.lastReceivedUpdateTime);
        List<SubscriptionLocalInfo> infos = new ArrayList<>();
        if (cmsInfos != null) {
            for (SubscriptionCmsInfo cmsInfo : cmsInfos) {
                if (cmsInfo != null) {
                    infos.add(new SubscriptionLocalInfo(cmsInfo));
                }
            }
        }
        // Downloaded infos refresh the known ones and are stored; the reset form is for those loaded from the store.
        subscriptionManager.handler.post(() -> subscriptionManager.applySubscriptionList(infos, false));
    }
}
