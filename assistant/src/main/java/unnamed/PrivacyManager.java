/*
 * Keeps the card agreement in PreferenceStore as two entries: a boolean for the overall switch,
 * and a JSON object text that maps card ids to the user's per-card answers. hasConsent combines
 * both with the auto-subscribe flags from SubscriptionManager. AgreementBinder hands each remote
 * call to the same methods, so launchers and local callers read and write the same stored values.
 */
package unnamed;

import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.transsion.kolun.cardtemplate.IAgreement;
import com.transsion.kolun.cardtemplate.privacy.Agreement;

import java.util.Map;

/**
 * The user's agreement to the template cards that need one (privacy type 2): the overall switch,
 * each card's consent, and the IAgreement binder through which launchers read and change them.
 */
public class PrivacyManager {
    private static final String TAG = "PrivacyManager";
    private static final String KEY_AGREEMENT_ALL = "key_template_agreement_all";
    private static final String KEY_AGREEMENT_CARDS = "key_template_agreement_cards";
    /**
     * Reported as the version of every Agreement that getAgreement builds.
     */
    private static final int AGREEMENT_VERSION = 1;

    private final SubscriptionManager subscriptionManager;
    private final AgreementBinder binder = new AgreementBinder();

    public PrivacyManager(SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    public boolean isEnabled() {
        return PreferenceStore.readBoolean(KEY_AGREEMENT_ALL, false);
    }

    public void setEnabled(boolean enabled) {
        Logger.info(TAG, "agreement all : " + enabled);
        PreferenceStore.writeBoolean(KEY_AGREEMENT_ALL, enabled);
    }

    /**
     * With the overall agreement given, a card the user has not decided on follows its
     * auto-subscribe flag.
     */
    public boolean hasConsent(long cardId) {
        // With the overall switch off, every card is refused, even one whose stored answer is
        // true.
        if (!isEnabled()) {
            return false;
        }
        // Answers are keyed by the decimal id, so card 42 is stored under "42"; getBoolean gives
        // null when the card has no entry.
        Boolean consent = loadConsents().getBoolean(String.valueOf(cardId));
        if (consent != null) {
            return consent;
        }
        Map<Long, Boolean> autoSubscribe = subscriptionManager.getPrivacyAutoSubscribeMap();
        // A card missing from the map, or mapped to null, counts as not consented.
        return Boolean.TRUE.equals(autoSubscribe.get(cardId));
    }

    /**
     * Synchronized because this is a load, change and write of the whole object: two
     * unsynchronized calls could each load the old text, and the second write would drop the first
     * call's card.
     */
    public synchronized void setConsent(long cardId, boolean consent) {
        JSONObject consents = loadConsents();
        consents.put(String.valueOf(cardId), consent);
        PreferenceStore.writeString(KEY_AGREEMENT_CARDS, consents.toJSONString());
    }

    /**
     * Missing, empty or unparsable stored text gives an empty object, so no card reads as decided;
     * the next setConsent then writes only its own entry.
     */
    private static JSONObject loadConsents() {
        String stored = PreferenceStore.readString(KEY_AGREEMENT_CARDS);
        JSONObject consents = null;
        if (stored != null && !stored.isEmpty()) {
            try {
                consents = JsonUtils.parseObject(stored);
            } catch (RuntimeException e) {
                Logger.warn(TAG, "bad stored consents : " + e);
            }
        }
        return consents == null ? new JSONObject() : consents;
    }

    public Agreement getAgreement() {
        Agreement agreement = new Agreement();
        agreement.setVersion(AGREEMENT_VERSION);
        agreement.setAcceptAll(isEnabled());
        agreement.setUpdate(false);
        return agreement;
    }

    public IBinder getBinder() {
        return binder;
    }

    public class AgreementBinder extends IAgreement.Stub {
        @Override
        public String getAgreement(String pkgName, String appId) {
            // pkgName and appId are not used, so every caller gets the same agreement JSON.
            return JsonUtils.toJSONString(PrivacyManager.this.getAgreement());
        }

        @Override
        public boolean isCardAccept(long appCardId) {
            return hasConsent(appCardId);
        }

        @Override
        public boolean setAgreement(long appCardId, boolean accept) {
            setConsent(appCardId, accept);
            // Reports true once setConsent returns, whatever the stored value was.
            return true;
        }

        @Override
        public boolean setAgreementAll(boolean accept) {
            setEnabled(accept);
            return true;
        }
    }
}
