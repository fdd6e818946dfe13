/*
 * Assigns cards to launcher configuration keys and persists that assignment. A static table maps
 * each config key to a LauncherConfig and is built once at class load, from single entries and
 * from runs of consecutive keys. A JSON object, loaded by init from CardMMKV under PREFERENCE_KEY,
 * maps a card id, as a string, to the config key chosen for it. The addConfigInfo overloads write
 * into that JSON and store it back. getConfigByCardId resolves a card id through the JSON to its
 * table entry, and the KolunCard overload copies that entry's values onto the card. init must run
 * before any lookup, because the JSON object starts as null.
 */
package com.transsion.kolun.assistant.card;

import android.app.Application;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;

import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.LauncherConfig;

import java.util.Collection;
import java.util.function.Supplier;

import org.json.JSONObject;

import unnamed.DebugOverrides;
import unnamed.Logger;

public class LauncherConfigHelper {
    public static final int BIRTHDAY = 2000;

    public static final int BIRTHDAY_BIND = 8292;

    public static final int BIRTHDAY_OWN = 8293;
    public static final int EXCHANGE = 17;
    public static final int FLIGHT = 3000;
    public static final int FLIGHT_H1 = 3100;
    public static final int FLIGHT_H2 = 3200;
    public static final int LATE_NIGHT = 14;
    public static final int LOAN = 4000;
    public static final int LOAN_HIGH = 4100;

    public static final int LOGISTICS = 8692;

    public static final int LOGISTICS_HIGH = 8693;
    /**
     * The count of ids in each addMulti range, and the gap checked in addConfigInfo.
     */
    public static final int MAX_CARD_NUMBER_IN_CONFIG = 5;

    public static final int MEMORY_GALLERY = 8492;
    public static final int MOVER = 16;
    public static final String PREFERENCE_KEY = "card_launcher_config";
    public static final int SKILL = 18;
    public static final int TIME_REMINDER = 12;
    public static final int TRAVEL_ALARM = 8592;
    public static final int TRAVEL_WEATHER = 15;
    public static final int WALLET = 8792;

    public static final int WALLET_H1 = 8793;

    public static final int WALLET_H2 = 8794;

    public static final int WALLET_H3 = 8795;

    public static final int WALLET_H4 = 8796;

    /**
     * Config key to LauncherConfig; filled only by the static block, then read under its own lock.
     */
    private static final ArrayMap<Integer, LauncherConfig> sConfigMap = new ArrayMap();

    private static final SparseBooleanArray sSparseBooleanArray = new SparseBooleanArray();

    private static final String TAG = "LauncherConfigHelper";
    /**
     * Card id string to config key; null until init, and afterwards changed only by
     * addConfigInfo(int, int, boolean).
     */
    private static JSONObject sJsonObject = null;

    static {

        // Registers the table at class load. Each addMulti call fills a run of
        // MAX_CARD_NUMBER_IN_CONFIG keys: addMulti(LOAN, 8014000, 5) puts keys 4000 to 4004 with
        // values 8014000 to 8014004, and the four-argument form offsets both values, so key 4102
        // gets 8014002 and 5500002.
        add(LATE_NIGHT, 4500000);
        add(MEMORY_GALLERY, 3000000);
        add(TRAVEL_ALARM, 8005000);
        add(TRAVEL_WEATHER, 8000500);
        add(MOVER, 7800000, 3500000);
        add(SKILL, 3800000);
        add(EXCHANGE, 8000000);
        add(TIME_REMINDER, 7900000);
        add(LOGISTICS, 7010000);
        add(LOGISTICS_HIGH, 7010000, 6000000);
        add(BIRTHDAY_BIND, 5000000);
        add(BIRTHDAY_OWN, 5010100);
        addMulti(LOAN, 8014000, MAX_CARD_NUMBER_IN_CONFIG);
        addMulti(LOAN_HIGH, 8014000, 5500000, MAX_CARD_NUMBER_IN_CONFIG);
        addMulti(BIRTHDAY, 5010000, MAX_CARD_NUMBER_IN_CONFIG);
        addMulti(FLIGHT, 8011000, MAX_CARD_NUMBER_IN_CONFIG);
        addMulti(FLIGHT_H1, 8011000, 7300000, MAX_CARD_NUMBER_IN_CONFIG);
        addMulti(FLIGHT_H2, 8011000, 7700000, MAX_CARD_NUMBER_IN_CONFIG);
        add(WALLET, 8009000);
        add(WALLET_H1, 7920000);
        add(WALLET_H2, 7950000);
        add(WALLET_H3, 4010000);
        add(WALLET_H4, 4001000);
    }

    /**
     * Unlike the three-argument form, the two- and four-argument forms also set a false flag for
     * the key in sSparseBooleanArray.
     */
    private static void add(int cardId, String name, int majorPriority, int defaultPriority) {
        sConfigMap.put(cardId, new LauncherConfig(cardId, name, majorPriority,
                defaultPriority));
        sSparseBooleanArray.put(cardId, false);
    }

    private static void add(int cardId, int defaultPriority) {
        sConfigMap.put(cardId, new LauncherConfig(cardId, defaultPriority));
        sSparseBooleanArray.put(cardId, false);
    }

    private static void add(int cardId, int majorPriority, int defaultPriority) {
        sConfigMap.put(cardId, new LauncherConfig(cardId, majorPriority,
                defaultPriority));
    }

    /**
     * Looks up the card's cardId through the stored JSON. When a key is assigned, it copies the
     * entry's cardType, spanY, spanX and cardTag onto the card as config id, default priority,
     * major priority and slot. changeCallback runs only when the card already had a config id and
     * the new one differs. A card that read -1 before, or whose id is unchanged, gets no callback,
     * and the supplier's result is ignored.
     */
    public static void addConfigInfo(KolunCard card, Supplier<Boolean> changeCallback) {
        if (card == null) {
            Logger.warn(TAG, "addConfigInfo, illegal arguments ");
            return;
        }
        int oldConfigId = card.getConfigIdOr(-1);
        LauncherConfig configInfo = getConfigByCardId(card.cardId);
        if (configInfo != null) {
            card.setConfigId(configInfo.cardType);
            card.setDefPriority(configInfo.spanY);
            card.setMajorPriority(configInfo.spanX);
            card.setConfigSlot(configInfo.cardTag);
            if (DebugOverrides.isAssistantDebuggable()) {
                Logger.debug(TAG, "getKolunCard => cardId= " + card.cardId + "; configInfo : configId= "
                        + configInfo.cardType
                        + "; defPriority= " + configInfo.spanY + "; majorPriority= "
                        + configInfo.spanX);
            }
            if (configInfo.cardType != oldConfigId && oldConfigId != -1 && changeCallback != null) {
                changeCallback.get();
            }
        }
    }

    /**
     * Places a group of cards in consecutive keys starting at priority, which must itself be a
     * table key. Nothing changes when the config now assigned to configId has a cardType above
     * priority by less than MAX_CARD_NUMBER_IN_CONFIG: a cardType of 3002 against priority 3000
     * gives 2, so the call returns. Otherwise cards A, B and C, in iteration order, get 3000, 3001
     * and 3002, and the JSON is stored once at the end. A sixth card would get 3005, which is not
     * a key, so it is warned about and skipped.
     */
    public static void addConfigInfo(int configId, Collection<? extends Card> cards,
                                     int priority) {
        if (!sConfigMap.containsKey(priority) || cards == null) {
            Logger.warn(TAG, "addConfigInfo, illegal arguments , " + priority + ", " + cards);
            return;
        }
        LauncherConfig launcherConfig = getConfigByCardId(configId);
        if (launcherConfig == null || launcherConfig.cardType <= priority
                || launcherConfig.cardType - priority >= MAX_CARD_NUMBER_IN_CONFIG) {
            int index = 0;
            for (Card card : cards) {
                addConfigInfo(card.getId(), priority + index, false);
                index++;
            }
            store();
        }
    }

    /**
     * A count of zero or less adds nothing.
     */
    private static void addMulti(int cardId, int defaultPriority, int count) {
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            sConfigMap.put(cardId + i, new LauncherConfig(cardId + i,
                    defaultPriority + i));
        }
    }

    /**
     * Looks up the table directly by config key, unlike getConfigByCardId, which goes through the
     * card-to-key JSON first.
     */
    public static LauncherConfig getConfig(int cardId) {
        LauncherConfig launcherConfig;
        synchronized (sConfigMap) {
            launcherConfig = sConfigMap.get(cardId);
        }
        return launcherConfig;
    }

    public static LauncherConfig getConfigByCardId(int cardId) {
        synchronized (sConfigMap) {
            // A card id with no stored key reads as -1 and gives null.
            int configId = sJsonObject.optInt(String.valueOf(cardId), -1);
            if (configId != -1) {
                return sConfigMap.get(configId);
            }
            return null;
        }
    }

    /**
     * Loads the JSON only once. Any exception while parsing the stored text leaves an empty
     * mapping instead, so every card starts unassigned. The debug branch logs every table entry on
     * each call.
     */
    public static void init(Application application) {
        if (sJsonObject == null) {
            String info = CardMMKV.readString(PREFERENCE_KEY);
            try {
                sJsonObject = new JSONObject(info);
            } catch (Exception e) {
                sJsonObject = new JSONObject();
            }
        }
        if (DebugOverrides.isAssistantDebuggable()) {
            sConfigMap.values().forEach(config -> Logger.debug(TAG, config.toString()));
        }
    }

    /**
     * Writes the whole JSON under PREFERENCE_KEY; before init there is nothing to write and the
     * call does nothing.
     */
    private static void store() {
        synchronized (sConfigMap) {
            if (sJsonObject != null) {
                CardMMKV.writeString(PREFERENCE_KEY, sJsonObject.toString());
            }
        }
    }

    private static void addMulti(int cardId, int firstDefPriority, int defaultPriority,
                                 int count) {
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            sConfigMap.put(cardId + i, new LauncherConfig(cardId + i,
                    firstDefPriority + i, defaultPriority + i));
        }
    }

    /**
     * Always persists the change immediately.
     */
    public static void addConfigInfo(int cardId, int configId) {
        addConfigInfo(cardId, configId, true);
    }

    /**
     * Rejects config keys that are not in the table, and does nothing before init. The JSON is
     * written only when the card's key actually changes, so reassigning 4001 to a card already on
     * 4001 neither logs nor stores. With store false, the change stays in memory until a later
     * store.
     */
    public static void addConfigInfo(int cardId, int configId, boolean store) {
        if (!sConfigMap.containsKey(configId)) {
            Logger.warn(TAG, "addConfigInfo, illegal arguments " + cardId + ", " + configId);
            return;
        }
        if (sJsonObject == null) {
            Logger.warn(TAG, "addConfigInfo, need init first");
            return;
        }
        synchronized (sConfigMap) {

            int curConfigId = sJsonObject.optInt(String.valueOf(cardId), -1);
            if (curConfigId != configId) {
                try {
                    sJsonObject.put(String.valueOf(cardId), configId);
                    if (DebugOverrides.isAssistantDebuggable()) {
                        Logger.debug(TAG, "addConfigInfo : cardId=" + cardId + "; configId=" +
                                configId);
                    }
                    if (store) {
                        store();
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "addConfigInfo ERROR : " + ex);
                }
            }
        }
    }
}
