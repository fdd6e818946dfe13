/*
 * Keeps the per-card display rules read from remote config and decides whether each card may be
 * shown on this device. refreshConfigFromRemote parses the JSON into CardConfig objects keyed by
 * card id, swaps them into mConfigMap under that map's lock, and then notifies the registered
 * listeners. A support query first checks the card's visibility flag. It then evaluates the card's
 * combination conditions through CombinationSupport, and after that every brand, country, language
 * or device rule that the evaluated combinations did not already touch, using one SupportJudge
 * subclass per rule. Cards with no entry fall back to built-in defaults written into the judges
 * and into fixed default combination strings.
 */
package com.transsion.kolun.assistant.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.KolunCard;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugController;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.PhoneProperty;
import unnamed.RemoteConfigProxy;
import unnamed.ShellCommandHandler;
import unnamed.SystemPropUtils;

public class KolunCardConfig {
    /**
     * Visibility returned for a card whose entry leaves the feature flag unset, and for any card
     * with no entry apart from the special case in getDefaultCardFeature.
     */
    public static int DEFAULT_VISIBLE = Visibility.VISIBLE;
    public static List<Integer> sNotificationList;
    /**
     * Lazy cache of every known card id, filled on the first getCardList call.
     */
    public static List<Integer> sCardList;
    /**
     * Key under which RemoteConfigProxy stores the whole card config JSON.
     */
    private static String CONFIG_NAME = "config";
    /**
     * Sentinel meaning a field was absent from the JSON. Parsed values equal to -1 are therefore
     * treated as unset.
     */
    private static int DEF_INT = -1;

    public static List<Integer> sCategoryList;
    private static final String TAG = "KolunCardConfig";
    /**
     * Order of the per-rule checks run by isCardSupport: brand, country, language, device. It is
     * fixed in the constructor.
     */
    private final String[] mConfigBucket;

    /**
     * Dispatches one bucket key to its matching is*Support method. A key outside the four buckets
     * counts as supported, so adding a bucket to mConfigBucket without a case here makes it a
     * no-op.
     */
    private boolean fetchSubConfigSupportResult(Context context, int cardId, CardConfig config, String bucket) {
        switch (bucket) {
            case CardConfigConst.KEY_CARD_INACTIVE_BRAND_ARRAY:
                return isBrandSupport(cardId, config);
            case CardConfigConst.KEY_CARD_COUNTRY_CONFIG_OBJ:
                return isCountrySupport(context, cardId, config);
            case CardConfigConst.KEY_CARD_LANGUAGE_CONFIG_OBJ:
                return isLanguageSupport(cardId, config);
            case CardConfigConst.KEY_CARD_DEVICE_CONFIG_OBJ:
                return isDeviceSupport(cardId, config);
            default:
        }
        return true;
    }
    /**
     * Callback for code that must re-query card support after new config arrives. It runs on the
     * refreshing thread while mConfigMap is locked.
     */
    public interface KolunCardConfigListener {

        /**
         * called when fetch new data
         *
         */
        void onCardConfigUpdated();

    }

    public static class ExpandConfig {
        /**
         * Returned by optInt when an expand item has no "name", so that item is skipped during
         * parsing.
         */
        public static final int KEY_EXPAND_CONFIG_ERR = -1;
    }

    /**
     * JSON keys and values of the config format. The root object holds the card array under "1".
     * Each card object holds "id", "1" for visibility, "2" for priority, "3" for notification
     * level, "4" for a brand array, "5"/"6"/"7" for country/language/device objects of the form
     * {"1": status, "2": [values]}, "8" for the combination array and "9" for the expand object.
     */
    public interface CardConfigConst {
        String KEY_CARD_CONFIG = "1";
        int VALUE_CONFIG_ACTIVE = 1;
        int VALUE_CONFIG_INACTIVE = 2;

        /**
         * Language prefixes that LanguageSupport.isDefaultSupport accepts for card 5 when that
         * card has no language rule.
         */
        String[] DEFAULT_SUPPORTED_LANGUAGE_PREFIX_ZH_EN = {"zh", "en"};
        /**
         * Combination conditions used for card 8692 when its config has no "8" array. Each element
         * lists plain value arrays, not {"1","2"} objects. Example: with network country "ke" and
         * language "en", the first element fails on country, the second matches both its country
         * and its language, and so the card is supported.
         */
        String DEFAULT_COMBINATION_CONFIG_LOGISTICS_CARD = "[{\"1\":" + VALUE_CONFIG_ACTIVE + "," + "\"" + CardConfigConst.KEY_CARD_COUNTRY_CONFIG_OBJ + "\":[\"ma\"]," + "\"" + CardConfigConst.KEY_CARD_LANGUAGE_CONFIG_OBJ + "\":[\"zh\",\"en\",\"fr\"]},{\"1\":" + VALUE_CONFIG_ACTIVE + "," + "\"" + CardConfigConst.KEY_CARD_COUNTRY_CONFIG_OBJ + "\":[\"ng\",\"gh\",\"ke\",\"ug\",\"cn\"],\"" + CardConfigConst.KEY_CARD_LANGUAGE_CONFIG_OBJ + "\":[\"en\",\"zh\"]}]";
        String DEFAULT_COMBINATION_CONFIG_WALLET_CARD = "[{\"1\":" + VALUE_CONFIG_ACTIVE + ",\"" + CardConfigConst.KEY_CARD_COUNTRY_CONFIG_OBJ + "\":[\"ng\", \"cn\", \"ke\"],\"" + CardConfigConst.KEY_CARD_LANGUAGE_CONFIG_OBJ + "\":[\"zh\",\"en\"]}]";
        String KEY_CARD_ID_INT = "id";
        /**
         * Same key string as KEY_CONFIG_ACTIVE_INT and KEY_CARD_CONFIG. Which meaning applies
         * depends on the object level being read.
         */
        String KEY_CARD_FEATURE_ACTIVE_INT = "1";
        String KEY_CARD_PRIORITY_INT = "2";
        String KEY_CARD_NOTIFICATION_LEVEL_INT = "3";
        String KEY_CARD_INACTIVE_BRAND_ARRAY = "4";
        String KEY_CARD_COUNTRY_CONFIG_OBJ = "5";
        String KEY_CARD_LANGUAGE_CONFIG_OBJ = "6";
        String KEY_CARD_DEVICE_CONFIG_OBJ = "7";
        String KEY_CARD_COMBINATION_CONDITIONS_OBJ = "8";
        String KEY_CARD_EXPAND_OBJ = "9";
        /**
         * Status key inside a rule object, an expand object or a combination element. 1 means the
         * listed values enable the card and any other value means they disable it.
         */
        String KEY_CONFIG_ACTIVE_INT = "1";
        String KEY_CONFIG_LIST_ARRAY = "2";

    }

    /**
     * Parsed form of one card's entry. Every field is assigned once from a Builder. Unset ints
     * stay -1, and absent rules or lists stay null.
     */
    public static class CardConfig implements CardConfigConst {
        public final int cardId;
        public final int cardPriority;
        public final int cardFeatureVisibility;
        public final int cardNotificationLevel;
        public final List<String> inactiveBrand;
        public final Pair<Integer, List<String>> countryConfig;
        public final Pair<Integer, List<String>> languageConfig;
        public final Pair<Integer, List<String>> deviceConfig;
        public final List<Combination> combinationList;
        public final List<Pair<Integer, List<String>>> expandConfig;

        /**
         * Copies the builder's fields by reference. A builder reused after this call would share
         * its lists and pairs with this config.
         */
        public CardConfig(Builder builder) {
            this.cardId = builder.cardId;
            this.cardPriority = builder.cardPriority;
            this.cardFeatureVisibility = builder.cardFeatureVisibility;
            this.cardNotificationLevel = builder.cardNotificationLevel;
            this.inactiveBrand = builder.inactiveBrand;
            this.countryConfig = builder.countryConfig;
            this.languageConfig = builder.languageConfig;
            this.deviceConfig = builder.deviceConfig;
            this.combinationList = builder.combinationList;
            this.expandConfig = builder.expandConfig;
        }

        /**
         * Lowercases each non-empty string in a combination value array. A null array gives an
         * empty list, never null, so a key that is present but not an array still yields a pair.
         */
        private static List<String> convertJsonArray2LowCaseList(JSONArray array) {
            List<String> res = new ArrayList<>();
            if (array == null) return res;
            for (int i = 0; i < array.length(); i++) {
                String item = array.optString(i);
                if (TextUtils.isEmpty(item)) continue;
                res.add(item.toLowerCase());
            }
            return res;
        }
        /**
         * Appends every element of an expand "value" array as a string, keeping case and empty
         * entries, unlike the rule lists. The array must not be null, because length() is called
         * on it directly.
         */
        public static void insertExpandConfigPair(List<String> list,
                                                  JSONArray array) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                list.add(array.optString(i, ""));
            }
        }

        /**
         * Builds a CardConfig from one card object's JSON text. It returns null only for empty
         * input or a missing or -1 "id". Every other field is optional and falls back to the
         * builder's defaults.
         */
        public static CardConfig parseCardConfig(String cardConfigStr) {
            if (TextUtils.isEmpty(cardConfigStr)) {
                return null;
            }
            Builder builder = new Builder();
            try {
                // Only this constructor can throw JSONException here. The opt* calls below return
                // their defaults instead.
                JSONObject cardConfig = new JSONObject(cardConfigStr);
                int cardId = cardConfig.optInt(KEY_CARD_ID_INT, DEF_INT);
                int cardPriority = cardConfig.optInt(KEY_CARD_PRIORITY_INT, DEF_INT);
                int cardFeatureActive = cardConfig.optInt(KEY_CARD_FEATURE_ACTIVE_INT, DEF_INT);
                int cardNotificationLevel = cardConfig.optInt(KEY_CARD_NOTIFICATION_LEVEL_INT, DEF_INT);
                // A card without an id cannot be keyed in the map, so the whole entry is
                // discarded.
                if (DEF_INT == cardId) {
                    Logger.warn(TAG, "AssistantConfig parse error, card id is illegal");
                    return null;
                }
                builder.setCardId(cardId);
                // A priority of 0 or less is ignored and the builder keeps -1.
                if (DEF_INT != cardPriority && cardPriority > 0) {
                    builder.setCardPriority(cardPriority);
                }
                // Any visibility other than -1 is stored. getCardVisibility later maps every value
                // except 1 to INVISIBLE.
                if (DEF_INT != cardFeatureActive) {
                    builder.setCardFeatureVisibility(cardFeatureActive);
                }
                // A level of 0 (NotificationLevel.GONE) is accepted. Only negative values are
                // dropped.
                if (DEF_INT != cardNotificationLevel && cardNotificationLevel >= 0) {
                    builder.setCardNotificationLevel(cardNotificationLevel);
                }
                // Brands are lowercased and empty entries are skipped. An array left empty after
                // filtering leaves inactiveBrand null, so BrandSupport later falls back to its
                // default.
                JSONArray inactiveBrand = cardConfig.optJSONArray(KEY_CARD_INACTIVE_BRAND_ARRAY);
                if (inactiveBrand != null) {
                    List<String> brand = new ArrayList<>();
                    for (int i = 0; i < inactiveBrand.length(); i++) {
                        String brandTemp = inactiveBrand.optString(i).toLowerCase();
                        if (TextUtils.isEmpty(brandTemp)) continue;
                        brand.add(brandTemp);
                    }
                    if (!brand.isEmpty()) {
                        builder.setInactiveBrand(brand);
                    }
                }

                // Each rule pair is null when its object is missing, lacks a status or has no
                // non-empty values. A null pair makes the matching SupportJudge use its default.
                JSONObject countryConfigObj = cardConfig.optJSONObject(KEY_CARD_COUNTRY_CONFIG_OBJ);
                Pair<Integer, List<String>> countryConfig = parseConfigPair(countryConfigObj);
                builder.setCountryConfig(countryConfig);

                JSONObject languageConfigObj = cardConfig.optJSONObject(KEY_CARD_LANGUAGE_CONFIG_OBJ);
                Pair<Integer, List<String>> languageConfig = parseConfigPair(languageConfigObj);
                builder.setLanguageConfig(languageConfig);

                JSONObject deviceConfigObj = cardConfig.optJSONObject(KEY_CARD_DEVICE_CONFIG_OBJ);
                Pair<Integer, List<String>> deviceConfig = parseConfigPair(deviceConfigObj);
                builder.setDeviceConfig(deviceConfig);

                // Stays null when "8" is absent, which selects the default combinations in
                // CombinationSupport. An empty array instead yields an empty list.
                JSONArray combinationConditionArr = cardConfig.optJSONArray(KEY_CARD_COMBINATION_CONDITIONS_OBJ);
                List<Combination> combinations = parseCombinationConditions(combinationConditionArr);
                builder.setCombinationList(combinations);

                // Null when "9" is absent, and an empty list when "9" carries a status or has no
                // usable items.
                JSONObject expandConfig = cardConfig.optJSONObject(KEY_CARD_EXPAND_OBJ);
                List<Pair<Integer, List<String>>> expandPairs = parsExpandConfigPairList(expandConfig);
                builder.setExpandConfig(expandPairs);

            } catch (JSONException e) {
                // Reached only when the text is not a JSON object. The builder then still holds
                // cardId 0 and its defaults, and a CardConfig is returned from it.
                Logger.error(TAG, "parseJsonConfig error");
            }
            return new CardConfig(builder);
        }

        /**
         * Reads one combination element. "1" gives its status, keys "4" to "7" each become a (key,
         * lowercased values) pair, and any other key is ignored. Without a status the element is
         * dropped by returning null.
         */
        private static Combination parseCombination(JSONObject object) {
            int activeStatus = DEF_INT;
            List<Pair<String, List<String>>> list = new ArrayList<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                switch (key) {
                    case KEY_CONFIG_ACTIVE_INT:
                        activeStatus = object.optInt(key, DEF_INT);
                        break;
                    // Every combination value is a plain array, unlike the top-level "5"/"6"/"7"
                    // objects.
                    case KEY_CARD_DEVICE_CONFIG_OBJ:
                    case KEY_CARD_LANGUAGE_CONFIG_OBJ:
                    case KEY_CARD_COUNTRY_CONFIG_OBJ:
                    case KEY_CARD_INACTIVE_BRAND_ARRAY:
                        JSONArray array = object.optJSONArray(key);
                        list.add(new Pair<>(key, convertJsonArray2LowCaseList(array)));
                        break;
                }
            }
            if (activeStatus == DEF_INT) {
                return null;
            }
            return new Combination(activeStatus, list);
        }

        /**
         * Null input stays null so callers can tell "no combinations configured" from "configured
         * but all invalid". Non-object elements and elements without a status are skipped.
         */
        public static List<Combination> parseCombinationConditions(JSONArray array) {
            if (array == null) {
                return null;
            }
            List<Combination> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                Combination combination = parseCombination(obj);
                if (combination != null) {
                    list.add(combination);
                }
            }
            return list;
        }

        /**
         * Parses a {"1": status, "2": [values]} rule object. Example: {"1":1,"2":["NG",""]} gives
         * (1, ["ng"]). {"2":["ng"]} gives null because the status is missing, and {"1":2,"2":[]}
         * gives null because no values remain.
         */
        public static Pair<Integer, List<String>> parseConfigPair(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            int activeStatus = obj.optInt(KEY_CONFIG_ACTIVE_INT, DEF_INT);
            JSONArray arr = obj.optJSONArray(KEY_CONFIG_LIST_ARRAY);
            List<String> configList = new ArrayList<>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    String item = arr.optString(i);
                    if (TextUtils.isEmpty(item)) continue;
                    configList.add(item.toLowerCase());
                }
            }
            if (DEF_INT == activeStatus || configList.isEmpty()) {
                return null;
            }
            return Pair.create(activeStatus, configList);
        }

        /**
         * Reads the "9" object, whose "2" array holds items {"name": int, "value": [strings]}.
         * Items missing either field are skipped. Example: {"2":[{"name":3,"value":["a"]}]} gives
         * [(3, ["a"])]. A missing object gives null.
         */
        public static List<Pair<Integer, List<String>>> parsExpandConfigPairList(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            int activeStatus = obj.optInt(KEY_CONFIG_ACTIVE_INT, DEF_INT);
            JSONArray arr = obj.optJSONArray(KEY_CONFIG_LIST_ARRAY);
            List<Pair<Integer, List<String>>> pairs = new ArrayList<>();

            if (arr != null) {
                for (int i = 0; i <arr.length(); i++) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null) {
                        String key = "name";
                        // A "name" equal to -1 cannot be told apart from a missing one, so such
                        // items are dropped.
                        int configKey = item.optInt(key, ExpandConfig.KEY_EXPAND_CONFIG_ERR);
                        JSONArray values = item.optJSONArray("value");
                        if (configKey == ExpandConfig.KEY_EXPAND_CONFIG_ERR || values == null) {
                            continue;
                        }
                        List<String> configList = new ArrayList<>();
                        insertExpandConfigPair(configList, values);
                        pairs.add(new Pair<>(configKey, configList));

                    }
                }
            }
            // The pairs are only kept when no active flag is given
            if (DEF_INT != activeStatus || pairs.size() < 1) {
                return new ArrayList<>();
            }
            return pairs;

        }


        /**
         * Parses the whole remote document into a card-id map. Empty input gives null. A document
         * without the "1" array, or one that fails to parse, gives an empty map.
         */
        public static Map<Integer, CardConfig> parseJsonConfig(String config) {
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            Map<Integer, CardConfig> cardConfigMap = new HashMap<>();
            try {
                JSONObject object = new JSONObject(config);
                // Each element is serialised back to text so that parseCardConfig can parse it on
                // its own.
                JSONArray configArray = object.optJSONArray(KEY_CARD_CONFIG);
                if (configArray != null) {
                    for (int i = 0; i < configArray.length(); i++) {
                        JSONObject obj = configArray.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        CardConfig cardConfig = parseCardConfig(obj.toString());
                        if (cardConfig != null) {
                            // When two entries share an id, the later one overwrites the earlier.
                            cardConfigMap.put(cardConfig.cardId, cardConfig);
                        }
                    }
                }
            } catch (JSONException exception) {
                Logger.error(TAG, "parseJsonConfig error");
            }
            return cardConfigMap;
        }

        /**
         * Logs how the config changed during a refresh. Only ids present in the new map are
         * reported, so ids dropped from the new config produce no line.
         */
        public static void printChangedLog(Map<Integer, CardConfig> oldConfigMap, Map<Integer, CardConfig> newConfigMap) {
            if (oldConfigMap == null || oldConfigMap.isEmpty()) {
                if (newConfigMap == null || newConfigMap.isEmpty()) {
                    Logger.info(TAG, "assistant config is empty");
                } else {
                    Logger.info(TAG, "assistant config changed : empty ==> new");
                }
                return;
            }
            // This is reached only with a non-empty old map, so a null new map is reported as a
            // loss.
            if (newConfigMap == null) {
                Logger.info(TAG, "assistant config changed : old ==> null");
                return;
            }

            // Existing ids are diffed field by field, and new ids are logged whole.
            newConfigMap.forEach((key, value) -> {
                if (oldConfigMap.containsKey(key)) {
                    CardConfig oldConfig = oldConfigMap.get(key);
                    if (oldConfig != null) {
                        oldConfig.printDiff(value);
                    }
                } else {
                    Logger.info(TAG, "add new config : " + value);
                }
            });
        }

        /**
         * Logs the fields of this config that differ from the given newer one. Brand, country and
         * language are compared only when this old value is non-null. Device, combination and
         * expand changes are not compared. Nothing is logged when no compared field differs.
         */
        private void printDiff(CardConfig config) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("card ").append(cardId).append(" changed : ");
            boolean changed = false;
            if (cardPriority != config.cardPriority) {
                stringBuilder.append(" cardPriority : ").append(cardPriority).append(" ==> ").append(config.cardPriority).append(";");
                changed = true;
            }
            if (cardFeatureVisibility != config.cardFeatureVisibility) {
                stringBuilder.append(" cardFeatureVisibility : ").append(cardFeatureVisibility).append(" ==> ").append(config.cardFeatureVisibility).append(";");
                changed = true;
            }
            if (cardNotificationLevel != config.cardNotificationLevel) {
                stringBuilder.append(" cardNotificationLevel : ").append(cardNotificationLevel).append(" ==> ").append(config.cardNotificationLevel).append(";");
                changed = true;
            }
            // List.equals is order sensitive, so ["a","b"] against ["b","a"] is logged as a
            // change.
            if (inactiveBrand != null && !inactiveBrand.equals(config.inactiveBrand)) {
                stringBuilder.append(" inactiveBrand : ").append(inactiveBrand).append(" ==> ").append(config.inactiveBrand).append(";");
                changed = true;
            }
            if (countryConfig != null && !countryConfig.equals(config.countryConfig)) {
                stringBuilder.append(" countryConfig : ").append(countryConfig).append(" ==> ").append(config.countryConfig).append(";");
                changed = true;
            }
            if (languageConfig != null && !languageConfig.equals(config.languageConfig)) {
                stringBuilder.append(" languageConfig : ").append(languageConfig).append(" ==> ").append(config.languageConfig).append(";");
                changed = true;
            }

            if (changed) {
                Logger.info(TAG, stringBuilder.toString());
            }
        }

        @Override
        public String toString() {
            // Leaves out expandConfig, so it appears in neither change logs nor the log line for a
            // new config.
            return "CardConfig{" +
                    "cardId=" + cardId +
                    ", cardPriority=" + cardPriority +
                    ", cardFeatureVisibility=" + cardFeatureVisibility +
                    ", cardNotificationLevel=" + cardNotificationLevel +
                    ", inactiveBrand=" + inactiveBrand +
                    ", countryConfig=" + countryConfig +
                    ", languageConfig=" + languageConfig +
                    ", deviceConfig=" + deviceConfig +
                    ", combinationList=" + combinationList +
                    '}';
        }

        /**
         * One alternative set of conditions. The card passes a combination only when every pair in
         * it passes.
         */
        public static class Combination {
            public final List<Pair<String, List<String>>> configPairList;
            /**
             * Shared by all pairs of the combination when each is turned into a SupportJudge.
             * parseCombination never stores -1 here.
             */
            public final int activeStatus;

            private Combination(int activeStatus, List<Pair<String, List<String>>> configPairList) {
                this.activeStatus = activeStatus;
                this.configPairList = configPairList;
            }

            @Override
            public String toString() {
                return "Combination{" +
                        "configPairList=" + configPairList +
                        ", activeStatus=" + activeStatus +
                        '}';
            }
        }

        /**
         * Mutable holder filled by parseCardConfig. The int fields start at -1 to mean unset,
         * except cardId, which starts at 0.
         */
        public static class Builder {
            public int cardId;
            public int cardPriority = DEF_INT;
            public int cardFeatureVisibility = DEF_INT;
            public int cardNotificationLevel = DEF_INT;
            public List<String> inactiveBrand;
            public Pair<Integer, List<String>> countryConfig;
            public Pair<Integer, List<String>> languageConfig;
            public Pair<Integer, List<String>> deviceConfig;
            public List<Combination> combinationList;
            public List<Pair<Integer, List<String>>> expandConfig;

            public List<Pair<Integer, List<String>>> getExpandConfig() {
                return expandConfig;
            }

            private Builder setCombinationList(List<Combination> list) {
                this.combinationList = list;
                return this;
            }

            public Builder setCardFeatureVisibility(int cardFeatureVisibility) {
                this.cardFeatureVisibility = cardFeatureVisibility;
                return this;
            }

            public Builder setCardId(int cardId) {
                this.cardId = cardId;
                return this;
            }

            public Builder setCardNotificationLevel(int cardNotificationLevel) {
                this.cardNotificationLevel = cardNotificationLevel;
                return this;
            }

            public Builder setCardPriority(int cardPriority) {
                this.cardPriority = cardPriority;
                return this;
            }

            public Builder setCountryConfig(Pair<Integer, List<String>> countryConfig) {
                this.countryConfig = countryConfig;
                return this;
            }

            public Builder setDeviceConfig(Pair<Integer, List<String>> deviceConfig) {
                this.deviceConfig = deviceConfig;
                return this;
            }

            /**
             * Unlike the other setters this returns void, so it cannot be chained.
             */
            public void setExpandConfig(List<Pair<Integer, List<String>>> expandConfig) {
                this.expandConfig = expandConfig;
            }

            public Builder setInactiveBrand(List<String> inactiveBrand) {
                this.inactiveBrand = inactiveBrand;
                return this;
            }


            public Builder setLanguageConfig(Pair<Integer, List<String>> languageConfig) {
                this.languageConfig = languageConfig;
                return this;
            }
        }
    }


    /**
     * Hides a card when the device name from ro.product.device contains any configured value. The
     * status is ignored apart from the validity check in SupportJudge.
     */
    public static class BrandSupport extends SupportJudge<String> {

        private static final String TAG = "BrandSupport";

        public BrandSupport(int cardId, int activeStatus, List<String> configList) {
            super(TAG, cardId, activeStatus, configList);
        }

        @Override
        public String getCurrent() {
            return SystemPropUtils.get("ro.product.device", "").toLowerCase();
        }

        // The configured brands are the inactive ones
        @Override
        public boolean isCardSupport() {
            // Substring match, so a value "ab" also matches a device named "xaby". An empty list
            // never matches and leaves the card supported.
            String current = getCurrent();
            boolean contain = false;
            for (String item : configList) {
                if (current.contains(item)) {
                    contain = true;
                    break;
                }
            }

            return !contain;
        }

        /**
         * With no brand list the card is shown.
         */
        @Override
        public boolean isDefaultSupport() {
            return true;
        }
    }

    /**
     * Level values accepted in the "3" field. parseCardConfig does not clamp values above HIGH.
     */
    public interface NotificationLevel {
        int GONE = 0;
        int LOW = 1;
        int NORMAL = 2;
        int HIGH = 3;
    }

    /**
     * Evaluates a card's combination list and records which rule keys it consulted, so that
     * isCardSupport can skip those keys in its per-rule checks. A fresh instance is made per
     * query, and mUsedConfig grows with each evaluated combination.
     */
    public static class CombinationSupport {
        private final int mCardId;
        private final List<CardConfig.Combination> mConfigList;
        /**
         * Collects keys even from combinations that failed, but not keys after the first failing
         * pair in a combination, because evaluation stops there.
         */
        private final Set<String> mUsedConfig;
        private final Context mContext;

        public CombinationSupport(Context context, int cardId, List<CardConfig.Combination> configList) {
            mContext = context;
            mCardId = cardId;
            mConfigList = configList;
            mUsedConfig = new HashSet<>();
        }

        /**
         * Checks each pair in order with the judge for its key, stops at the first failure and
         * marks every key it evaluates as used. A combination with no pairs passes.
         */
        private boolean isCombinationSupport(CardConfig.Combination combination) {
            boolean supportResult = true;
            int activeStatus = combination.activeStatus;
            for (Pair<String, List<String>> configPair : combination.configPairList) {
                switch (configPair.first) {
                    case CardConfigConst.KEY_CARD_INACTIVE_BRAND_ARRAY:
                        supportResult = new BrandSupport(mCardId, activeStatus, configPair.second).isSupport();
                        mUsedConfig.add(configPair.first);
                        break;
                    case CardConfigConst.KEY_CARD_COUNTRY_CONFIG_OBJ:
                        supportResult = new CountrySupport(mContext, mCardId, activeStatus, configPair.second).isSupport();
                        mUsedConfig.add(configPair.first);
                        break;
                    case CardConfigConst.KEY_CARD_DEVICE_CONFIG_OBJ:
                        supportResult = new DeviceSupport(mCardId, activeStatus, configPair.second).isSupport();
                        mUsedConfig.add(configPair.first);
                        break;
                    case CardConfigConst.KEY_CARD_LANGUAGE_CONFIG_OBJ:
                        supportResult = new LanguageSupport(mCardId, activeStatus, configPair.second).isSupport();
                        mUsedConfig.add(configPair.first);
                        break;
                    // Unreachable for parsed data, since parseCombination stores only the four
                    // handled keys. An unknown key would keep the previous result.
                    default:
                }
                // The log uses the outer class's tag, because this static nested class has no TAG
                // of its own.
                if (!supportResult) {
                    Logger.info(TAG, "Combination not Support because : " + configPair + ", in combination : " + combination);
                    return false;
                }
            }
            return supportResult;
        }

        /**
         * Used only when the card has no "8" array. Cards 8692 and 8792 are evaluated against
         * their built-in combination strings, and this also marks their country and language keys
         * as used. Every other card passes.
         */
        public boolean isDefaultCombinationSupport() {
            switch (mCardId) {
                case 8692:
                    try {
                        JSONArray conditions = new JSONArray(CardConfigConst.DEFAULT_COMBINATION_CONFIG_LOGISTICS_CARD);
                        List<CardConfig.Combination> combinations = CardConfig.parseCombinationConditions(conditions);
                        return isSupport(combinations);
                    } catch (JSONException e) {
                    }
                    break;
                // Falls through to default when parsing fails, which again returns true.
                case 8792:
                    try {
                        JSONArray conditions = new JSONArray(CardConfigConst.DEFAULT_COMBINATION_CONFIG_WALLET_CARD);
                        List<CardConfig.Combination> combinations = CardConfig.parseCombinationConditions(conditions);
                        return isSupport(combinations);
                    } catch (JSONException e) {
                    }
                default:
            }
            return true;
        }

        /**
         * A configured list, even an empty one, takes priority over the defaults.
         */
        public boolean isSupport() {
            return mConfigList != null ? isSupport(mConfigList) : isDefaultCombinationSupport();
        }

        /**
         * The list passes as soon as one combination passes, so later combinations are neither
         * evaluated nor marked as used. An empty list has no passing combination and returns
         * false.
         */
        public boolean isSupport(List<CardConfig.Combination> configList) {
            if (configList == null) {
                return true;
            }
            for (CardConfig.Combination combination : configList) {
                boolean isSupport = isSupport(combination);
                if (isSupport) {
                    Logger.info(TAG, "cardId : " + mCardId + ", CombinationSupport : " + combination);
                    return true;
                }
            }
            // Reached for an empty list too, so a configured but empty "8" array makes the card
            // unsupported.
            Logger.info(TAG, "CombinationSupport all false, cardId : " + mCardId + ", combination list : " + configList);
            return false;
        }

        /**
         * A combination with a null pair list never passes. parseCombination always supplies a
         * list, so this guards only combinations built elsewhere.
         */
        public boolean isSupport(CardConfig.Combination combination) {
            if (combination.configPairList == null) {
                return false;
            }
            return isCombinationSupport(combination);

        }

        /**
         * True whenever a list was supplied, even an empty one.
         */
        public boolean isCombinationConfigActive() {
            return mConfigList != null;
        }

        /**
         * Valid only after isSupport has run. Before that the set is empty.
         */
        public boolean isConfigUsed(String key) {
            return mUsedConfig.contains(key);
        }
    }

    /**
     * Matches the current country code exactly against the configured list. It also handles a
     * debug shell command that overrides the code for one card.
     */
    public static class CountrySupport extends SupportJudge<String> implements ShellCommandHandler {

        private static final String TAG = "CountrySupport";
        private final Context mContext;
        /**
         * Read once, when the class is loaded.
         */
        private final static boolean DEBUG = DebugOverrides.isDebuggable(TAG);
        private final static String DEBUG_PARAM_COUNTRY_CODE = "countryCode";
        private final static String DEBUG_PARAM_COUNTRY_CLEAR = "clear";

        /**
         * Each instance re-registers the debug handler under "CountrySupport-<cardId>". The most
         * recent instance for a card answers that card's commands.
         */
        public CountrySupport(Context context, int cardId, int activeStatus, List<String> configList) {
            super(TAG, cardId, activeStatus, configList);
            DebugController.registerDebuggable(TAG + "-" + cardId, this);
            mContext = context;
        }

        /**
         * For card 8192 with no valid country rule, the card is hidden only when the current code
         * is "in", whatever its case. Every other card defaults to shown.
         */
        private boolean isDefaultCountrySupport() {
            switch (cardId) {
                case 8192:
                    //Default close flight card in india
                    String country = getCurrent();
                    // equalsIgnoreCase is required because getCurrent returns lowercase codes,
                    // apart from a debug override.
                    boolean isIndia = "IN".equalsIgnoreCase(country);
                    if(isIndia) {
                        Logger.debug(TAG, "default IN close flight card!");
                    }
                    return !isIndia;
                default:
                    return true;
            }
        }


        /**
         * Resolves the country in this order: the per-card debug override when debugging is
         * enabled for this card, then the network country, then the last network country saved by
         * an earlier call, then the default locale's country.
         */
        @Override
        public String getCurrent() {
            boolean enable = DebugOverrides.isDebuggable(TAG + "-" + cardId);
            String debugResult = CardMMKV.readString("debug_card_country_code-" + cardId, null);
            // The override is returned without lowercasing, so it must be written in lowercase to
            // match parsed lists.
            if (enable && debugResult != null) {
                return debugResult;
            } else {
                String isoCountry = CommonUtils.getNetworkCountry(mContext).toLowerCase();
                if (!TextUtils.isEmpty(isoCountry)) {
                    // Saving a non-empty network country gives later calls without network
                    // information a fallback.
                    CardMMKV.writeString("card_config_country_code", isoCountry);
                    CardMMKV.writeBoolean("card_config_country_code_updated", true);
                    Logger.info(TAG, "get isoCountry = " + isoCountry);
                    return isoCountry;
                } else {
                    // Get country from DB
                    String cardCountryCodeInDb = CardMMKV.readString("card_config_country_code", "").toLowerCase();
                    Logger.info(TAG, "isoCountry is empty, retrieve country from db = " + cardCountryCodeInDb);
                    // With nothing saved, the locale's country is used. It may be empty, and an
                    // empty code matches no configured value.
                    return TextUtils.isEmpty(cardCountryCodeInDb) ? Locale.getDefault().getCountry().toLowerCase() : cardCountryCodeInDb;
                }
            }
        }

        @Override
        public boolean isDefaultSupport() {
            return isDefaultCountrySupport();
        }

        /**
         * Handles "clear", which resets this card's override, and "countryCode <code>", which sets
         * it. Other parameters are ignored.
         */
        @Override
        public void cmd(FileDescriptor fd, PrintWriter pw, String[] args, int start) {
            int opt = start;
            // args must hold the parameter at start, and for countryCode also the value right
            // after it.
            String param = args[opt++];

            switch (param) {
                case DEBUG_PARAM_COUNTRY_CLEAR:
                    CardMMKV.writeString("debug_card_country_code-" + cardId, null);
                    break;
                case DEBUG_PARAM_COUNTRY_CODE:
                    CardMMKV.writeString("debug_card_country_code-" + cardId, args[opt]);
                    break;
            }
        }
    }

    /**
     * Decides support by whether the device name contains any configured value, with the same
     * status rule as SupportJudge. Example: status 1 with ["x1"] shows the card only on devices
     * whose name contains "x1", and status 2 hides it there.
     */
    public static class DeviceSupport extends SupportJudge<String> {
        private static final String TAG = "DeviceSupport";

        public DeviceSupport(int cardId, int activeStatus, List<String> configList) {
            super(TAG, cardId, activeStatus, configList);
        }

        @Override
        public boolean isCardSupport() {
            String current = getCurrent();
            boolean contains = isStringContainsListItem(current, configList);
            // Status 1 needs a match. Any other status needs the absence of a match.
            return (CardConfigConst.VALUE_CONFIG_ACTIVE == activeStatus) == contains;

        }

        /**
         * Empty list items are skipped, because every string contains "" and an empty item would
         * match every device.
         */
        private boolean isStringContainsListItem(String target, List<String> list) {
            boolean contain = false;
            if (list != null) {
                for (String item : list) {
                    if (TextUtils.isEmpty(item)) continue;
                    if (target.contains(item)) {
                        contain = true;
                        break;
                    }
                }
            }
            return contain;
        }

        @Override
        public String getCurrent() {
            return SystemPropUtils.get("ro.product.device", "").toLowerCase();
        }

        @Override
        public boolean isDefaultSupport() {
            return true;
        }
    }

    /**
     * Base for all per-rule checks. A subclass supplies the current device value and the fallback
     * used when no valid rule exists. isSupport chooses between the configured rule and that
     * fallback.
     */
    public static abstract class SupportJudge<E> {
        private final String mTag;
        public final int cardId;
        public final int activeStatus;
        /**
         * Lowercased by the parsers. A subclass whose getCurrent is not lowercase would miss
         * matches.
         */
        public final List<E> configList;

        public SupportJudge(String tag, int cardId, int activeStatus, List<E> configList) {
            mTag = tag;
            this.cardId = cardId;
            this.activeStatus = activeStatus;
            this.configList = configList;
        }

        public abstract E getCurrent();

        /**
         * Default exact-match rule: equality between the configured status being 1 and the list
         * containing the current value. Example with list ["ng"]: status 1 and current "ng" gives
         * true, status 2 and "ng" gives false, status 2 and "ke" gives true. Any status other than
         * 1 behaves like 2.
         */
        public boolean isCardSupport() {
            E current = getCurrent();
            boolean contains = configList != null && configList.contains(current);
            return (CardConfigConst.VALUE_CONFIG_ACTIVE == activeStatus) == contains;
        }

        public abstract boolean isDefaultSupport();

        /**
         * A rule counts only with both a list and a status. A missing pair gives a null list, and
         * so the subclass default applies.
         */
        public boolean isValid() {
            return configList != null && activeStatus != DEF_INT;
        }

        /**
         * getCurrent is called again only for logging, so it can run twice per check, and
         * CountrySupport may save the country again.
         */
        public boolean isSupport() {
            if (isValid()) {
                boolean res = isCardSupport();
                if (!res) {
                    Logger.info(TAG, mTag + " NOT support card : " + cardId + ", current : " + getCurrent() + ", activeStatus : " + activeStatus + ", configList : " + configList);
                } else {
                    Logger.info(TAG, mTag + " SUPPORT card : " + cardId + ", current : " + getCurrent() + ", activeStatus : " + activeStatus + ", configList : " + configList);
                }
                return res;
            } else {
                // Reached for cards without this rule, and for every rule when
                // isDefaultConfigSupport passes a null config.
                return isDefaultSupport();
            }
        }
    }

    /**
     * Values of the card-level "1" field. Only VISIBLE keeps a card eligible.
     */
    public interface Visibility {
        int VISIBLE = 1;
        int INVISIBLE = 2;
    }

    /**
     * Matches the default locale's language code exactly, for example "en" rather than "en-us".
     */
    public static class LanguageSupport extends SupportJudge<String> {
        private static final String TAG = "LanguageSupport";

        public LanguageSupport(int cardId, int activeStatus, List<String> configList) {
            super(TAG, cardId, activeStatus, configList);
        }

        /**
         * Only card 5 has a language fallback. It is allowed when the language starts with one of
         * the default prefixes. Every other card is allowed.
         */
        @Override
        public boolean isDefaultSupport() {
            String language = Locale.getDefault().getLanguage().toLowerCase();
            String[] languageArr = CardConfigConst.DEFAULT_SUPPORTED_LANGUAGE_PREFIX_ZH_EN;
            switch (cardId) {
                case 5:
                    for (String item : languageArr) {
                        if (language.startsWith(item)) {
                            return true;
                        }
                    }
                    Logger.info(TAG, "default language config, cardId : " + cardId + " is not support -> " + language);
                    return false;
                default:
            }
            return true;
        }

        @Override
        public String getCurrent() {
            return Locale.getDefault().getLanguage().toLowerCase();
        }
    }

    /**
     * The first caller fills the cache. Later calls return the same list object.
     */
    public static List<Integer> getCardList() {
        if (sCardList == null) {
            sCardList = KolunCard.getAllCardIds();
        }
        return sCardList;
    }

    /**
     * Visibility for a card with no config entry. Card 8292 falls through to the default unless
     * the phone reports the Russian region.
     */
    private int getDefaultCardFeature(int key) {
        switch (key) {
            case 8292:
                // RU default close birthday card
                if (PhoneProperty.getInstance().isRussianRegion()) {
                    Logger.warn(TAG, "birthday card invisible because default is RU!");
                    return Visibility.INVISIBLE;
                }
            default:
                return DEFAULT_VISIBLE;
        }
    }

    /**
     * Current config by card id. Its monitor also guards mListenerList.
     */
    private final Map<Integer, CardConfig> mConfigMap = new HashMap<>();

    private final List<KolunCardConfigListener> mListenerList = new ArrayList<>();

    /**
     * Returns VISIBLE or INVISIBLE. For a configured card, an unset flag gives DEFAULT_VISIBLE, 1
     * gives VISIBLE and any other value gives INVISIBLE. Example: "1":0 hides the card.
     */
    public int getCardVisibility(int cardId) {
        synchronized (mConfigMap) {
            if (mConfigMap.containsKey(cardId)) {
                CardConfig config = mConfigMap.get(cardId);
                if (config == null || DEF_INT == config.cardFeatureVisibility) {
                    return DEFAULT_VISIBLE;
                }
                return config.cardFeatureVisibility == Visibility.VISIBLE ? Visibility.VISIBLE : Visibility.INVISIBLE;
            }
        }

        // Only cards absent from the map reach the per-card defaults.
        return getDefaultCardFeature(cardId);
    }

    /**
     * Returns the values of the first expand item whose name equals expandId. It returns an empty
     * list when the card is unknown, has no expand config or has no matching item.
     */
    public List<String> getExpand(int expandId, int cardId) {

        Optional<Pair<Integer, List<String>>> config = Optional.empty();
        synchronized (mConfigMap) {
            if (mConfigMap.containsKey(cardId)) {
                CardConfig cardConfig = mConfigMap.get(cardId);
                if (cardConfig == null || cardConfig.expandConfig == null) {
                    return new ArrayList<>();
                }
                // findFirst keeps the earliest item when several share a name.
                config = cardConfig.expandConfig.stream().filter(pair -> expandId == pair.first.intValue()).findFirst();
            }
        }
        return config.isPresent() ? config.get().second : new ArrayList<>();
    }



    /**
     * Collects every known card id that fails isCardSupported, which combines the visibility flag
     * and the device rules.
     */
    public List<Integer> getInvisibleCardList(Context context) {
        List<Integer> list = new ArrayList<>();
        getCardList().forEach(
                cardId -> {
                    if (!isCardSupported(context, cardId)) {
                        list.add(cardId);
                    }
                }
        );
        return list;
    }

    /**
     * Always uses the inactive status, so the rule is valid exactly when the card has a brand
     * list.
     */
    public boolean isBrandSupport(int cardId, CardConfig config) {
        List<String> inactiveBrand = config == null ? null : config.inactiveBrand;
        return new BrandSupport(cardId, CardConfig.VALUE_CONFIG_INACTIVE, inactiveBrand).isSupport();
    }

    /**
     * The lock only covers the map lookup and the judge calls. A refresh waits until this check
     * finishes.
     */
    public boolean isCardConfigSupported(Context context, int key) {
        synchronized (mConfigMap) {
            if (mConfigMap.containsKey(key)) {
                CardConfig config = mConfigMap.get(key);
                if (config == null) {
                    return isDefaultConfigSupport(context, key);
                }
                return isCardSupport(context, key, config);
            }
        }
        return isDefaultConfigSupport(context, key);
    }

    /**
     * The combination result comes first. Then, for each bucket that no evaluated combination
     * touched, the previous result must be true before that bucket's own check replaces it. The
     * outcome is true only if the combinations and every untouched bucket pass. Example: the
     * combinations pass and touch only country, then brand, language and device are each checked
     * in turn.
     */
    public boolean isCardSupport(Context context, int key, CardConfig config) {
        List<CardConfig.Combination> combinationList = config == null ? null : config.combinationList;
        CombinationSupport combinationSupport = new CombinationSupport(context, key, combinationList);
        boolean isSupport = combinationSupport.isSupport();
        for (String bucket : mConfigBucket) {
            if (!combinationSupport.isConfigUsed(bucket)) {
                if (!isSupport) {
                    return false;
                }
                // The last untouched bucket's result is returned directly, with no further check
                // needed.
                isSupport = fetchSubConfigSupportResult(context, key, config, bucket);
            }
        }
        return isSupport;
    }

    /**
     * A hidden feature flag rejects the card before any rule is evaluated.
     */
    public boolean isCardSupported(Context context, int cardId) {
        boolean active = isCardFeatureActive(cardId);
        if (!active) {
            return false;
        } else {
            return isCardConfigSupported(context, cardId);
        }
    }

    /**
     * A missing pair is passed as status -1 and a null list, which makes the judge invalid and
     * triggers CountrySupport's default.
     */
    public boolean isCountrySupport(Context context, int cardId, CardConfig config) {
        Pair<Integer, List<String>> countryPair = config == null ? null : config.countryConfig;
        int status = countryPair == null ? DEF_INT : countryPair.first;
        List<String> list = countryPair == null ? null : countryPair.second;
        return new CountrySupport(context, cardId, status, list).isSupport();
    }

    public boolean isDeviceSupport(int cardId, CardConfig config) {
        Pair<Integer, List<String>> devicePair = config == null ? null : config.deviceConfig;
        int status = devicePair == null ? DEF_INT : devicePair.first;
        List<String> list = devicePair == null ? null : devicePair.second;
        return new DeviceSupport(cardId, status, list).isSupport();
    }

    public boolean isLanguageSupport(int cardId, CardConfig config) {
        Pair<Integer, List<String>> languagePair = config == null ? null : config.languageConfig;
        int status = languagePair == null ? DEF_INT : languagePair.first;
        List<String> list = languagePair == null ? null : languagePair.second;
        return new LanguageSupport(cardId, status, list).isSupport();
    }

    /**
     * Fetches the current remote value and replaces the whole map. Empty remote text, an
     * unparseable document or a document with no valid cards leaves the previous config in place
     * and notifies no one.
     */
    public void refreshConfigFromRemote() {

        String config = RemoteConfigProxy.getConfigValue(CONFIG_NAME);
        Logger.info(TAG, "config is null " + TextUtils.isEmpty(config));
        if (!TextUtils.isEmpty(config)) {
            Logger.info(TAG, "refresh from " + config);
            Map<Integer, CardConfig> cardConfigMap = CardConfig.parseJsonConfig(config);
            synchronized (mConfigMap) {
                // Logging happens before clear so that the old values can still be compared.
                if (cardConfigMap != null && !cardConfigMap.isEmpty()) {
                    CardConfig.printChangedLog(mConfigMap, cardConfigMap);
                    mConfigMap.clear();
                    mConfigMap.putAll(cardConfigMap);

                    // Listeners run while the map lock is held. Java monitors are reentrant, so a
                    // listener may query config on this thread, but other threads block until
                    // every listener returns.
                    mListenerList.forEach(
                            listener -> {
                                if (listener != null) {
                                    listener.onCardConfigUpdated();
                                }
                            }
                    );
                }
            }
        }

    }

    /**
     * Null and already registered listeners are ignored. The map lock keeps registration from
     * racing the notification loop.
     */
    public void registerListener(KolunCardConfigListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mConfigMap) {
            if (!mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    public void unregisterListener(KolunCardConfigListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mConfigMap) {
            mListenerList.remove(listener);
        }
    }

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance.
     */
    private static final KolunCardConfig sInstance = new KolunCardConfig();

    public static KolunCardConfig getInstance() {
        return sInstance;
    }

    /**
     * Sets the bucket order, which decides which failing rule stops isCardSupport first.
     */
    private KolunCardConfig() {
        mConfigBucket = new String[]{CardConfigConst.KEY_CARD_INACTIVE_BRAND_ARRAY, CardConfigConst.KEY_CARD_COUNTRY_CONFIG_OBJ, CardConfigConst.KEY_CARD_LANGUAGE_CONFIG_OBJ, CardConfigConst.KEY_CARD_DEVICE_CONFIG_OBJ};
    }

    public void init() {

        // Registers a callback that re-runs refreshConfigFromRemote each time the remote value
        // changes.
        RemoteConfigProxy.getConfig(CONFIG_NAME, () -> {
            Logger.info(TAG, "data changed , refresh");
            refreshConfigFromRemote();
        });
        // the observer hears only changes: the config as it stands now applies at once
        refreshConfigFromRemote();
    }

    /**
     * Only VISIBLE counts as active.
     */
    public boolean isCardFeatureActive(int cardId) {
        return getCardVisibility(cardId) == Visibility.VISIBLE;
    }

    /**
     * Evaluates a card as if it had no config entry. Default combinations run for cards 8692 and
     * 8792, and each untouched rule falls back to its judge's isDefaultSupport.
     */
    public boolean isDefaultConfigSupport(Context context, int key) {
        return isCardSupport(context, key, null);
    }
}
