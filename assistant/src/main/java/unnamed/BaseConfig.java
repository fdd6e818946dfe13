package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A remote-tunable config held as its raw JSON text. update replaces the text and calls
 * handleUpdated, where a subclass re-reads its values.
 */
public abstract class BaseConfig {
    private volatile String mRawData;
    private final String mName;

    public BaseConfig(String rawData) {
        mRawData = rawData;
        mName = rawData;
    }

    public abstract void handleUpdated();

    public String getRawData() {
        return mRawData;
    }

    public void update(String rawData) {
        mRawData = rawData;
        handleUpdated();
    }

    /** The value under key in the raw JSON, or null when it is missing or the text is no JSON object. */
    public String get(String key) {
        try {
            JSONObject object = JSON.parseObject(mRawData);
            return object == null ? null : object.getString(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String get(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * For a config built with its remote config name (as SkillConfig is): applies the current
     * remote value now and again on each change.
     */
    public void startObserver() {
        final String name = mName;
        update(RemoteConfigProxy.getConfig(name, () -> update(RemoteConfigProxy.getConfigValue(name))));
    }
}
