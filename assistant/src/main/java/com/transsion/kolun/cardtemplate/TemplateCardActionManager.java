/*
 * Sends card actions, local card events and tracking data to the remote card-action interface for
 * one calling package. Each call looks up the interface again through KolunBridge, so it works
 * only while the bridge is connected and otherwise does nothing. executeCardAction first checks
 * whether the action's tracking event is a default action and hands such actions to
 * TemplateKolunCardManager. Any other action is serialized to JSON and its activity is started,
 * with animation when options were set. Remote and parsing errors are logged and swallowed.
 */
package com.transsion.kolun.cardtemplate;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;

import java.util.Arrays;

import unnamed.JsonUtils;

public class TemplateCardActionManager {
    private static final String TAG = "TemplateCardActionManager";
    private final Context mContext;
    private final String mCallingPackage;

    /**
     * Requests the default action when the tracking event is a default action event
     */

    private boolean tryExecuteDefaultAction(CardAction action) throws NumberFormatException {
        // Returns true only when tracking info exists and its event is in
        // DEFAULT_ACTION_EVENT_LIST. The card id string is parsed as a long, so a non-numeric id
        // throws NumberFormatException; executeCardAction catches it and the action is dropped
        // without any activity launch.
        final CardTrackingInfo trackingInfo = action.getTrackingInfo();
        if (trackingInfo != null) {
            String actionType = trackingInfo.getCardTrackingEvent();
            if (Arrays.asList(TrackingEventUtils.DEFAULT_ACTION_EVENT_LIST).contains(actionType)) {
                long cardId = Long.parseLong(trackingInfo.getCardId());
                TemplateKolunCardManager.getInstance(mContext).tryRequestExecuteDefaultAction(cardId, actionType);
                Log.d(TAG, "tryExecuteDefaultAction -> cardId : " + cardId + " actionType : " + actionType);
                return true;
            }
        }
        return false;
    }

    /**
     * When set, every later executeCardAction passes these options as a Bundle for the launch
     * animation; null selects the plain start.
     */
    private ActivityOptions mActivityOptions;

    public TemplateCardActionManager(Context context, String callingPackage) {
        mContext = context;
        mCallingPackage = callingPackage;
    }

    public void executeCardAction(CardAction cardAction){
        if (cardAction == null){
            Log.w(TAG, "cardAction == null");
            return;
        }
        try {
            if (tryExecuteDefaultAction(cardAction)){
                return;
            }
            String json = JsonUtils.toJSONString(cardAction);
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                if (mActivityOptions == null){
                    iCardActionInterface.startActionActivity(json);
                }else {
                    iCardActionInterface.startActionActivityWithAnimation(json, mActivityOptions.toBundle());
                }
            }
        } catch (RemoteException | NumberFormatException | JSONException e) {
            Log.w(TAG, "executeCardAction Exception: " + e);
        }
    }

    public ICardActionInterface getCardActionInterface() {
        // When no bridge is held, the Bundle is empty, so getBinder yields null and asInterface
        // returns null; callers treat null as no service.
        Bundle bundle = KolunBridge.getInstance().getInterface(mCallingPackage, KolunBridge.KEY_BINDER_CARD_ACTION_INTERFACE);
        ICardActionInterface iCardActionInterface;
        if (bundle != null) {
            iCardActionInterface = ICardActionInterface.Stub.asInterface(bundle.getBinder(KolunBridge.KEY_BINDER_CARD_ACTION_INTERFACE));
            if (iCardActionInterface == null) {
                Log.d(TAG, "getCardActionInterface iCardActionInterface == null");
            }
        } else {
            iCardActionInterface = null;
        }
        return iCardActionInterface;
    }

    /**
     * 通知本地卡片事件，失败时改用 sendLocalCardAction 发送
     */
    public boolean notifyLocalCardAction(long cardId, String actionJson){
        // Falls back to sendLocalCardAction when the new call returns false, when it throws, and
        // when no interface is found; in that last case the fallback finds none either and returns
        // false.
        boolean isSuccess = false;
        try {
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null){
                //使用新方法传递进行
                isSuccess = iCardActionInterface.notifyLocalCardAction(cardId, actionJson);
            }
            if (!isSuccess) {
                Log.w(TAG, "notifyLocalCardAction => Fail");
            } else {
                return true;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "notifyLocalCardAction Exception: " + e);
        }
        return sendLocalCardAction(cardId,actionJson);
    }

    public boolean sendLocalCardAction(long cardId, String actionJson) {
        // Returns true once the call is sent, because sendLocalCardAction gives no result back;
        // returns false when there is no interface or the call throws.
        try {
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                iCardActionInterface.sendLocalCardAction(cardId, actionJson);
                Log.d(TAG, "sendLocalCardAction => old method");
                return true;
            }
        } catch (RemoteException e) {
            Log.w(TAG, "sendLocalCardAction Exception: " + e);
        }
        return false;
    }

    public void sendTrackingInfo(String cardTracking,  String globalTracking) {
        // Errors are logged and dropped, so the caller is never told whether the tracking data was
        // sent.
        try {
            ICardActionInterface iCardActionInterface = getCardActionInterface();
            if (iCardActionInterface != null) {
                iCardActionInterface.sendTrackingInfo(cardTracking, globalTracking);
            }
        } catch (RemoteException |JSONException e) {
            Log.w(TAG, "startActionActivity Exception: " + e);
        }
    }

    public void setActivityOptions(ActivityOptions options) {
        // The options are kept until replaced, so they apply to every later executeCardAction;
        // passing null restores the plain launch.
        mActivityOptions = options;
    }
}
