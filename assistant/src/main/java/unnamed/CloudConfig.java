package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config delivered by the cloud under one key, as a JSON object. It starts empty; each update
 * replaces the content and calls handleUpdated.
 */
public abstract class CloudConfig {
    private final String mKey;
    private volatile JSONObject mConfig = new JSONObject();

    public CloudConfig(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public abstract void handleUpdated();

    /**
     * Text that is empty or not a JSON object leaves the config empty.
     */
    public void update(String content) {
        JSONObject config = new JSONObject();
        if (!TextUtils.isEmpty(content)) {
            try {
                config = new JSONObject(content);
            } catch (JSONException e) {
                Logger.warn("CloudConfig", "bad config " + mKey + ": " + e);
            }
        }
        mConfig = config;
        handleUpdated();
    }

    public String get(String name) {
        return mConfig.optString(name, "");
    }

    public int getInt(String name, int defaultValue) {
        return mConfig.optInt(name, defaultValue);
    }

    public boolean getBoolean(String name) {
        return mConfig.optBoolean(name);
    }
}
