/*
 * Hub between WalletController and a set of affair objects. register builds each affair by
 * reflection, gives it a token and stores it in a concurrent map. The center then fans lifecycle,
 * time, SMS, config and wallet callbacks out to every stored affair. Affairs reach the controller,
 * card config and WalletConnection through it, and it wraps the connection's queries with debug
 * logs. initWalletConnection starts the wallet link, and dismiss tears down affairs and link
 * together.
 */
package com.transsion.kolun.assistant.card.wallet.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.wallet.WalletCardConfig;
import com.transsion.kolun.assistant.card.wallet.WalletCardPretreatment;
import com.transsion.kolun.assistant.card.wallet.WalletController;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.Logger;
import unnamed.WalletEntity;

public class WalletEventCenter implements WalletConnection.WalletListener {
    private static final String TAG = "WalletControllerBridge";

    /**
     * Keyed by affair token. Each value pairs the affair's getSmsType, read at registration, with
     * the affair itself.
     */
    private final Map<String, Pair<Integer, BaseWalletAffair>> mAffairsMap = new ConcurrentHashMap<>();

    /**
     * addAndGet runs before use, so the first token issued is "2", then "3", and so on. Tokens are
     * unique for the life of this center.
     */
    private final AtomicInteger atomicInteger = new AtomicInteger(1);
    /**
     * Set true by the first registration and false again by dismiss.
     */
    private final AtomicBoolean isActiveFlag = new AtomicBoolean(false);
    private WalletController mController;

    public WalletEventCenter(WalletController controller) {
        mController = controller;
        mAffairsMap.clear();
    }

    private void addItemAffair(BaseWalletAffair mBaseAffair){
        if (!isActiveFlag.get()) isActiveFlag.set(true);
        synchronized (mAffairsMap) {
            mAffairsMap.put(mBaseAffair.mControllerToken,
                    new Pair<>(mBaseAffair.getSmsType(), mBaseAffair));
        }
    }

    /**
     * Builds a Bundle with the SMS type under "type" and delivers it only if the affair's
     * isTargetMessage accepts t. Base affairs reject every type.
     */
    private void sendNewMessage(Pair<Integer,BaseWalletAffair> entry,int t) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", t);
        if (entry.second.isTargetMessage(t)) {
            entry.second.onNewMessageEvent(bundle);
        }
    }

    /**
     * @param transactionType 交易类型
     *                        0（airtime）,1（databundle）,2（tv）,3（water）,4（electricity）,5（internet）
     * @param startTime       起始时间戳（毫秒）
     * @param endTime         截止时间戳（毫秒）
     * @return true: 做过对应类型的交易<p>false: 未做过对应类型的交易
     */
    public boolean checkPaymentRecord(int transactionType, long startTime, long endTime) {
        boolean hasPaymentRecord = WalletConnection.getInstance().checkPaymentRecord(transactionType, startTime, endTime);
        Logger.debug(TAG, "checkPaymentRecord, transactionType: " + transactionType + ", startTime: " + startTime + ", endTime: " + endTime + ", hasPaymentRecord: " + hasPaymentRecord);
        return hasPaymentRecord;
    }

    public void dismiss(){
        // The flag is cleared and each affair drops its center reference before the map is
        // emptied. The wallet link is unbound last, using the controller's context.
        isActiveFlag.set(false);
        synchronized (mAffairsMap) {
            mAffairsMap.forEach((s, integerBaseAffairPair) -> integerBaseAffairPair.second.onDismiss());
            mAffairsMap.clear();
        }

        WalletConnection.getInstance().dismiss(mController.getContext());
    }

    public BaseWalletAffair getWalletAffair(String token) {
        // Returns null for unknown tokens, including every token after dismiss.
        if (mAffairsMap.containsKey(token)){
            return mAffairsMap.get(token).second;
        }
        return null;
    }

    public boolean hasLogIn() {
        boolean hasLogIn = WalletConnection.getInstance().hasLogIn();
        Logger.debug(TAG, "hasLogIn: " + hasLogIn);
        return hasLogIn;
    }

    public boolean hasOkCard() {
        boolean hasOkCard = WalletConnection.getInstance().hasOkCard();
        Logger.debug(TAG, "hasOkCard: " + hasOkCard);
        return hasOkCard;
    }

    public void initWalletConnection(){
        // Does nothing when the wallet app is not enabled. WalletConnection keeps this listener
        // only weakly, so the center must stay reachable elsewhere to keep getting callbacks.
        if (WalletCardPretreatment.isWalletAppEnable()){
            WalletConnection.getInstance().bindService(getContext());
            WalletConnection.getInstance().bindContentProvider(getContext(), getWorkHandler());
            WalletConnection.getInstance().registerListener(this);
        }
    }


    public boolean isCardIgnored(int cardId) {

        // Card ids are offsets from the controller's parent id: with parent id 5000 and card id
        // 110 the checked id is 5110.
        final int cardPId = mController.getParentId() + cardId;
        List<CardClient> cards = CardController.getClientController().getClientList();
        // Starts true and turns false at the first client that does not ignore the card. The
        // result is true only when every client ignores it, and also when there are no clients.
        boolean hasUnignored = true;
        for (CardClient card : cards) {
            if (!CardController.getClientController().isCardIgnored(card.token, cardPId)) {
                hasUnignored = false;
                break;
            }
        }
        return hasUnignored;
    }
    public boolean isConnected() {
        boolean connected = WalletConnection.getInstance().isConnected();
        Logger.debug(TAG, "isConnected: " + connected);
        return connected;
    }

    public void onEvent(Object event) {
        // The instanceof chain is checked in order and anything unmatched goes to onBusEvent.
        // OnEnableEvent and OnDisableEvent map to onCardSetEnable and onCardSetDisable, not
        // onEnable or onDisable.
        synchronized (mAffairsMap) {
            mAffairsMap.forEach((s, integerBaseAffairPair) -> {
                if (event instanceof OnEnableEvent) {
                    integerBaseAffairPair.second.onCardSetEnable();
                } else if (event instanceof OnDisableEvent) {
                    integerBaseAffairPair.second.onCardSetDisable();
                } else if (event instanceof TimeChangedEvent) {
                    integerBaseAffairPair.second.onTimeChangedEvent((TimeChangedEvent) event);
                } else if (event instanceof TimeTickEvent) {
                    integerBaseAffairPair.second.onTimeTickEvent((TimeTickEvent) event);
                } else if (event instanceof WalletController.MessageEvent) {
                    sendNewMessage(integerBaseAffairPair, ((WalletController.MessageEvent) event).getSmsType());
                } else if (event instanceof WalletController.ConfigChangeEvent) {
                    integerBaseAffairPair.second.onDataUpdate();
                } else {
                    integerBaseAffairPair.second.onBusEvent(event);
                }
            });
        }
    }

    /**
     * @param transactionType 交易类型
     *                        0（airtime）,1（databundle）,2（tv）,3（water）,4（electricity）,5（internet）
     * @return 某类型的交易最近一次发生的时间，无交易则返回0
     */
    public long queryLastTransactionTime(int transactionType) {
        long lastTransactionTime = WalletConnection.getInstance().queryLastTransactionTime(transactionType);
        Logger.debug(TAG, "queryLastTransactionTime, transactionType: " + transactionType + ", lastTransactionTime: " + lastTransactionTime);
        return lastTransactionTime;
    }

    public void reconnect() {
        Logger.debug(TAG, "reconnect");
        WalletConnection.getInstance().reconnect();
    }

    public <T extends BaseWalletAffair> void register(Class<T> clazz) {
        if (clazz == null) return;

        try {
            // The affair class needs a public constructor taking a WalletEventCenter. Reflection
            // failures are logged and nothing is registered. The token is assigned after
            // construction and before the affair is stored.
            T mBaseAffair = clazz.getConstructor(WalletEventCenter.class).newInstance(this);
            mBaseAffair.mControllerToken = String.valueOf(atomicInteger.addAndGet(1));
            addItemAffair(mBaseAffair);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Logger.error(TAG, "Can't instance WalletControllerBridge " + e);
        }
    }

    public <T extends BaseWalletAffair> boolean sendMessageToOtherAffair(Class<T> target, String s) {
        AtomicBoolean receiverResult = new AtomicBoolean(false);
        // Matches the exact runtime class, so subclasses of target do not receive s. The
        // AtomicBoolean lets the lambda report whether any affair matched.
        mAffairsMap.forEach((token,entry)->{
            if (entry.second.getClass().equals(target)){
                entry.second.onReceivedEventFromAffair(s);
                receiverResult.set(true);
            }
        });
        return receiverResult.get();
    }

    //<editor-fold desc="controller">
    public void deleteEntityById(int id) {
        mController.deleteEntityById(id);
    }

    @Override
    public Context getContext() {
        return mController.getContext();
    }

    public int getDisplayTime(String key, int defValue) {
        return WalletCardConfig.getInstance().getDisplayTime(key, defValue);
    }

    public WalletBean getWalletBeanFromCatch(int cardId){
        return mController.getWalletBeanFromCatch(cardId);
    }

    public WalletEntity getWalletEntityById(int id) {
        return mController.getWalletEntityById(id);
    }

    @Override
    public Handler getWorkHandler() {
        // The shared background handler. WalletConnection runs content-change callbacks and
        // delayed rebinds on it.
        return CardThreadHelper.getBgHandler();
    }

    public void insertEntity(WalletEntity entity) {
        mController.insertEntity(entity);
    }


    public boolean isActive() {
        return isActiveFlag.get();
    }

    public void notifyDataUpdate(WalletBean walletBean) {
        mController.notifyDataUpdate(walletBean);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Every registered affair is told, whichever URI changed.
        mAffairsMap.forEach((s, integerBaseAffairPair) -> integerBaseAffairPair.second.onWalletDbChange());
    }

    @Override
    public void onServiceConnected() {
        // Runs after the new interface is saved, so each affair can query the service at once.
        mAffairsMap.forEach((s, integerBaseAffairPair) -> integerBaseAffairPair.second.onWalletConnected());
    }


    /**
     * Marker event for onEvent that calls onCardSetEnable on every affair.
     */
    public static class OnEnableEvent {

    }

    /**
     * Marker event for onEvent that calls onCardSetDisable on every affair.
     */
    public static class OnDisableEvent {

    }




}
