package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * What the tracking events say about a template card: its template type, name and button names,
 * read from the card's data.
 */
public class CardInfo {
    private static final String POP_MENU_TITLE = "popMenu";
    private final long cardId;
    private final int templateType;
    private final String cardName;
    private final JSONObject data;

    public CardInfo(long cardId, int templateType, String cardName, JSONObject data) {
        this.cardId = cardId;
        this.templateType = templateType;
        this.cardName = cardName;
        this.data = data;
    }

    /** Null for a null entity. */
    public static CardInfo from(CardEntity entity) {
        if (entity == null) {
            return null;
        }
        JSONObject data = parse(entity.getCardData());
        JSONObject title = data == null ? null : data.getJSONObject("cardTitle");
        String name = title == null ? null : title.getString("titleText");
        return new CardInfo(entity.getCardId(), entity.getPackId() + entity.getContentId(), name, data);
    }

    /** From the JSON form of a card record (CardDataHelper). */
    public static CardInfo fromTemplate(String cardRecord) {
        return from(CardDataHelper.getInstance().loadEntity(cardRecord));
    }

    private static JSONObject parse(String json) {
        try {
            return json == null || json.isEmpty() ? null : JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public long getCardId() {
        return cardId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getCardName() {
        return cardName;
    }

    /** The title of the card operation's button at index. */
    public String getBottomButtonName(int index) {
        JSONObject operation = data == null ? null : data.getJSONObject("cardOperation");
        return buttonName(operation == null ? null : operation.getJSONArray("buttonTitles"), index);
    }

    /** The title of the popup ("more") menu entry at index. */
    public String getMoreButtonName(int index) {
        return buttonName(data == null ? null : data.getJSONArray("cardPopMenus"), index);
    }

    private String buttonName(JSONArray buttons, int index) {
        if (buttons == null || index < 0 || index >= buttons.size()) {
            return null;
        }
        Object button = buttons.get(index);
        return button instanceof JSONObject ? ((JSONObject) button).getString(POP_MENU_TITLE) : String.valueOf(button);
    }
}
