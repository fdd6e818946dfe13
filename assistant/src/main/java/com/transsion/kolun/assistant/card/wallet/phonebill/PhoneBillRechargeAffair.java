/*
 * Drives a reminder card with card id 4 that is shown on wallet message type 1001001 and hidden on
 * type 1001002. Show messages record a create time at most once per calendar day, and dismiss
 * messages record a dismiss time. Each is saved with insertEntity and followed by a rebuilt bean
 * passed to notifyDataUpdate. Time ticks, time changes and card enabling post loadData to the work
 * handler, which works out visibility again from the stored times and maxShowTime and notifies
 * only when the result changes. One lazily built walletBean is shared across every path.
 */
package com.transsion.kolun.assistant.card.wallet.phonebill;

import android.os.Bundle;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.wallet.bridge.BaseWalletAffair;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletEventCenter;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletReminderBean;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import unnamed.AnalyticsManager;
import unnamed.CalendarUtils;
import unnamed.CardClickEvent;
import unnamed.Logger;
import unnamed.WalletEntity;

public class PhoneBillRechargeAffair extends BaseWalletAffair {

    private static final String TAG = "PhoneBillRechargeAffair";

    /**
     * isTargetMessage accepts only the codes in this pipe-separated list, so it must list the same
     * values as SMS_ACTION_SHOW and SMS_ACTION_DISMISS.
     */
    public final String SMS_TYPE = "1001001|1001002";
   private final int SMS_ACTION_SHOW = 1001001;
    private final int SMS_ACTION_DISMISS = 1001002;
    private final int  ENABLE_CREATE_TIME_SPACE = 1;//一天一次
    private final int DEFAULT_MAX_SHOW_TIME = 24;//小时
    private WalletReminderBean walletBean;
    public boolean needShow = true;
    /**
     * Window in milliseconds after the create time during which the card stays visible;
     * 24*60*60*1000 equals 86,400,000, one day.
     */
    private long maxShowTime = 24*60*60*1000L;
    private long mExpireTime = -1;

    public PhoneBillRechargeAffair(WalletEventCenter eventCenter) {
        super(eventCenter);
    }

    /**
     * The entity is persisted with the new dismiss time first, so enableShow in later loadData
     * calls finds dismissTime > createTime and keeps the card hidden until a later show message.
     * The false flag is applied after loadWalletBean because that method resets need-show from the
     * field.
     */
    private void dismissCard(){
        WalletEntity walletEntity = getWalletEntity();
        walletEntity.setDismissTime(System.currentTimeMillis());
        mEventCenter.insertEntity(walletEntity);
        loadWalletBean();
        walletBean.setNeedShow(false);
        notifyDataUpdate(walletBean);
    }

    /**
     * The day key is year*1000 plus day-of-year, so each calendar day maps to a different number
     * that grows over time. Across a year boundary, day 365 of year Y gives Y*1000+365 and day 1
     * of Y+1 gives Y*1000+1001; the difference of 636 passes. A stored time of 0 means nothing has
     * been created yet, so it always passes. A clock moved back gives a negative difference and
     * fails.
     */
    private boolean enableCreateShow(long createTime){
        if(createTime==0){
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        int createDay = calendar.get(Calendar.YEAR) * 1000 + CalendarUtils.getDayOfYear(new Date(createTime));
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentDay = calendar.get(Calendar.YEAR) * 1000 + CalendarUtils.getDayOfYear(new Date());
        Logger.log(TAG,"enableCreateShow, createDay: "+createDay +", currentDay: "+currentDay);
        // Compares year and day-of-year numbers. Created on day 40 and checked on day 41 gives 1 and
        // passes; a second message on day 40 gives 0 and is dropped.
        return (currentDay-createDay >= ENABLE_CREATE_TIME_SPACE);
    }

    /**
     * Returns false for a missing entity, a zero create time, or a dismissal later than the
     * creation. Otherwise the card is visible while less than maxShowTime has elapsed: created at
     * T, it is true at T+23h and false at T+25h. Equal dismiss and create times do not hide the
     * card.
     */
    private boolean enableShow(WalletEntity walletEntity){
        boolean enable = false;
        if(walletEntity==null){
            return enable;
        }
        long createTime = walletEntity.getCreateTime();
        if(createTime==0){
            return enable;
        }
        long dismissTime = walletEntity.getDismissTime();
        if(dismissTime > createTime){
            return enable;
        }
        createTime = walletEntity.getCreateTime();
        if(System.currentTimeMillis()-createTime < maxShowTime){
            return true;
        }
        return enable;
    }

    /**
     * Falls back to a new entity tagged with card id 4 when the event center holds none, so the
     * first show or dismiss message still has an entity to fill and insert.
     */
    private WalletEntity getWalletEntity(){
        WalletEntity walletEntity = mEventCenter.getWalletEntityById(4);
        if(walletEntity==null){
            walletEntity = new WalletEntity();
            walletEntity.setCardId(4);
        }
        Logger.log(TAG,"getWalletEntity, walletEntity: "+walletEntity);
        return walletEntity;
    }

    /**
     * Compares the computed visibility with the bean held for card 4 and returns early when they
     * match. Frequent ticks therefore notify only when the card should appear or disappear, for
     * example once the window has passed.
     */
    private void loadData(){
        WalletEntity walletEntity = mEventCenter.getWalletEntityById(4);
        boolean enableShow = enableShow(walletEntity);
        Logger.log(TAG,"loadData, walletEntity: "+walletEntity+", enableShow: "+enableShow);
        WalletBean cachedWalletBean = getWalletBeanFromCatch(4);
        if(cachedWalletBean!=null
                && (enableShow == cachedWalletBean.isNeedShow())){
            return ;
        }
        loadWalletBean();
        walletBean.setNeedShow(enableShow);
        notifyDataUpdate(walletBean);
    }

    private void loadNewMessageToData(){
        WalletEntity walletEntity = getWalletEntity();
        // The create time is refreshed only when the daily check passes, so a repeated show
        // message on the same day does not extend the window or send a new update.
        boolean enable = enableCreateShow(walletEntity.getCreateTime());
        Logger.log(TAG,"loadNewMessageToData, enable: "+enable);
        if(enable){
            walletEntity.setCreateTime(System.currentTimeMillis());
            mEventCenter.insertEntity(walletEntity);
            loadWalletBean();
            walletBean.setNeedShow(true);
            notifyDataUpdate(walletBean);
        }
    }

    /**
     * The bean is built once and tagged with card id 4. Each call then writes the fixed title,
     * priority, content, images and an action pointing at WalletConnection.DEPP_LINK_AIRTIME.
     * Need-show is copied from the needShow field, so callers apply their own value after this
     * returns.
     */
    private WalletReminderBean loadWalletBean() {
        Logger.log(TAG,"loadWalletBean, needShow: "+needShow);
        if (walletBean == null) {
            walletBean = createViewBeanWithToken(WalletReminderBean.class);
            walletBean.setCardId(4);
        }
        walletBean.setTitle(R.string.wallet_title);
        walletBean.setPriority(7950000);
        walletBean.setContent(R.string.wallet_phone_bill_recharge_content);
        walletBean.setBrand(R.string.wallet_message_from);
        walletBean.setContentImg(R.drawable.svg_phone_bill_recharge);
        walletBean.setIcon(R.mipmap.icon_phone);
        walletBean.setNeedShow(needShow);
        WalletReminderBean.ReminderAction action = new WalletReminderBean.ReminderAction();
        action.setDeepLink(WalletConnection.DEPP_LINK_AIRTIME);
        action.setLabelText(R.string.wallet_phone_bill_recharge_button);
        walletBean.setAction(action);
        return walletBean;
    }

    @Override
    public boolean onDisable() {
        return super.onDisable();
    }

    @Override
    public void onEvent(CardBundle message) {
        super.onEvent(message);
        // Operation 1 and operation 199 each report a click event tagged "phone bill" once the
        // base class has handled the message. Other operations get only the base handling.
        int operation = CardOperator.getOperation(message);
        Logger.log(TAG,"onEvent, operation: "+operation);
        switch (operation) {
            case 1:
                AnalyticsManager.getInstance().getEvent(CardClickEvent.class).reportEvent("prc_ignore_today_button", "card_scene", "phone bill");
                break;
            case 199:
                AnalyticsManager.getInstance().getEvent(CardClickEvent.class).reportEvent("prc_bottom_button", "card_scene", "phone bill");
                break;
        }
    }

    @Override
    public void onNewMessageEvent(Bundle bundle) {
        super.onNewMessageEvent(bundle);
        // After the base call, any other "type" value does nothing here.
        int smsType = bundle.getInt("type");
        Logger.log(TAG,"onNewMessageEvent, smsType: "+smsType);
        if(smsType == SMS_ACTION_SHOW){
            loadNewMessageToData();
        }else if(smsType == SMS_ACTION_DISMISS){
            dismissCard();
        }
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();

    }

    @Override
    public void onTimeChangedEvent(TimeChangedEvent event) {
        super.onTimeChangedEvent(event);
        // A change to the clock can end or reopen the window, so visibility is worked out again on
        // the work handler.
        getWorkHandler().post(loadDataRunnable);
    }

    @Override
    public void onTimeTickEvent(TimeTickEvent event) {
        super.onTimeTickEvent(event);
        // Ticks let the card hide once maxShowTime has passed, without needing a dismiss message.
        getWorkHandler().post(loadDataRunnable);
    }

    private boolean isNeedShow() {
        return System.currentTimeMillis() <= mExpireTime;
    }

    private void loadCardConfig(){
        // Sets maxShowTime from the event center's display time for the "wallet_airtime" key, with
        // 24 as the default.
        maxShowTime = mEventCenter.getDisplayTime("wallet_airtime", DEFAULT_MAX_SHOW_TIME);
    }
    @Override
    public boolean isTargetMessage(int type) {
        String smsType = String.valueOf(type);
        // The pipe is escaped because split treats its argument as a regular expression. The type
        // 1001002 becomes "1001002" and is found, while 1002002 is not.
        if(Arrays.asList(SMS_TYPE.split("\\|")).contains(smsType)){
            return true;
        }
        return false;
    }

    /**
     * One Runnable instance is reused for every post from the tick, time-change and enable
     * callbacks.
     */
    private final Runnable loadDataRunnable = () -> loadData();
    @Override
    public void onCardSetEnable() {
        getWorkHandler().post(loadDataRunnable);
    }
}
