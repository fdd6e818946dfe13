/*
 * Forwards each downloader result to TemplateCardManager.onTemplateCardResult. On success it sends
 * the data; on failure it sends a JSON list of the requested card ids.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands downloaded card contents to TemplateCardManager; a failed download is reported for the
 * card ids it asked for.
 */
public class CardDownloadCallback implements DownloadManager.DownloaderCallback {
    private final TemplateCardManager templateCardManager;

    public CardDownloadCallback(TemplateCardManager templateCardManager) {
        this.templateCardManager = templateCardManager;
    }

    @Override
    public void onDownloadResult(BaseDownloader.Request<?> request, String data, int errorCode, String errorMessage) {
        long[] ids = request.getIds();
        // A null body is treated as a failure even with error code 0, and is then reported with
        // code 1 so the manager sees a nonzero code.
        if (errorCode != 0 || data == null) {
            List<Long> requested = new ArrayList<>();
            for (long id : ids) {
                requested.add(id);
            }
            templateCardManager.onTemplateCardResult(JsonUtils.toJSONString(new BaseDownloader.CardIdListPayload(requested)),
                    errorCode != 0 ? errorCode : 1, errorMessage, 0L);
            return;
        }
        // A single-id request passes that id, any other passes 0: ids {42} gives 42, ids {42, 43}
        // gives 0.
        templateCardManager.onTemplateCardResult(data, 0, "", ids.length == 1 ? ids[0] : 0L);
    }
}
