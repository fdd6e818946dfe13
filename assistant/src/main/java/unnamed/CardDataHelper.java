package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.transsion.kolun.cardtemplate.parser.TemplateParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the template card records exchanged with the download server and the launcher.
 * A record is the card pack the SDK's KolunCardParser reads: cardId, packId, contentId,
 * languageTag, templateSourceInApk, cardPriority, smartCard, and the card's data and layout as
 * JSON objects; server records may add local (the card is filled by an app), dataSource (which
 * app, see CardConverter), supportBusiness and the control values cardControlShow/cardControlHide.
 * Its data and layout must parse for its template id (pack id + content id).
 */
public final class CardDataHelper {
    private static final String TAG = "CardDataHelper";
    private static final CardDataHelper INSTANCE = new CardDataHelper();

    private CardDataHelper() {
    }

    public static CardDataHelper getInstance() {
        return INSTANCE;
    }

    public String packData(CardEntity entity) {
        if (entity == null) {
            return "";
        }
        JSONObject pack = new JSONObject(true);
        pack.put("cardId", entity.getCardId());
        pack.put("packId", entity.getPackId());
        pack.put("contentId", entity.getContentId());
        pack.put("languageTag", entity.getLanguageTag());
        pack.put("templateSourceInApk", parseOrText(entity.getTemplateSourceApk()));
        pack.put("cardPriority", parseOrText(entity.getCardPriority()));
        pack.put("smartCard", entity.isSmartCard());
        pack.put("data", parseOrText(entity.getCardData()));
        pack.put("layout", parseOrText(entity.getCardLayout()));
        return pack.toJSONString();
    }

    private static Object parseOrText(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parse(json);
        } catch (RuntimeException e) {
            return json;
        }
    }

    private static String text(JSONObject pack, String key) {
        Object value = pack.get(key);
        if (value == null) {
            return null;
        }
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public CardEntity loadEntity(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return toEntity(JSON.parseObject(json));
    }

    private static CardEntity toEntity(JSONObject pack) {
        if (pack == null) {
            return null;
        }
        CardEntity entity = new CardEntity();
        entity.setCardId(pack.getLongValue("cardId"));
        entity.setPackId(pack.getIntValue("packId"));
        entity.setContentId(pack.getIntValue("contentId"));
        entity.setLanguageTag(pack.getString("languageTag"));
        entity.setTemplateSourceApk(text(pack, "templateSourceInApk"));
        entity.setCardPriority(text(pack, "cardPriority"));
        entity.setSmartCard(pack.getBooleanValue("smartCard"));
        entity.setCardData(text(pack, "data"));
        entity.setCardLayout(text(pack, "layout"));
        entity.setLocal(pack.getBooleanValue("local"));
        entity.setDataSource(text(pack, "dataSource"));
        entity.setSupportBusiness(text(pack, "supportBusiness"));
        entity.setCardShowValue(text(pack, "cardControlShow"));
        entity.setCardHideValue(text(pack, "cardControlHide"));
        entity.setUpdateTime(System.currentTimeMillis());
        return entity;
    }

    /**
     * The cards of a server answer, a JSON array of card records; an empty list when there are none.
     */
    public List<CardEntity> parseCards(String json) {
        List<CardEntity> cards = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return cards;
        }
        JSONArray array = JSON.parseArray(json);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                CardEntity entity = toEntity(array.getJSONObject(i));
                if (entity != null) {
                    cards.add(entity);
                }
            }
        }
        return cards;
    }

    public boolean isValidData(int templateId, String content) {
        try {
            return content != null && TemplateParser.parseJson2CardData(templateId, content) != null;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "invalid data for template " + templateId + " : " + e);
            return false;
        }
    }

    public boolean isValidLayout(int templateId, String layout) {
        try {
            return layout != null && TemplateParser.parseJson2CardLyt(templateId, layout) != null;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "invalid layout for template " + templateId + " : " + e);
            return false;
        }
    }

    /**
     * Checks pushed local content against its template; content that does not parse is logged and
     * passed on as it is, the launcher then shows the card's failure state.
     */
    public void fillTemplate(CardEntity entity) {
        int templateId = entity.getPackId() + entity.getContentId();
        if (!isValidData(templateId, entity.getCardData()) || !isValidLayout(templateId, entity.getCardLayout())) {
            Logger.warn(TAG, "card " + entity.getCardId() + " content does not fit template " + templateId);
        }
    }
}
