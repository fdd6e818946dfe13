package unnamed;

import com.transsion.kolun.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Converts subscriptions between their stored rows (CardSubscriptionItem, whose detail is the JSON
 * of the CMS info), the JSON strings handed to ISubscriptionListener clients, and the stored
 * subscription status.
 */
public final class DataConverter {
    private static final DataConverter INSTANCE = new DataConverter();

    private DataConverter() {
    }

    public static DataConverter getInstance() {
        return INSTANCE;
    }

    /** One JSON string per subscription, as SubscriptionParser.parseJson2SubscriptionInfo reads them. */
    public List<String> toJsonList(List<SubscriptionLocalInfo> infos) {
        List<String> list = new ArrayList<>();
        if (infos != null) {
            for (SubscriptionLocalInfo info : infos) {
                if (info != null) {
                    list.add(JsonUtils.toJSONString(info));
                }
            }
        }
        return list;
    }

    /** Null when the stored detail does not parse. */
    public SubscriptionLocalInfo toLocalInfo(CardSubscriptionItem item) {
        if (item == null || item.getDetail() == null || item.getDetail().isEmpty()) {
            return null;
        }
        SubscriptionCmsInfo cmsInfo;
        try {
            cmsInfo = JsonUtils.parseObject(item.getDetail(), SubscriptionCmsInfo.class);
        } catch (RuntimeException e) {
            Logger.warn("DataConverter", "bad subscription detail : " + item.getCardId() + ", " + e);
            return null;
        }
        if (cmsInfo == null) {
            return null;
        }
        SubscriptionLocalInfo info = new SubscriptionLocalInfo(cmsInfo);
        info.setSubscribed(item.isSubscribed());
        return info;
    }

    public String toDetail(SubscriptionCmsInfo cmsInfo) {
        return JsonUtils.toJSONString(cmsInfo);
    }

    public CardSubscriptionItem toCardItem(SubscriptionLocalInfo info) {
        CardSubscriptionItem item = new CardSubscriptionItem();
        SubscriptionCmsInfo cmsInfo = info.getDetailInfo();
        item.setCardId(cmsInfo.getCardId());
        item.setDetail(toDetail(cmsInfo));
        item.setSubscribed(info.isSubscribed());
        item.setLanguage(cmsInfo.getLanguage());
        return item;
    }

    /** Never null, and its map is never null: an empty or bad value gives an empty status. */
    public SubscriptionManager.SubscriptionStatusHolder parseStatusHolder(String json) {
        SubscriptionManager.SubscriptionStatusHolder holder = null;
        if (json != null && !json.isEmpty()) {
            try {
                holder = JsonUtils.parseObject(json, SubscriptionManager.SubscriptionStatusHolder.class);
            } catch (RuntimeException e) {
                Logger.warn("DataConverter", "bad subscription status : " + e);
            }
        }
        if (holder == null) {
            holder = new SubscriptionManager.SubscriptionStatusHolder();
        }
        if (holder.getStatusMap() == null) {
            holder.setStatusMap(new HashMap<>());
        }
        return holder;
    }
}
