/*
 * Answers agreement questions for one calling package and app key by combining two sources: an
 * agreement record fetched over a binder interface found through KolunBridge and parsed from JSON,
 * and the KolunCardProtocol held by the KolunCardManager. The parsed record is cached in
 * mAgreement, and most getters call initAgreement first, then fall back to the card protocol when
 * the cached value is missing, zero or empty. Card IDs below 9000 go to the card protocol and all
 * others to the binder interface. The locale language captured at construction decides whether
 * cached URLs can still be used.
 */
package com.transsion.kolun.cardtemplate;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.kolun.cardtemplate.engine.RenderThread;
import com.transsion.kolun.cardtemplate.privacy.Agreement;
import com.transsion.kolun.koluncard.KolunCardManager;
import com.transsion.kolun.koluncard.KolunCardProtocol;

import java.util.Locale;

import unnamed.JsonUtils;

public class TemplateKolunProtocol {
    private static final String TAG = "TemplateKolunProtocol";
    private Agreement mAgreement;
    private final KolunCardManager mManager;
    private final String mCallingPackage;
    private final String mAppkey;

    private String mLanguage;
    private final Context mContext;
    public TemplateKolunProtocol(Context context, KolunCardManager manager, String packageName, String appKey) {
        this.mManager = manager;
        this.mCallingPackage = packageName;
        this.mAppkey = appKey;
        this.mContext = context;
        this.mLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * Fetches and parses only while mAgreement is null, so once a record is cached no further
     * remote call is made; a null interface or a RemoteException leaves it null, and the next
     * caller tries again.
     */
    private void initAgreement() {
        if (mAgreement == null) {
            try {
                IAgreement iAgreement = getIAgreement();
                if (iAgreement != null) {
                    String agreement = iAgreement.getAgreement(mCallingPackage, mAppkey);
                    mAgreement = JsonUtils.parseObject(agreement, Agreement.class);
                } else {
                    Log.w(TAG, "initAgreement failed iAgreement null");
                }
            } catch (RemoteException e) {
                Log.w(TAG, "initAgreement failed: ", e);
            }
        }
    }

    /**
     * A version of 0, including when no agreement could be loaded, counts as not set and falls
     * through to the card protocol; the result is 0 when neither source supplies one.
     */
    public int getAgreementVersion() {
        initAgreement();
        int version = 0;
        if (mAgreement != null) {
            version = mAgreement.getVersion();
        }
        if (version == 0) {
            KolunCardProtocol cardProtocol = mManager.getCardProtocol();
            if (cardProtocol != null) {
                version = cardProtocol.getProtocolVersion();
            }
        }
        return version;
    }

    public IAgreement getIAgreement() {
        // The interface is looked up again on every call rather than cached, and null is returned
        // when the bridge has no bundle for the calling package.
        Bundle iBundle = KolunBridge.getInstance().getInterface(mCallingPackage, "template_agreement_interface");
        if (iBundle != null) {
            IAgreement iAgreement = IAgreement.Stub.asInterface(iBundle.getBinder("template_agreement_interface"));
            if (iAgreement == null) {
                Log.d(TAG, "getiAgreement == null");
            }
            return iAgreement;
        }
        return null;
    }

    /**
     * Cached URLs are trusted only while the locale language still matches mLanguage. Example:
     * built under "en" and now running under "fr", the cache is skipped and the privacy URL is
     * read from the card protocol. The user URL is also refreshed and mLanguage is set to "fr", so
     * the next call to either getter can use the cache again.
     */
    public String getPrivacyAgreementUrl() {
        initAgreement();
        String currentLanguage = Locale.getDefault().getLanguage();
        boolean isLanguageChange = !mLanguage.equals(currentLanguage);
        String privacyUrl = null;
        if (mAgreement != null && !isLanguageChange) {
            privacyUrl = mAgreement.getPrivacyAgreementUrl();
        }
        // Also reached when the language is unchanged but the cached URL is empty; the fetched
        // value is then stored in the cache.
        if (TextUtils.isEmpty(privacyUrl)) {
            KolunCardProtocol cardProtocol = mManager.getCardProtocol();
            if (cardProtocol != null) {
                privacyUrl = cardProtocol.getPrivacyPolicyUrl();
                if (mAgreement != null) {
                    mAgreement.setPrivacyAgreementUrl(privacyUrl);
                }
                if (isLanguageChange) {
                    Log.d(TAG, "language changed : " + isLanguageChange + " ; reset current : " + mLanguage);
                    // mLanguage only advances when a card protocol exists, so without one every
                    // later call keeps skipping the cache.
                    mLanguage = currentLanguage;
                    if (mAgreement != null) {
                        mAgreement.setUserAgreementUrl(cardProtocol.getUserProtocolUrl());
                    }
                }
            }
        }
        return privacyUrl;
    }

    /**
     * Mirrors getPrivacyAgreementUrl with the two URLs swapped, and shares the same mLanguage, so
     * whichever getter first sees a language change refreshes both cached URLs.
     */
    public String getUserAgreementUrl() {
        initAgreement();
        String currentLanguage = Locale.getDefault().getLanguage();
        boolean isLanguageChange = !mLanguage.equals(currentLanguage);
        String userUrl = null;
        if (mAgreement != null && !isLanguageChange) {
            userUrl = mAgreement.getUserAgreementUrl();
        }
        if (TextUtils.isEmpty(userUrl)) {
            KolunCardProtocol cardProtocol = mManager.getCardProtocol();
            if (cardProtocol != null) {
                userUrl = cardProtocol.getUserProtocolUrl();
                if (mAgreement != null) {
                    mAgreement.setUserAgreementUrl(userUrl);
                }
                if (isLanguageChange) {
                    Log.d(TAG, "language changed : " + isLanguageChange + " ; reset current : " + mLanguage);
                    mLanguage = currentLanguage;
                    if (mAgreement != null) {
                        mAgreement.setPrivacyAgreementUrl(cardProtocol.getPrivacyPolicyUrl());
                    }
                }
            }
        }
        return userUrl;
    }

    public boolean isAcceptAll() {
        initAgreement();
        boolean kolunAgreementAcceptAll = false;
        if (mAgreement != null) {
            kolunAgreementAcceptAll = mAgreement.isAcceptAll();
        }
        boolean cardAgreementAcceptAll = false;
        KolunCardProtocol cardProtocol = mManager.getCardProtocol();
        if (cardProtocol != null) {
            cardAgreementAcceptAll = cardProtocol.isProtocolAccept();
        }
        // Both sources must accept; a missing agreement or a missing card protocol counts as not
        // accepted.
        return kolunAgreementAcceptAll && cardAgreementAcceptAll;
    }

    public boolean isAgreementEnable(long cardId) {
        // IDs below 9000 are narrowed to int for the card protocol; 9000 and above go to the
        // remote interface. An unavailable source or a RemoteException gives false.
        if (cardId < 9000L) {
            KolunCardProtocol cardProtocol = mManager.getCardProtocol();
            if (cardProtocol != null) {
                return cardProtocol.isProtocolEnabled((int) cardId);
            }
        } else {
            try {
                IAgreement iAgreement = getIAgreement();
                if (iAgreement != null) {
                    return iAgreement.isCardAccept(cardId);
                }
            } catch (RemoteException e) {
                Log.w(TAG, "isAgreementEnable failed:", e);
            }
        }
        return false;
    }

    public boolean isAgreementUpdate() {
        // 旧协议类型为2时，视为协议需要更新
        KolunCardProtocol cardProtocol = mManager.getCardProtocol();
        // Checked before initAgreement, so this case returns without any remote fetch.
        if (cardProtocol != null && cardProtocol.getProtocolType() == 2) {
            return true;
        }
        initAgreement();
        boolean isUpdate = false;
        if (mAgreement != null) {
            isUpdate = mAgreement.isUpdate();
        } else {
            Log.w(TAG, "mAgreement is: " + mAgreement);
        }
        return isUpdate;
    }

    /**
     * Applies the same toggle to the card protocol and to the remote agreement separately; either
     * is skipped when unavailable, and a remote failure does not undo the local change.
     */
    public void toggleAgreement(boolean toggle) {
        KolunCardProtocol cardProtocol = mManager.getCardProtocol();
        if (cardProtocol != null) {
            cardProtocol.toggleProtocol(toggle);
        }
        try {
            IAgreement iAgreement = getIAgreement();
            if (iAgreement != null) {
                iAgreement.setAgreementAll(toggle);
            } else {
                Log.w(TAG, "toggleProtocol iAgreement null");
            }
        } catch (RemoteException e) {
            Log.w(TAG, "toggleProtocol: changeAgreementAll error", e);
        }
    }

    /**
     * @param cardId 卡片id，注意这里的类型是long
     * @param toggle 卡片勾选状态
     */
    public boolean toggleSingleAgreement(long cardId, boolean toggle) {
        if (cardId < 9000L) {
            KolunCardProtocol cardProtocol = mManager.getCardProtocol();
            if (cardProtocol != null) {
                return cardProtocol.toggleCardProtocol((int) cardId, toggle);
            }
        } else {
            try {
                IAgreement iAgreement = getIAgreement();
                if (iAgreement != null) {
                    boolean isSubscribe = iAgreement.setAgreement(cardId, toggle);
                    // The remote result is passed to TemplateKolunCardManager on the render
                    // thread, so the card switch changes after this method has already returned
                    // the same value.
                    RenderThread.getInstance().getThreadHandler().post(() -> {
                        TemplateKolunCardManager.getInstance(mContext).toggleCardSwitchByProtocol(cardId, isSubscribe);
                    });
                    return isSubscribe;
                }
            } catch (RemoteException e) {
                Log.w(TAG, "toggleCardProtocol failed: ", e);
            }
        }
        return false;
    }

    public KolunCardManager getManager() {
        return mManager;
    }

    /**
     * Setting a record bypasses the fetch in initAgreement; setting null makes the next getter
     * fetch again.
     */
    public void setAgreement(Agreement agreement) {
        this.mAgreement = agreement;
    }

    /**
     * Changes the language that the URL getters compare against, so a value different from the
     * current locale forces their next call to reload from the card protocol.
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
    }
}
