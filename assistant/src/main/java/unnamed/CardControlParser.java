package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Finds a card control value (such as a switch state) by its key anywhere in a card's data.
 */
public final class CardControlParser {
    private CardControlParser() {
    }

    /** The first value stored under key, depth first; null when the data holds none. */
    public static String getControlValue(Object data, String key) {
        if (data instanceof JSONObject) {
            JSONObject object = (JSONObject) data;
            Object value = object.get(key);
            if (value != null && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                return String.valueOf(value);
            }
            for (Object child : object.values()) {
                String found = getControlValue(child, key);
                if (found != null) {
                    return found;
                }
            }
        } else if (data instanceof JSONArray) {
            for (Object child : (JSONArray) data) {
                String found = getControlValue(child, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
