/*
 * Keeps wallet card views in step with WalletBean updates and routes wallet events through a
 * WalletEventCenter bridge. Each bean is cached by card id in WalletViewModel beside its
 * WalletCard, and showCard creates, refreshes, reprioritises or dismisses that card from the
 * bean's need-show flag. Time tick, time change and SMS events from EventBus go to the bridge, and
 * config changes arrive through handleUpdated. Both cache maps are read and changed under
 * synchronized(this), and the static instance tracks the latest enabled controller. onEnable must
 * run first: it activates WalletData and, when the wallet app is enabled, posts the bridge set-up
 * to the work handler.
 */
package com.transsion.kolun.assistant.card.wallet;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardSetBaseController;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.NotificationCard;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletEventCenter;
import com.transsion.kolun.assistant.card.wallet.electricitybill.ElectricityBillRechargeAffair;
import com.transsion.kolun.assistant.card.wallet.life.LifeWalletAffair;
import com.transsion.kolun.assistant.card.wallet.phonebill.DataBundleRechargeAffair;
import com.transsion.kolun.assistant.card.wallet.phonebill.PhoneBillRechargeAffair;
import com.transsion.kolun.assistant.card.wallet.rechargereminder.RechargeReminderAffair;
import com.transsion.kolun.assistant.card.wallet.tvbill.TVBillRechargeAffair;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletViewModel;
import com.transsion.kolun.assistant.card.wallet.water.WaterRechargeAffair;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.SmsIntentEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickStateEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

import unnamed.Logger;
import unnamed.WalletEntity;

public class WalletController extends CardSetBaseController implements CardData.IDataUpdateListener, WalletCardConfig.WalletConfigCallBack, IEventDispatcher {
    private static final String TAG = "WalletController";
    public static final String WALLET_CARD = "WalletCard";
    private static WalletController sInstance;
    /**
     * Read from CardMMKV key "wallet_check_enable_time_space" on every enable, and 0 when the key
     * is absent.
     */
    public long mWalletCheckTime = 0;
    private final WalletCardSet mCardSet;
    private final WalletEventCenter mBridge;
    private final Handler mHandler;
    private final WalletData mWalletData;
    private final WalletViewModel mWalletViewModel;

    public WalletController(WalletCardSet cardSet) {
        this.mCardSet = cardSet;
        this.mHandler = cardSet.getWorkHandler();
        // Only the first controller ever built becomes sInstance here. Controllers from later
        // enables become sInstance in onEnable.
        if (sInstance == null) {
            sInstance = this;
        }
        this.mWalletData = new WalletData();
        this.mWalletViewModel = new WalletViewModel(this.mHandler);
        this.mBridge = new WalletEventCenter(this);
    }

    /**
     * Lookup and removal share one lock, so a concurrent showCard cannot fetch a card that is
     * being dismissed. The monitor is reentrant, so callers that already hold it can call this.
     */
    private void dismissCard(int brandId) {
        synchronized (this) {
            NotificationCard walletCard = this.mWalletViewModel.getWalletCard(brandId);
            if (walletCard != null) {
                Logger.log(TAG, "dismissCard WalletCard: " + brandId);
                walletCard.dismiss();
                this.mWalletViewModel.removeWalletCard(brandId);
            }
        }
    }

    /**
     * Runs on the work handler. Persisted entities are loaded before any affair is registered or
     * sees OnEnableEvent. Six affair classes are always registered, and the country code picks the
     * sixth one. The config observer starts last, so ConfigChangeEvents from handleUpdated reach a
     * bridge that already has its affairs.
     */
    private void initBridge() {
        this.mWalletData.loadData();
        String countryName = CommonUtils.getCountryCodeNullSafe(getContext());
        this.mBridge.register(LifeWalletAffair.class);
        this.mBridge.register(PhoneBillRechargeAffair.class);
        this.mBridge.register(RechargeReminderAffair.class);
        this.mBridge.register(ElectricityBillRechargeAffair.class);
        this.mBridge.register(TVBillRechargeAffair.class);
        // A country code of "KE" registers WaterRechargeAffair in place of
        // DataBundleRechargeAffair. Any other code, including the null-safe fallback, gets the
        // data bundle affair.
        if ("KE".equals(countryName)) {
            this.mBridge.register(WaterRechargeAffair.class);
        } else {
            this.mBridge.register(DataBundleRechargeAffair.class);
        }
        this.mBridge.onEvent(new WalletEventCenter.OnEnableEvent());
        this.mBridge.initWalletConnection();
        WalletCardConfig.getInstance().startObserver(this);
    }

    private void processSmsIntent(SmsIntentEvent event) {
        // Only flagged events are forwarded. For example, code "3" becomes a MessageEvent with
        // smsType 3, while a code that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        if (event != null && event.isFlag()) {
            this.mBridge.onEvent(new MessageEvent(Integer.parseInt(event.getCode())));
        }
    }

    /**
     * Affairs see OnDisableEvent before the bridge dismisses and the view model is cleared. The
     * closing onDataUpdate then dismisses cached cards whose beans are gone, but only if the view
     * model reports a pending notify.
     */
    private void removeAllCard() {
        this.mBridge.onEvent(new WalletEventCenter.OnDisableEvent());
        this.mBridge.dismiss();
        this.mWalletViewModel.onDisable();
        onDataUpdate();
    }

    /**
     * A card is created and cached the first time its card id is seen. A need-show bean either
     * refreshes a card that is already showing, by re-enabling updates and calling onDataUpdate,
     * or shows it. Otherwise dismissCard removes it from the cache, so the next need-show bean for
     * that id builds a fresh card.
     */
    private void showCard(WalletBean walletInfo, boolean allowSelfShowBeyondTwo) {
        if (walletInfo != null) {
            synchronized (this) {
                WalletCard walletCard = this.mWalletViewModel.getWalletCard(walletInfo.getCardId());
                if (walletCard == null) {
                    walletCard = instanceCard(walletInfo);
                    this.mWalletViewModel.putWalletCard(walletInfo.getCardId(), walletCard);
                }
                if (walletInfo.isNeedShow()) {
                    // True only when notifyDataUpdate found a changed priority. The priority is
                    // changed before the card is shown or refreshed.
                    if (allowSelfShowBeyondTwo) {
                        walletCard.changePriority();
                    }
                    if (walletCard.isShow()) {
                        walletCard.setEnableUpDate(true);
                        walletCard.onDataUpdate();
                        Logger.log(TAG, "onDataUpdate");
                    } else {
                        walletCard.show();
                    }
                } else {
                    dismissCard(walletInfo.getCardId());
                }
                if (needCancelIgnore(walletInfo)) {
                    walletCard.cancelIgnoreNow();
                }
            }
        }
    }

    public void deleteEntityById(int cardId) {
        this.mWalletData.deleteEntityById(cardId);
    }

    /**
     * notifyData comes first because onDataUpdate does nothing unless isNeedNotify is true. That
     * pass then dismisses this card, since its id is no longer in the bean map.
     */
    public void disMissCard(int cardId) {
        this.mWalletViewModel.removeWalletBean(cardId);
        this.mWalletViewModel.notifyData();
        onDataUpdate();
    }

    public WalletEventCenter getBridge() {
        return this.mBridge;
    }

    public Context getContext() {
        return this.mCardSet.getApplication();
    }

    public int getParentId() {
        return this.mCardSet.getId();
    }

    /**
     * Reads the same bean cache as getWalletInfo.
     */
    public WalletBean getWalletBeanFromCatch(int cardId) {
        return this.mWalletViewModel.getWalletBean(cardId);
    }

    public WalletData getWalletData() {
        return this.mWalletData;
    }

    public WalletEntity getWalletEntityById(int brandId) {
        return this.mWalletData.getWalletEntityById(brandId);
    }

    public WalletBean getWalletInfo(int tokenId) {
        return this.mWalletViewModel.getWalletBean(tokenId);
    }

    @Override
    public void handleUpdated() {
        this.mBridge.onEvent(new ConfigChangeEvent());
    }

    public void insertEntity(WalletEntity entityBrand) {
        this.mWalletData.insertEntity(entityBrand);
    }

    /**
     * The cached priority is compared before the new bean overwrites it. For example, cached 2 and
     * new 5 sets needUpdateTopCard, so showCard calls changePriority. A bean whose id is not
     * cached yet never counts as a priority change.
     */
    public void notifyDataUpdate(WalletBean walletInfo) {
        boolean needUpdateTopCard = false;
        if (walletInfo != null) {
            this.mWalletViewModel.notifyData();
            // The check and the put share one lock, so no other update to the same id can slip in
            // between them.
            synchronized (this) {
                if (this.mWalletViewModel.containsCardIdInCatch(walletInfo.getCardId()) && walletInfo.getPriority() != this.mWalletViewModel.getWalletBean(walletInfo.getCardId()).getPriority()) {
                    needUpdateTopCard = true;
                }
                this.mWalletViewModel.putWalletBean(walletInfo);
            }
            Logger.log(TAG, "notifyDataUpdate, cardId: " + walletInfo.getCardId() + ", changePriority: " + needUpdateTopCard);
            showCard(walletInfo, needUpdateTopCard);
        }
    }

    public final void onBusEvent(TimeTickEvent event) {
        this.mBridge.onEvent(event);
    }

    @Override
    public void onDataUpdate() {
        if (this.mWalletViewModel.isNeedNotify()) {
            // The flag is reset before the pass rather than after it.
            this.mWalletViewModel.resetNotifyFlag();
            Map<Integer, WalletBean> walletBeanMap = this.mWalletViewModel.getWalletBeansMap();
            synchronized (this) {
                // Iterates over a copy of the keys because dismissCard removes entries from the
                // card map during the loop.
                new ArrayList<Integer>(this.mWalletViewModel.getWalletCards().keySet()).forEach(token -> {
                    Logger.log(WalletController.TAG, "onDataUpdate token: " + token);
                    if (!walletBeanMap.containsKey(token)) {
                        dismissCard(token);
                    }
                });
                // Every remaining bean goes through showCard without a priority change, so this
                // pass only shows, refreshes or dismisses cards.
                walletBeanMap.forEach((integer, wi) -> {
                    handleWalletInfoLocked(wi);
                });
            }
        }
    }

    @Override
    public void onDisable() {
        // EventBus delivery stops before cards are torn down, so no tick or SMS event reaches a
        // bridge that is being dismissed.
        EventBus.getDefault().unregister(this);
        removeAllCard();
    }

    public void onEnable() {
        // Takes over the static instance even when an older controller already holds it.
        sInstance = this;
        this.mWalletData.active(this.mHandler, this.mCardSet.getApplication());
        this.mWalletData.registerListener(this);
        // The bridge and the tick-state event start only when the wallet app is enabled. The
        // tick-state event is posted 1000 ms later on the background handler, after the bridge
        // set-up was queued.
        if (WalletCardPretreatment.isWalletAppEnable()) {
            this.mCardSet.getWorkHandler().post(() -> {
                initBridge();
            });
            CardThreadHelper.getBgHandler().postDelayed(() -> {
                EventBus.getDefault().post(new TimeTickStateEvent(WALLET_CARD, true));
            }, 1000L);
        }
        this.mWalletCheckTime = CardMMKV.readLong("wallet_check_enable_time_space", 0L);
    }

    @Override
    public void onEventReceived(EventBus.Event event) {
        Logger.log(TAG, "onEventReceived() called with: event = [" + event + "]");
        // Each type is checked separately. Time events go to the bridge on the caller's thread,
        // while SMS events are posted to the work handler.
        if (event instanceof TimeTickEvent) {
            onBusEvent((TimeTickEvent) event);
        }
        if (event instanceof TimeChangedEvent) {
            onBusEvent((TimeChangedEvent) event);
        }
        if (event instanceof SmsIntentEvent) {
            onBusEvent((SmsIntentEvent) event);
        }
    }

    public void onIgnoreEvent(int cardId) {
    }

    /**
     * Drops the bean and the card from the cache without dismissing the card and without calling
     * notifyData.
     */
    public void removeCardBySubId(int subWalletId) {
        this.mWalletViewModel.removeWalletBean(subWalletId);
        this.mWalletViewModel.removeWalletCard(subWalletId);
    }

    public final void onBusEvent(TimeChangedEvent event) {
        this.mBridge.onEvent(event);
    }

    public final void onBusEvent(SmsIntentEvent event) {
        this.mHandler.post(() -> {
            Log.d("wallettrace", "SmsIntentEvent  onBusEvent onBusEvent");
            processSmsIntent(event);
        });
    }

    public static WalletController getInstance() {
        return sInstance;
    }

    /**
     * The caller already holds this controller's monitor, and null beans are skipped.
     */
    private void handleWalletInfoLocked(WalletBean walletInfo) {
        if (walletInfo != null) {
            showCard(walletInfo, false);
        }
    }

    private WalletCard instanceCard(WalletBean walletInfo) {
        return new WalletCard(this.mCardSet, walletInfo);
    }

    private boolean needCancelIgnore(WalletBean walletInfo) {
        return false;
    }

    /**
     * Has no fields and is sent through the bridge whenever the config callback fires.
     */
    public static class ConfigChangeEvent {
    }

    /**
     * Holds the integer code parsed in processSmsIntent. Its private constructor limits creation
     * to WalletController and its nested classes.
     */
    public static class MessageEvent {
        private int smsType;

        private MessageEvent(int smsType) {
            this.smsType = smsType;
        }

        public int getSmsType() {
            return this.smsType;
        }

        public void setSmsType(int smsType) {
            this.smsType = smsType;
        }
    }
}
