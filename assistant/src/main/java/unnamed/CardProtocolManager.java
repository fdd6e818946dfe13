package unnamed;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The cards' privacy protocol, for CardController and the protocol binder: whether the user agreed,
 * which cards the protocol constrains, and the localized policy and terms URLs. The state is kept
 * by ProtocolConfigManager, which hands each change to this listener.
 */
public class CardProtocolManager implements ProtocolConfigManager.ProtocolListener {
    private static final String TAG = "CardProtocolManager";
    private final ProtocolConfigManager mConfigManager = new ProtocolConfigManager();
    private volatile ProtocolConfig mInfo = new ProtocolConfig();

    public void init() {
        mConfigManager.setListener(this);
        mConfigManager.init();
    }

    @Override
    public void onChanged(ProtocolConfig info) {
        mInfo = info;
        Logger.debug(TAG, "onChanged " + info);
    }

    public void setProtocolEnabled(boolean enable) {
        mConfigManager.setPrivacyStatus(enable);
    }

    public boolean isProtocolAccept() {
        return mInfo.getProtocolStatus() == 1;
    }

    public boolean isProtocolEnabled() {
        return isProtocolAccept();
    }

    /**
     * With isConstraintIds the listed cards are the free ones and every other card is
     * constrained; otherwise the listed cards are the constrained ones.
     */
    public boolean isProtocolConstraintCard(int cardId) {
        ProtocolConfig info = mInfo;
        boolean listed = info.getConstraintCardIds().contains((long) cardId);
        return info.isConstraintIds() ? !listed : listed;
    }

    /**
     * A card may run when the protocol is accepted or when it does not constrain the card.
     */
    public boolean isProtocolEnable(int cardId) {
        return isProtocolAccept() || !isProtocolConstraintCard(cardId);
    }

    /**
     * 1 for a first prompt, 2 when an earlier agreement belongs to an older version.
     */
    public int getProtocolType() {
        return mConfigManager.hasVersionChanged() ? 2 : 1;
    }

    public int getProtocolVersion() {
        return mInfo.getCurrentVersion();
    }

    public String getPrivacyPolicyUrl() {
        return localizeUrl(mInfo.getPrivacyPolicyUrl());
    }

    public String getUserProtocolUrl() {
        return localizeUrl(mInfo.getUserProtocolUrl());
    }

    /**
     * "language" in the URL becomes the locale's language when the protocol lists it, else "en".
     */
    private String localizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String languages = mInfo.getUrlSupportLanguages();
        List<String> supported = TextUtils.isEmpty(languages) ? Arrays.asList() : Arrays.asList(languages.split(","));
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
        return url.replace("language", supported.contains(language) ? language : "en");
    }
}
