/*
 * Keeps one ProtocolConfig holding policy versions, URLs, card ids and accept status. It is loaded
 * from CardPreferences as JSON, filled with version-5 defaults when nothing is stored or the
 * stored version is older, and replaced when cloud config reports a higher version. Every
 * read-modify-write locks on protocolInfo. A change is handed to the listener as a copy and then
 * saved. setPrivacyStatus records the user's choice, updates the agreed and handled versions, and
 * sends an analytics event.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolConfigManager extends CloudConfig {

    public static final boolean DEBUG = DebugOverrides.isDebuggable("ProtocolConfig");

    static final String TAG = "ProtocolConfig";

    /**
     * key is the cloud config name given to the CloudConfig constructor, and CARD_PROTOCOL_INFO is
     * the preference key that holds the JSON form.
     */
    private interface Key {
        String key = "protocol";
        String CARD_PROTOCOL_INFO = "card_protocol_info";
    }

    public interface ProtocolListener {
        void onChanged(ProtocolConfig info);
    }

    /**
     * The single live state. It is changed only in place, through setters and copyFrom, and it is
     * the lock object for every method here.
     */
    public final ProtocolConfig protocolInfo = new ProtocolConfig();

    /**
     * There is only one listener, and because setListener ignores null, it cannot be cleared once
     * set.
     */
    public ProtocolListener listener;

    public ProtocolConfigManager() {
        super(Key.key);
    }

    /**
     * 隐私政策
     * 是否接受
     */
    public void setPrivacyStatus(boolean agree) {
        synchronized (protocolInfo) {
            boolean hasDiff = false;
            // This is read before any field changes, so the event reflects the earlier state. For
            // example, agreeVersion 4 with currentVersion 5 gives true and the update event.
            final boolean versionChanged = hasVersionChanged();
            // Status is stored as 1 for agree and 0 otherwise. Agreeing records the current
            // version as agreed. Declining resets agreeVersion to -1 only when it equals the
            // current version, so an agreement to an older version is kept.
            if (protocolInfo.getProtocolStatus() != (agree ? 1 : 0)) {
                protocolInfo.setProtocolStatus(agree ? 1 : 0);
                if (agree) {
                    protocolInfo.setAgreeVersion(protocolInfo.getCurrentVersion());
                } else if (protocolInfo.getAgreeVersion() == protocolInfo.getCurrentVersion()) {
                    protocolInfo.setAgreeVersion(-1);
                }
                hasDiff = true;
            }

            // handledVersion marks that this version was answered, whatever the answer. A repeat
            // call with the same answer and version neither notifies nor saves, but the event at
            // the end is still sent.
            if (protocolInfo.getHandledVersion() != protocolInfo.getCurrentVersion()) {
                protocolInfo.setHandledVersion(protocolInfo.getCurrentVersion());
                hasDiff = true;
            }
            if (hasDiff) {
                notifyListener();
                saveInfo(protocolInfo);
            }
            trackPrivacyStatus(agree, versionChanged);
        }
    }

    @Override
    public void handleUpdated() {
        parseCloudConfig();
    }

    public void init() {
        initConfig();
    }

    public void setListener(ProtocolListener listener) {
        if (listener == null) return;
        this.listener = listener;
    }

    public final void initConfig() {
        synchronized (protocolInfo) {
            if (DEBUG) {
                Logger.debug(TAG, "initLocalConfigAndUpdate mProtocolInfo: " + protocolInfo);
            }
            // A null getSource result leads to the stored copy being tried first, and the built-in
            // defaults if that also leaves getSource null.
            if (protocolInfo.getSource() == null) {
                protocolInfo.copyFrom(readFromStorage());
                if (protocolInfo.getSource() == null) {
                    initDefaultConfig();
                }
            }

            // For example, stored currentVersion 3 becomes 5 with the default URLs and languages,
            // while status, agreed and handled versions and card ids keep their stored values. If
            // agreeVersion is 3, hasVersionChanged then returns true. This runs without saving,
            // and the listener is notified in every case.
            if (protocolInfo.getCurrentVersion() < 5) {
                applyDefaultInfo(protocolInfo, protocolInfo.getCurrentVersion());
            }
            notifyListener();
        }
    }

    /**
     * Builds a version-5 config with the default card ids, the constraint flag false and the
     * built-in URLs and languages, and saves it at once so the next start reads it from storage.
     */
    public final void initDefaultConfig() {
        final ArrayList<Long> cardIds = getDefaultCardIds();
        synchronized (protocolInfo) {
            protocolInfo.copyFrom(new ProtocolConfig(5,
                    -1, -1, cardIds,
                    0,
                    false,
                    "https://legal.example/app/language/policy-v5.html",
                    "https://legal.example/app/language/terms-v5.html",
                    "ru,hi,fr,zh,en,ar"));
            saveInfo(protocolInfo);
            Logger.debug(TAG, "initLocalDefaultConfig: "+protocolInfo.toString());
        }
    }

    public ArrayList<Long> getDefaultCardIds() {
        final ArrayList<Long> cardIds = new ArrayList<>();
        cardIds.add((long) 12);
        cardIds.add((long) 16);
        cardIds.add((long) 18);
        return cardIds;
    }

    /**
     * 是否有配置的版本更新
     */
    public final boolean hasVersionChanged() {
        // -1 means no recorded agreement and counts as no change. Otherwise the result is true
        // when the agreed version differs from the current one.
        if (protocolInfo.getAgreeVersion() == -1) return false;
        return protocolInfo.getAgreeVersion() != protocolInfo.getCurrentVersion();
    }

    public final void notifyListener() {
        // The listener is read once into a local, so the null check and the call see the same
        // object. The listener receives a separate ProtocolConfig filled by copyFrom, never
        // protocolInfo itself.
        final ProtocolListener listener = this.listener;
        if (listener != null) {
            final ProtocolConfig info = new ProtocolConfig();
            info.copyFrom(protocolInfo);
            listener.onChanged(info);
        }
    }

    /**
     * 上报隐私政策选择的埋点
     * 0是同意
     * 1是拒绝
     */
    public final void trackPrivacyStatus(boolean agree) {
        // Computes versionChanged from the state as it is now, unlike setPrivacyStatus, which
        // passes the value it read before changing anything.
        trackPrivacyStatus(agree, hasVersionChanged());
    }

    private void trackPrivacyStatus(boolean agree, boolean versionChanged) {
        // Language, agreed version and today's date are added only on agree, after
        // setPrivacyStatus has already set agreeVersion.
        final String eventName = versionChanged ? "privacy_policy_update_cl" : "privacy_policy_pop_up_first_cl";
        final Bundle bundle = new Bundle();
        bundle.putString("status", agree ? "0" : "1");
        if (agree) {
            final Locale locale = Locale.getDefault();
            bundle.putString("language", locale.getLanguage());
            bundle.putString("version", String.valueOf(protocolInfo.getAgreeVersion()));
            bundle.putString("date", CalendarUtils.getTodayString());
        }
        AnalyticsManager.getInstance().getService(CardClickEvent.class).track(eventName, bundle);
    }

    public final void saveInfo(ProtocolConfig info) {
        final String content = toJson(info);
        CardPreferences.writeString(Key.CARD_PROTOCOL_INFO, content);
    }

    /**
     * These key names must match the ones readFromStorage reads back. On a JSONException, the keys
     * already put are still returned.
     */
    public final String toJson(ProtocolConfig info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentVersion", info.getCurrentVersion());
            jsonObject.put("isConstraintIds", info.isConstraintIds());
            jsonObject.put("protocolStatus", info.getProtocolStatus());
            jsonObject.put("constraint_cards_id", toCardIdArray(info.getConstraintCardIds()));
            jsonObject.put("privacyPolicyUrl", info.getPrivacyPolicyUrl());
            jsonObject.put("userProtocolUrl", info.getUserProtocolUrl());
            jsonObject.put("urlSupportLanguages", info.getUrlSupportLanguages());
            jsonObject.put("agreeVersion", info.getAgreeVersion());
            jsonObject.put("handledVersion", info.getHandledVersion());
        } catch (JSONException e) {
            Logger.warn(TAG, "covertDataToJSON e: " + e);
        }
        return jsonObject.toString();
    }

    /**
     * Only the version, URLs and language list are overwritten; status, agreed and handled
     * versions, card ids and the constraint flag stay as they are. The version argument is not
     * read.
     */
    public final void applyDefaultInfo(ProtocolConfig info, int version) {
        Logger.debug(TAG, "updateCurrentDefaultInfo");
        info.setCurrentVersion(5);
        info.setPrivacyPolicyUrl("https://legal.example/app/language/policy-v5.html");
        info.setUserProtocolUrl("https://legal.example/app/language/terms-v5.html");
        info.setUrlSupportLanguages("ru,hi,fr,zh,en,ar");
        Logger.debug(TAG, "updateCurrentDefaultInfo : " + info);
    }


    /**
     * cardId is read with optInt, so a missing cardId becomes 0 and is kept; only -1 is dropped. A
     * null array yields an empty list.
     */
    public final List<Long> parseCardIds(JSONArray jsonArray) {
        List<Long> cardIds = new ArrayList<>();
        if (jsonArray == null) return cardIds;
        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject object = jsonArray.optJSONObject(i);
            long cardId = object.optInt("cardId");
            object.optString("cardName");
            if (cardId != -1) {
                cardIds.add(cardId);
            }
        }
        return cardIds;
    }

    /**
     * Writes each id as an object with a single cardId field, the shape parseCardIds reads back.
     */
    public final JSONArray toCardIdArray(List<Long> cardIds) {
        JSONArray cardsArray = new JSONArray();
        try {
            for (int i = 0; i < cardIds.size(); i++) {
                JSONObject cardObj = new JSONObject();
                cardObj.put("cardId", cardIds.get(i));
                cardsArray.put(i, cardObj);
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "getCardIdsJSONArray e: " + e);
        }
        return cardsArray;
    }

    /**
     * Returns null only when nothing is stored. agreeVersion is read with getInt, so if it is
     * missing the JSONException stops parsing there, yet the partly filled info is still returned.
     * handledVersion is set only when present.
     */
    public final ProtocolConfig readFromStorage() {
        final String localInfo = CardPreferences.readString(Key.CARD_PROTOCOL_INFO);
        Logger.debug(TAG, "getInfoFromMMKV localInfo: " + localInfo);
        if (TextUtils.isEmpty(localInfo)) return null;
        final ProtocolConfig info = new ProtocolConfig();
        try {
            final JSONObject jsonObject = new JSONObject(localInfo);
            info.setCurrentVersion(jsonObject.optInt("currentVersion"));
            info.setConstraintIds(jsonObject.optBoolean("isConstraintIds"));
            info.setPrivacyPolicyUrl(jsonObject.optString("privacyPolicyUrl"));
            info.setUserProtocolUrl(jsonObject.optString("userProtocolUrl"));
            info.setUrlSupportLanguages(jsonObject.optString("urlSupportLanguages"));
            if (jsonObject.has("handledVersion")) {
                info.setHandledVersion(jsonObject.optInt("handledVersion"));
            }
            info.setAgreeVersion(jsonObject.getInt("agreeVersion"));
            info.setProtocolStatus(jsonObject.optInt("protocolStatus"));
            info.setConstraintCardIds(parseCardIds(jsonObject.optJSONArray("constraint_cards_id")));
        } catch (JSONException e) {
            Logger.warn(TAG, "getInfoFromMMKV e: " + e);
        }
        if (DEBUG) {
            Logger.debug(TAG, "getInfoFromSharePreference protocolInfo: " + info.toString());
        }
        return info;
    }

    /**
     * Cloud values are used only when the cloud version is positive and above the local
     * currentVersion, for example cloud 6 over local 5. An equal or lower version, or a missing
     * one (default -1), is ignored. An invalid constraint_cards_id array drops the whole update.
     */
    public final void parseCloudConfig() {
        synchronized (protocolInfo) {
            int version = getInt("version", -1);
            int currentLocaleVersion = protocolInfo.getCurrentVersion();
            Logger.debug(TAG, "parseConfig version: " + version + " currentLocaleVersion: " + currentLocaleVersion + " init by: " + (version > 0 && version > currentLocaleVersion ? "cloud data " : "local data"));
            if (version > 0) {
                if (version > currentLocaleVersion) {
                    try {
                        final JSONArray jsonArray = new JSONArray(get("constraint_cards_id"));
                        final boolean isConstraintIds = getBoolean("isConstraintIds");
                        final String privacyPolicyUrl = get("privacyPolicyUrl");
                        final String userProtocolUrl = get("userProtocolUrl");
                        final String urlSupportLanguages = get( "urlSupportLanguages");
                        final ProtocolConfig info = new ProtocolConfig(version, -1,
                                -1, parseCardIds(jsonArray),
                                0, isConstraintIds, privacyPolicyUrl,
                                userProtocolUrl, urlSupportLanguages);
                        updateCloudConfig(info);
                    } catch (JSONException e) {
                        Logger.warn(TAG, "parseConfig e: " + e);
                    }
                }
            }

        }
    }

    /**
     * With no source yet, the cloud info is taken whole. Otherwise only a strictly newer version
     * replaces the version, card ids, constraint flag, URLs and languages and resets status to 0.
     * Agreed and handled versions are kept, so an existing agreement now makes hasVersionChanged
     * true and the next setPrivacyStatus saves.
     */
    public final void updateCloudConfig(ProtocolConfig info) {
        synchronized (protocolInfo) {
            ProtocolConfig cacheCopy = protocolInfo.getSource();
            boolean hasDiff = false;
            if (cacheCopy == null) {
                protocolInfo.copyFrom(info);
                hasDiff = true;
                Logger.debug(TAG, "updateCloudConfigAndNotify info: " + protocolInfo.toString());
            } else {
                int localeVersion = protocolInfo.getCurrentVersion();
                int cloudVersion = info.getCurrentVersion();
                if (localeVersion < cloudVersion) {
                    protocolInfo.setCurrentVersion(cloudVersion);
                    protocolInfo.setConstraintIds(info.isConstraintIds());
                    protocolInfo.setConstraintCardIds(info.getConstraintCardIds());
                    protocolInfo.setPrivacyPolicyUrl(info.getPrivacyPolicyUrl());
                    protocolInfo.setUserProtocolUrl(info.getUserProtocolUrl());
                    protocolInfo.setUrlSupportLanguages(info.getUrlSupportLanguages());
                    protocolInfo.setProtocolStatus(0);
                    hasDiff = true;
                }
                Logger.debug(TAG, "updateCloudConfigAndNotify: " + " update: " + hasDiff + " info: " + protocolInfo.toString());
            }
            if (hasDiff) {
                notifyListener();
                saveInfo(protocolInfo);
            }
        }
    }


}
