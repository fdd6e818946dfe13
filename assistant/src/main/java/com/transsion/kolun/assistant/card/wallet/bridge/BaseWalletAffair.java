/*
 * Base class for wallet card affairs. WalletEventCenter.register creates each affair by reflection
 * and gives it a numeric-string token. The center then fans lifecycle, time, SMS and wallet
 * callbacks out to it. Subclasses override the empty hooks they need and push view data back
 * through notifyDataUpdate, which the center hands to its controller. The helper methods all
 * delegate to the center, so they need it until onDismiss clears the reference.
 */
package com.transsion.kolun.assistant.card.wallet.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.lang.reflect.InvocationTargetException;

import unnamed.Logger;

public abstract class BaseWalletAffair {

    private String TAG = getClass().getName();
    /**
     * Set by WalletEventCenter.register only after construction, so it is still null inside a
     * subclass constructor. It is the key the center stores this affair under.
     */
    public String mControllerToken; // 发牌token
    public WalletEventCenter mEventCenter;
    /**
     * Zero means no target is known, which isApproachingTimeTick treats as approaching.
     */
    private long mTargetTime = 0;   // 目标时间的时间戳
    /**
     * Three minutes in milliseconds (180000).
     */
    private final long TIME_PICK_THRESHOLD = 3 * 60 * 1000;  // 3分钟内的时间刷新

    public BaseWalletAffair(WalletEventCenter eventCenter) {
        mEventCenter = eventCenter;
    }

    /**
     * 通过token的方式获取viewbean
     * @param clazz bean的class对象
     * @param <T> viewbean泛型
     * @return viewbean
     */
    public <T extends WalletBean> T createViewBeanWithToken(Class<T> clazz){
        try {
            // clazz needs a public no-argument constructor. Any reflection failure is logged and
            // null is returned, so callers must check for it.
            WalletBean bean = clazz.getConstructor().newInstance();
            bean.setBridgeToken(mControllerToken); // 设置token
            return (T) bean;
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Logger.error(TAG, "Can't instance WalletControllerBridge " + e);
        }
        return null;
    }

    /**
     * 判断时间是不否是临近刷新
     * <p>
     * true:
     * 目标时间未识别出来
     * 现在系统时间与目标时间差小于阈值
     * <p>
     * false:
     * 要刷新的时间间隔
     * @return boolean
     */
    public boolean isApproachingTimeTick() {
        if (mTargetTime == 0) return true;
        // A target already in the past gives a negative difference, so it also counts as
        // approaching.
        return (mTargetTime - System.currentTimeMillis()) < TIME_PICK_THRESHOLD;
    }

    /**
     * 设置目标时间的一半
     * @param time 目标时间
     */
    public void setHalfTargetTime(long time) {
        // Example with now at 0: a time of 600000 is more than 180000 ahead, so the target becomes
        // 600000 - 300000 = 300000, the midpoint. A time only 120000 ahead is stored unchanged.
        if (time - System.currentTimeMillis() < TIME_PICK_THRESHOLD) {
            mTargetTime = time;
        } else {
            mTargetTime = time - (time - System.currentTimeMillis()) / 2;
        }
    }

    //<editor-fold desc="卡片的生命周期方法">

    /**
     * 第一次创建卡片(卡片刚插入)
     */
    public abstract void onCardSetEnable();

    /**
     * 卡片被停用
     */
    public void onCardSetDisable() {}

    /**
     * onEnable 卡片有效
     */
    public boolean onEnable() {
        return true;
    }

    /**
     * onDisable 卡片无效
     */
    public boolean onDisable() {
        return true;
    }

    /**
     * 收到其它affair发来的消息
     * @param message 消息
     */
    public void onReceivedEventFromAffair(String message) { }

    //</editor-fold>

    //<editor-fold desc="总线事件">

    public void onEvent(CardBundle cardBundle) {}

    /**
     * 时间tick
     */
    public void onTimeTickEvent(TimeTickEvent event) {}

    /**
     * 手动调整了时间
     */
    public void onTimeChangedEvent(TimeChangedEvent event) {}

    /**
     * 新消息
     */
    public void onNewMessageEvent(Bundle bundle) {}

    /**
     * 数据被刷新
     */
    public void onDataUpdate() {}

    /**
     * WalletDb改变时回调
     */
    public void onWalletDbChange() {}

    /**
     * Wallet连接时的回调
     */
    public void onWalletConnected() {}

    /**
     * 收到其它eventbus总线
     * @param event 总线事件
     */
    public void onBusEvent(Object event) {}

    //</editor-fold>

    /**
     * 是否是目标信息
     * @param type 短信类型
     * @return 是否需要处理该消息
     */
    public boolean isTargetMessage(int type) {
        // Returning false makes WalletEventCenter drop every SMS event for this affair;
        // onNewMessageEvent only fires once this is overridden.
        return false;
    }

    /**
     * 获取感兴趣的短信类型, 也即用哪些短信来触发它
     */
    public int getSmsType() {
        // Read once at registration and stored beside the affair in the center's map.
        return 0;
    }

    /**
     * 把view data传出去
     * @param walletBean viewdata
     */
    public void notifyDataUpdate(WalletBean walletBean) {
        mEventCenter.notifyDataUpdate(walletBean);
    }

    // 群发bus到其他模块
    public <T extends BaseWalletAffair> boolean sendEventToAffair(Class<T> target, String s){
        // Delivers s only to affairs whose class equals target exactly. Returns false when no such
        // affair is registered.
        return mEventCenter.sendMessageToOtherAffair(target ,s);
    }

    public Context getContext(){
        return mEventCenter.getContext();
    }

    public Handler getWorkHandler(){
        return mEventCenter.getWorkHandler();
    }

    public boolean isCardIgnored(int cardId) {
        return mEventCenter.isCardIgnored(cardId);
    }

    public void onDismiss() {
        // After this, notifyDataUpdate, getContext and the other delegating methods can no longer
        // be used.
        mEventCenter = null;
    }

    /**
     * 获取walletbean
     * @param cardId 卡片id
     * @return bean
     */
    public WalletBean getWalletBeanFromCatch(int cardId){
        return mEventCenter.getWalletBeanFromCatch(cardId);
    }

}
