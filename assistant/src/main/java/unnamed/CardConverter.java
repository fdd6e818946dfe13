package unnamed;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server card entry into the local-card record LocalCardManager schedules, and that record
 * into the values sent to the card's app (the same keys LocalCardProvider reads back).
 */
public final class CardConverter {
    private CardConverter() {
    }

    /**
     * The entry's data_source is a JSON object naming the app that fills the card:
     * {"package_name": ..., "content_uri": ..., "update_interval": ms}. Null when it names no app.
     */
    public static CardUpdateEvent toCardUpdateEvent(CardEntity entity) throws JSONException {
        String source = entity.getDataSource();
        if (source == null || source.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject(source);
        String packageName = json.optString("package_name", null);
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        CardUpdateEvent event = new CardUpdateEvent();
        event.setCardId(entity.getCardId());
        event.setPackId(entity.getPackId());
        event.setContentId(entity.getContentId());
        event.setPackageName(packageName);
        event.setContentUri(json.optString("content_uri", null));
        long interval = json.optLong("update_interval", -1L);
        event.setUpdateInterval(interval);
        event.setNextUpdateTime(interval >= 0 ? System.currentTimeMillis() + interval : -1L);
        event.setLanguage(entity.getLanguageTag());
        event.setCardData(entity.getCardData());
        event.setCardLayout(entity.getCardLayout());
        return event;
    }

    public static ContentValues toContentValues(CardUpdateEvent cardInfo) {
        ContentValues values = new ContentValues();
        values.put("card_id", cardInfo.getCardId());
        values.put("card_data", cardInfo.getCardData());
        values.put("card_layout", cardInfo.getCardLayout());
        values.put("language_tag", cardInfo.getLanguage());
        return values;
    }
}
