/*
 * Holds the remote wallet card settings as a process-wide singleton and exposes per-key integer
 * display times. handleUpdated parses the JSON stored under key_wallet_value into a map of names
 * to integers and then notifies the registered callback, if there is one. startObserver registers
 * that callback and reads the current remote config with a listener that re-applies new values. It
 * then applies the value it just read.
 */
package com.transsion.kolun.assistant.card.wallet;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseConfig;
import unnamed.JsonUtils;
import unnamed.MapTypeReference;
import unnamed.RemoteConfigProxy;

public class WalletCardConfig extends BaseConfig {


    public static class WalletCardUpdate {
        private final Map<String, Integer> mWalletConfig = new HashMap<>();

        /**
         * Empty JSON, unparsable JSON or a null parse result leaves the map empty, so every lookup
         * falls back to the default.
         */
        private WalletCardUpdate(String walletConfig) {
            if (!TextUtils.isEmpty(walletConfig)) {
                try {
                    HashMap<String, Integer> config = JsonUtils.parseObject(walletConfig, new MapTypeReference<HashMap<String, Integer>>() {
                    });
                    if (config != null) {
                        mWalletConfig.clear();
                        mWalletConfig.putAll(config);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        public int getDisplayTime(String key, int defDisplayTime) {
            // For example, with config {"a":5}, getDisplayTime("a", 3) gives 5 and
            // getDisplayTime("b", 3) gives 3.
            return mWalletConfig.containsKey(key) ? mWalletConfig.get(key) : defDisplayTime;
        }

        public static WalletCardUpdate create(String json) {
            return new WalletCardUpdate(json);
        }
    }

    private static final String FLIGHT_CARD_CONFIG = "wallet_card_config";
    private static final String KEY_WALLET_KEY = "key_wallet_key";

    private static final String KEY_WALLET_VALUE = "key_wallet_value";
    /**
     * Built eagerly with an empty JSON object, so the instance has no values until startObserver
     * supplies config.
     */
    private static final WalletCardConfig S_FLIGHT_CARD_CONFIG = new WalletCardConfig("{}");
    private WalletConfigCallBack mWalletConfigCallBack;

    public WalletCardUpdate mWalletCardUpdate;

    public interface WalletConfigCallBack {
        void handleUpdated();
    }


    private WalletCardConfig(String originConfig) {
        super(originConfig);
        // Runs in the constructor so mWalletCardUpdate is never null after construction; no
        // callback is registered yet at that point.
        handleUpdated();
    }

    public int getDisplayTime(String key, int defDisplayTime) {
        // Copied to a local so the null check and the use see the same object even if
        // handleUpdated swaps the field meanwhile.
        WalletCardUpdate walletCardUpdate = mWalletCardUpdate;
        return walletCardUpdate == null ? defDisplayTime : walletCardUpdate.getDisplayTime(key, defDisplayTime);
    }

    @Override
    public void handleUpdated() {
        // A new parser object replaces the old one instead of changing it.
        mWalletCardUpdate = WalletCardUpdate.create(get(KEY_WALLET_VALUE));
        WalletConfigCallBack callBack = mWalletConfigCallBack;
        if (callBack != null) {
            callBack.handleUpdated();
        }
    }

    /**
     * The callback must be set before update runs, so the first config can notify it.
     */
    public void startObserver(WalletConfigCallBack walletConfigCallBack) {
        mWalletConfigCallBack = walletConfigCallBack;
        // The listener fetches a fresh value on each change; the value returned here is applied
        // right after.
        String config = RemoteConfigProxy.getConfig(FLIGHT_CARD_CONFIG, () ->
                update(RemoteConfigProxy.getConfigValue(FLIGHT_CARD_CONFIG)));
        update(config);
    }


    public static WalletCardConfig getInstance() {
        return S_FLIGHT_CARD_CONFIG;
    }

    public void unregister() {
        // Only clears the callback, so handleUpdated stops notifying it.
        mWalletConfigCallBack = null;
    }
}
