/*
 * Keeps one life-payment card (id 3) with four deep-link buttons for the wallet app. The button
 * set depends on the device country: "KE" gets airtime, electricity, TV and water; other countries
 * get airtime, bundle, electricity and TV. The card shows unless the wallet reports hasOkCard. The
 * first card event, or the first event from another affair, records a ready-dismiss time. From
 * then on the card stays for at most one hour after that time. Wallet connection, database change
 * and card enable post init to the work handler. Time events recompute visibility through
 * setDataFromTime.
 */
package com.transsion.kolun.assistant.card.wallet.life;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.wallet.bridge.BaseWalletAffair;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletEventCenter;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.AppContext;
import unnamed.Logger;
import unnamed.AnalyticsManager;
import unnamed.ActivityTransitions;
import unnamed.CardClickEvent;

public class LifeWalletAffair extends BaseWalletAffair {

    private static final String TAG = "LifeWalletAffair";
    private static final String TRACKING_KEY_BUTTON_NAME = "button_name";
    /**
     * One hour in milliseconds: the time the card stays visible after the ready-dismiss time.
     */
    private final long COUNT_DOWN_TIME = 3_600_000L;

    /**
     * One shared Runnable instance, posted by each of the three wallet and enable callbacks.
     */
    private final Runnable initUiRunnable = () -> {
        init();
    };

    public LifeWalletAffair(WalletEventCenter walletCenter) {
        super(walletCenter);
    }

    /**
     * Built during field setup after the super constructor, and loads the stored ready-dismiss
     * time at once.
     */
    private final MMkVCatch mMkVCatch = new MMkVCatch();

    /**
     * Reuses the cached bean for card 3 when one exists, and creates and tags a new one only when
     * the cache is empty.
     */
    private LifeWalletBean creatLifeWalletBean() {
        LifeWalletBean old = (LifeWalletBean) getWalletBeanFromCatch(3);
        if (old == null) {
            old = createViewBeanWithToken(LifeWalletBean.class);
            old.setCardId(3);
        }
        return old;
    }

    /**
     * hasOkCard hides the card in every case. Otherwise, with no dismiss time it shows; with one,
     * it shows while at most one hour has passed. Example: dismiss time 10:00 gives shown at
     * 11:00:00.000 exactly and hidden one millisecond later.
     */
    private boolean enableShow() {
        final boolean haveOkCard = mEventCenter.hasOkCard();
        if (haveOkCard) return false;
        if (mMkVCatch.getReadyDisMissTime() == 0) return true;
        boolean isEnableShow = System.currentTimeMillis() - mMkVCatch.getReadyDisMissTime() <= COUNT_DOWN_TIME;
        return isEnableShow;
    }

    private LifeWalletBean.WalletLifeAction getAction(int card, String deepLink) {
        LifeWalletBean.WalletLifeAction action = new LifeWalletBean.WalletLifeAction(card);
        action.setDeepLink(deepLink);
        return action;
    }

    /**
     * Array order matters, because onEvent turns operation codes into indexes for jumpDeepLink. In
     * "KE", 22→0, 24→1, 25→2, 26→3. Elsewhere, 22→0, 23→1, 24→2, 25→3.
     */
    private LifeWalletBean getLifeWalletBean() {
        LifeWalletBean.WalletLifeAction[] actions;
        boolean isKenyaArea = "KE".equals(CommonUtils.getCountryCodeNullSafe(getContext()));
        if (isKenyaArea) {
            actions = new LifeWalletBean.WalletLifeAction[]{
                    getAction(22, WalletConnection.DEPP_LINK_AIRTIME),
                    getAction(24, WalletConnection.DEPP_LINK_ELECTRICITY),
                    getAction(25, WalletConnection.DEPP_LINK_TV),
                    getAction(26, WalletConnection.DEPP_LINK_WATER),
            };
        } else {
            actions = new LifeWalletBean.WalletLifeAction[]{
                    getAction(22, WalletConnection.DEPP_LINK_AIRTIME),
                    getAction(23, WalletConnection.DEPP_LINK_BUNDLE),
                    getAction(24, WalletConnection.DEPP_LINK_ELECTRICITY),
                    getAction(25, WalletConnection.DEPP_LINK_TV),
            };
        }
        LifeWalletBean bean = creatLifeWalletBean();
        bean.setIcon(R.mipmap.icon_phone);
        bean.setNeedShow(true);
        bean.setPriority(8_009_000);
        bean.setTitle(R.string.wallet_life_card_title);
        bean.setActions(actions);
        bean.setBrand(R.string.wallet_message_from);
        return bean;
    }

    /**
     * Does nothing when a cached bean already has the same visibility. Otherwise it rebuilds the
     * whole bean, with the country's button set, and pushes it.
     */
    private void init() {
        boolean newShow = enableShow();
        WalletBean beanFromCatch = getWalletBeanFromCatch(3);
        if (beanFromCatch != null && newShow == beanFromCatch.isNeedShow()) return;
        Logger.i(TAG, "init, enableShow: " + newShow);
        if (beanFromCatch != null) {
            Logger.i(TAG, "init, beanFromCatch: " + beanFromCatch.isNeedShow());
        }
        WalletBean bean = getLifeWalletBean();
        bean.setNeedShow(newShow);
        notifyDataUpdate(bean);
    }

    /**
     * Reads the link from the cached bean by array index. It returns without doing anything when
     * nothing is cached or the link is empty.
     */
    private void jumpDeepLink(int action) {
        WalletBean beanFromCatch = getWalletBeanFromCatch(3);
        if (beanFromCatch == null) return;
        String deeplink = ((LifeWalletBean) beanFromCatch).getActions()[action].getDeepLink();
        if (TextUtils.isEmpty(deeplink)) return;
        Logger.i(TAG, "jumpDeepLink, deepLink: " + deeplink);
        Uri uri = Uri.parse(deeplink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is set because the activity is started from the application context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(WalletConnection.getWalletPackageName());
        ActivityTransitions.startActivityWithBundle(AppContext.getApplication(), intent, CardOperator.getActivityOptionsAnimation().toBundle());
    }

    /**
     * Same rule as init, kept separate for the time-event path with debug-level logs.
     */
    private void setDataFromTime() {
        boolean show = enableShow();
        WalletBean beanFromCatch = getWalletBeanFromCatch(3);
        Logger.d(TAG, "setDataFromTime, enableShow: " + show);
        if (beanFromCatch != null && show == beanFromCatch.isNeedShow()) return;
        if (beanFromCatch != null) {
            Logger.d(TAG, "setDataFromTime, beanFromCatch: " + beanFromCatch.isNeedShow());
        }
        WalletBean bean = getLifeWalletBean();
        bean.setNeedShow(show);
        notifyDataUpdate(bean);
    }

    @Override
    public void onEvent(CardBundle data) {
        super.onEvent(data);
        int operation = CardOperator.getOperation(data);
        String country = CommonUtils.getCountryCodeNullSafe(getContext());
        Logger.i(TAG, "onEvent, operation: " + operation);
        // Any card event starts the one-hour countdown. Only the first is recorded, because a
        // nonzero time is never replaced here.
        if (mMkVCatch.getReadyDisMissTime() == 0) {
            mMkVCatch.setReadyDisMissTime(System.currentTimeMillis());
        }
        switch (operation) {
            case 22:
                jumpDeepLink(0);
                AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                        .track("life_payment_card_button_cl",
                                TRACKING_KEY_BUTTON_NAME, "phone bill");
                break;
            case 23:
                // Operation 23 is ignored in "KE", which has no bundle button. Operation 26 below
                // only acts in "KE".
                if (!"KE".equals(country)) {
                    jumpDeepLink(1);
                    AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                            .track("life_payment_card_button_cl",
                                    TRACKING_KEY_BUTTON_NAME, "Charge flow");
                }
                break;
            case 24:
                if (!"KE".equals(country)) {
                    jumpDeepLink(2);
                } else {
                    jumpDeepLink(1);
                }
                AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                        .track("life_payment_card_button_cl",
                                TRACKING_KEY_BUTTON_NAME, "Electricity payment");
                break;
            case 25:
                if (!"KE".equals(country)) {
                    jumpDeepLink(3);
                } else {
                    jumpDeepLink(2);
                }
                AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                        .track("life_payment_card_button_cl",
                                TRACKING_KEY_BUTTON_NAME, "Pay TV fee");
                break;
            case 26:
                if ("KE".equals(country)) {
                    jumpDeepLink(3);
                    AnalyticsManager.getInstance().createEvent(CardClickEvent.class)
                            .track("life_payment_card_button_cl",
                                    TRACKING_KEY_BUTTON_NAME, "Pay water fee");
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onReceivedEventFromAffair(String from) {
        super.onReceivedEventFromAffair(from);
        Logger.i(TAG, "onReceivedEventFromAffair");
        if (mMkVCatch.getReadyDisMissTime() == 0) {
            mMkVCatch.setReadyDisMissTime(System.currentTimeMillis());
            setHalfTargetTime(mMkVCatch.getReadyDisMissTime() + COUNT_DOWN_TIME);
        }
    }

    @Override
    public void onTimeChangedEvent(TimeChangedEvent timeChangedEvent) {
        super.onTimeChangedEvent(timeChangedEvent);
        setDataFromTime();
    }

    @Override
    public void onTimeTickEvent(TimeTickEvent timeTickEvent) {
        super.onTimeTickEvent(timeTickEvent);
        // Only acts when isApproachingTimeTick is true. With no recorded dismiss time it uses now
        // for this call but does not store it.
        if (isApproachingTimeTick()) {
            long readyDismissTime = mMkVCatch.getReadyDisMissTime();
            if (readyDismissTime == 0) {
                readyDismissTime = System.currentTimeMillis();
            }
            Logger.i(TAG, "onTimeTickEvent, readyDismissTime: " + readyDismissTime);
            setHalfTargetTime(readyDismissTime + COUNT_DOWN_TIME);
            setDataFromTime();
        }
    }

    @Override
    public void onWalletConnected() {
        super.onWalletConnected();
        Logger.i(TAG, "onWalletConnected");
        getWorkHandler().post(initUiRunnable);
    }

    @Override
    public void onWalletDbChange() {
        super.onWalletDbChange();
        Logger.i(TAG, "onWalletDbChange");
        getWorkHandler().post(initUiRunnable);
    }

    @Override
    public void onCardSetEnable() {
        getWorkHandler().post(initUiRunnable);
    }

    /**
     * Keeps an in-memory copy of the ready-dismiss time. The setter also writes the value to
     * storage, and reads come from memory.
     */
    public class MMkVCatch {

        private long readyDisMissTime = 0L;

        public MMkVCatch() {
            readyDisMissTime = CardMMKV.readLong("wallet_life_ready_dismiss_time", 0);
        }

        public void setReadyDisMissTime(long readyDisMissTime) {
            this.readyDisMissTime = readyDisMissTime;
            CardMMKV.writeLong("wallet_life_ready_dismiss_time", readyDisMissTime);
        }

        public long getReadyDisMissTime() {
            return readyDisMissTime;
        }
    }
}
