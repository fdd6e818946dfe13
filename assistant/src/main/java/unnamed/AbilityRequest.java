package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for an assistant ability, sent by an app as JSON: {"ability": "<code>", ...}.
 */
public class AbilityRequest {
    private final String ability;
    private final String json;

    private AbilityRequest(String ability, String json) {
        this.ability = ability;
        this.json = json;
    }

    /**
     * null when the text is not JSON or names no ability
     */
    public static AbilityRequest parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            String ability = object.optString("ability");
            if (ability.isEmpty()) {
                return null;
            }
            return new AbilityRequest(ability, json);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAbility() {
        return ability;
    }

    public String toJson() {
        return json;
    }
}
