/*
 * A mutable holder for the protocol state, filled field by field, from the constructor, or from
 * another config through copyFrom. The constructor, setConstraintCardIds and copyFrom each take
 * their own copy of the card id list, so a list passed in can change afterwards without affecting
 * this config. getConstraintCardIds hands out the live list instead. The other fields are copied
 * as plain values and string references.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy protocol state that ProtocolConfigManager keeps: the protocol version and its URLs
 * ("language" in a URL stands for the locale), the cards it constrains, and what the user answered.
 * protocolStatus 1 means agreed. getSource is the config this one was last filled from, null while
 * it is still blank.
 */
public class ProtocolConfig {
    private int currentVersion;
    /**
     * -1 is where a config built with the no-arg constructor starts, for both this and
     * handledVersion; the other constructor and copyFrom overwrite it.
     */
    private int agreeVersion = -1;
    private int handledVersion = -1;
    /**
     * Never null: the initializer, the constructor and the setter each put a list here, replacing
     * null with an empty one.
     */
    private List<Long> constraintCardIds = new ArrayList<>();
    private int protocolStatus;
    private boolean constraintIds;
    private String privacyPolicyUrl;
    private String userProtocolUrl;
    private String urlSupportLanguages;
    /**
     * Set only by copyFrom, and kept by reference rather than copied, so later changes to that
     * config show through getSource.
     */
    private ProtocolConfig source;

    public ProtocolConfig() {
    }

    public ProtocolConfig(int currentVersion, int agreeVersion, int handledVersion, List<Long> constraintCardIds,
                          int protocolStatus, boolean constraintIds, String privacyPolicyUrl,
                          String userProtocolUrl, String urlSupportLanguages) {
        this.currentVersion = currentVersion;
        this.agreeVersion = agreeVersion;
        this.handledVersion = handledVersion;
        // Copied so that the caller's later edits to its list do not reach this config.
        this.constraintCardIds = constraintCardIds == null ? new ArrayList<>() : new ArrayList<>(constraintCardIds);
        this.protocolStatus = protocolStatus;
        this.constraintIds = constraintIds;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.userProtocolUrl = userProtocolUrl;
        this.urlSupportLanguages = urlSupportLanguages;
    }

    /**
     * A null config copies nothing and leaves the source unset.
     */
    public void copyFrom(ProtocolConfig other) {
        if (other == null) {
            return;
        }
        currentVersion = other.currentVersion;
        agreeVersion = other.agreeVersion;
        handledVersion = other.handledVersion;
        // A fresh list, so that the two configs never share one and an edit to either leaves the
        // other as it was.
        constraintCardIds = new ArrayList<>(other.constraintCardIds);
        protocolStatus = other.protocolStatus;
        constraintIds = other.constraintIds;
        privacyPolicyUrl = other.privacyPolicyUrl;
        userProtocolUrl = other.userProtocolUrl;
        urlSupportLanguages = other.urlSupportLanguages;
        // Records the config just copied; fields changed later on this object are not written back
        // to it.
        source = other;
    }

    public ProtocolConfig getSource() {
        return source;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getAgreeVersion() {
        return agreeVersion;
    }

    public void setAgreeVersion(int agreeVersion) {
        this.agreeVersion = agreeVersion;
    }

    public int getHandledVersion() {
        return handledVersion;
    }

    public void setHandledVersion(int handledVersion) {
        this.handledVersion = handledVersion;
    }

    /**
     * The live list: adding or removing ids through it changes this config directly.
     */
    public List<Long> getConstraintCardIds() {
        return constraintCardIds;
    }

    public void setConstraintCardIds(List<Long> constraintCardIds) {
        // Like the constructor, takes a copy and turns null into an empty list.
        this.constraintCardIds = constraintCardIds == null ? new ArrayList<>() : new ArrayList<>(constraintCardIds);
    }

    public int getProtocolStatus() {
        return protocolStatus;
    }

    public void setProtocolStatus(int protocolStatus) {
        this.protocolStatus = protocolStatus;
    }

    public boolean isConstraintIds() {
        return constraintIds;
    }

    public void setConstraintIds(boolean constraintIds) {
        this.constraintIds = constraintIds;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getUrlSupportLanguages() {
        return urlSupportLanguages;
    }

    public void setUrlSupportLanguages(String urlSupportLanguages) {
        this.urlSupportLanguages = urlSupportLanguages;
    }

    @Override
    public String toString() {
        // Leaves out source, so printing a config does not also print the config it was filled
        // from.
        return "ProtocolConfig{currentVersion=" + currentVersion + ", agreeVersion=" + agreeVersion
                + ", handledVersion=" + handledVersion + ", constraintCardIds=" + constraintCardIds
                + ", protocolStatus=" + protocolStatus + ", constraintIds=" + constraintIds
                + ", privacyPolicyUrl=" + privacyPolicyUrl + ", userProtocolUrl=" + userProtocolUrl
                + ", urlSupportLanguages=" + urlSupportLanguages + "}";
    }
}
