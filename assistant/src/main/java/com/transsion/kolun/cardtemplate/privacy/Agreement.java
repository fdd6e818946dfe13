/*
 * Holds one set of agreement details as a plain mutable bean: the user and privacy agreement URLs,
 * a version number and two flags. No constructor is declared, so a new instance starts with null
 * URLs, version 0 and both flags false until the setters fill them in; nothing here checks or
 * links the values against each other.
 */
package com.transsion.kolun.cardtemplate.privacy;

public class Agreement {
    private String userAgreementUrl;
    private String privacyAgreementUrl;
    private int version;
    private boolean isAcceptAll;
    private boolean isUpdate;

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAcceptAll() {
        return isAcceptAll;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setAcceptAll(boolean acceptAll) {
        isAcceptAll = acceptAll;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
