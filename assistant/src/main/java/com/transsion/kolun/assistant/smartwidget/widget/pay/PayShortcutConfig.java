/*
 * Singleton that keeps pay shortcut configuration entries keyed by payment app package name,
 * parsed from the remote config value pay_shortcut_config. startObserver applies the current value
 * and passes a callback that re-reads and applies new values. update expects an object whose
 * "config" array holds one entry per item, each parsed into a PayConfigItem. Reads and rebuilds
 * synchronize on the instance.
 */
package com.transsion.kolun.assistant.smartwidget.widget.pay;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RemoteConfigProxy;
import unnamed.JsonUtil;
import unnamed.Logger;
import com.alibaba.fastjson.TypeReference;

public class PayShortcutConfig {

    private static final String TAG = "PayShortcutConfig";

    private static final String PAY_SHORTCUT_CONFIG = "pay_shortcut_config";
    private static final String CONFIG = "config";

    /**
     * When two entries share a package name, the later one overwrites the earlier. Guarded by
     * this.
     */
    private final HashMap<String, PayConfigItem> mPayConfigMap = new HashMap<>();

    /**
     * The last applied raw JSON; an identical string is ignored.
     */
    private String mJsonData;

    /**
     * Holder class, so the instance is built on the holder's first use under the JVM's class
     * initialisation.
     */
    public static class SingletonHolder {
        public static final PayShortcutConfig INSTANCE = new PayShortcutConfig();

        public static PayShortcutConfig getInstance() {
            return INSTANCE;
        }
    }

    public static PayShortcutConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    private PayShortcutConfig() {
    }


    /**
     * Empty text gives null, and the caller skips it.
     */
    private PayConfigItem parseCmsJsonObj(String pay) {
        if (TextUtils.isEmpty(pay)) {
            return null;
        }
        return JsonUtil.parseObject(pay, new TypeReference<PayConfigItem>() {
        });
    }

    public PayConfigItem getPayConfigItem(String payPackageName) {
        synchronized (this) {
            return mPayConfigMap.get(payPackageName);
        }
    }

    public void startObserver() {
        // The callback re-reads the value by key rather than using an argument, then goes through
        // the same dedupe in update.
        String config = RemoteConfigProxy.getConfig(PAY_SHORTCUT_CONFIG, () -> update(RemoteConfigProxy.getConfigValue(PAY_SHORTCUT_CONFIG)));
        update(config);
    }

    public void update(String jsonData) {
        synchronized (this) {
            // Empty or repeated input keeps the current map untouched.
            if (TextUtils.isEmpty(jsonData) || jsonData.equals(mJsonData)) {
                return;
            }
            Logger.debug(TAG, "update from " + mJsonData + " to " + jsonData);
            // The raw string is recorded and the map cleared before parsing. If parsing throws,
            // the map stays empty and the same string will be ignored on the next update.
            mJsonData = jsonData;
            mPayConfigMap.clear();
            try {
                JSONObject jobj = new JSONObject(jsonData);
                // A missing "config" array leaves the map empty without an error.
                final JSONArray arr = jobj.optJSONArray(CONFIG);
                if (arr != null) {
                    int count = arr.length();
                    for (int i = 0; i < count; i++) {
                        String pay = arr.getString(i);
                        PayConfigItem payConfigItem = parseCmsJsonObj(pay);
                        // Entries without a package name cannot be keyed, so they are dropped.
                        if (payConfigItem != null && !TextUtils.isEmpty(payConfigItem.getPayPackageName())) {
                            mPayConfigMap.put(payConfigItem.getPayPackageName(), payConfigItem);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "Failed parser form " + jsonData);
            }
        }
    }
}
