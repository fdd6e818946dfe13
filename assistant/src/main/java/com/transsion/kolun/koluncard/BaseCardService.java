/*
 * Base for a bound service that serves card requests through the IKolunCardInterface binder. Each
 * binder method first passes the protocol tag, the calling uid and a label to checkCaller, then
 * forwards the call to an abstract method that the subclass implements. checkCaller returns
 * nothing, so a subclass can stop a call only by throwing from it. The labels are the handler
 * names, or close to them, rather than the binder method names, so any check made per method must
 * compare against those label strings. onBind gives every client the same binder instance.
 */
package com.transsion.kolun.koluncard;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public abstract class BaseCardService extends Service {
    /**
     * Created once per service object and shared by all bound clients. Binder calls arrive on
     * binder threads, so the abstract handlers may run at the same time as each other.
     */
    public CardServiceBinder binder = new CardServiceBinder();
    /**
     * The uid is read inside each call, because Binder.getCallingUid only reports the remote
     * caller while an incoming call is being handled, and it is passed on so that handlers need
     * not read it later.
     */
    public class CardServiceBinder extends IKolunCardInterface.Stub {

        @Override
        public int[] getIds(String protocolTag) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "querySupportedCardIds");
            return querySupportedCardIds2(protocolTag, Binder.getCallingUid());
        }

        @Override
        public void setMode(String protocolTag, int changedMode) throws RemoteException {
            // setMode is routed to updateCard2 under the label "updateCard".
            checkCaller(protocolTag, Binder.getCallingUid(), "updateCard");
            updateCard2(protocolTag, Binder.getCallingUid(), changedMode);
        }

        @Override
        public boolean isSupported(String protocolTag) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "isCardFeatureSettingsEnabled");
            // Only checkCaller sees the uid here; the handler gets the tag alone.
            return isCardFeatureSettingsEnabled2(protocolTag);
        }

        @Override
        public LauncherConfig getLauncherConfig(String protocolTag, int configType) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "getCardConfig");
            // configType is passed on as the handler's launcherId argument.
            return getCardConfig(protocolTag, configType);
        }

        @Override
        public KolunCard getCard(String protocolTag,int kolunCardId) throws RemoteException{
            checkCaller(protocolTag, Binder.getCallingUid(), "getCard");
            return getCard2(protocolTag, Binder.getCallingUid(), kolunCardId);
        }

        @Override
        public List<String> getNames(String protocolTag, int[] kolunCardIds) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "querySupportedCardRequirePermissionList");
            // Although the binder method is getNames, the handler returns the permission names the
            // given cards require.
            return querySupportedCardPermissions(protocolTag, kolunCardIds);
        }

        @Override
        public void setConfig(String protocolTag, boolean enable, int[] kolunCardIds) throws RemoteException{
            checkCaller(protocolTag, Binder.getCallingUid(), "setCardFeatureSettingsStateExt");
            // The int array is passed as the handler's varargs parameter.
            setCardFeatureSettingsStateExt2(protocolTag, enable, kolunCardIds);
        }

        @Override
        public List<KolunCard> getCards(String protocolTag) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "getAvailableCardList");
            return getAvailableCards(protocolTag, Binder.getCallingUid());
        }

        @Override
        public KolunCardProtocol getProtocol(String protocolTag) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "getCardProtocol");
            return getCardProtocol2(protocolTag);
        }

        @Override
        public void setEnabled(String protocolTag, boolean enable) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "setCardFeatureSettingsState");
            setCardFeatureSettingsState2(protocolTag, enable);
        }

        @Override
        public void setLevel(String protocolTag, int level) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "registerClient");
            // setLevel is routed to registerClient2, with level passed as mode.
            registerClient2(protocolTag, Binder.getCallingUid(), level);
        }

        @Override
        public void registerListener(String protocolTag, IListener listener) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "listen");
            // The handler receives the tag and uid along with the listener, so a subclass can
            // record who registered it.
            listen(protocolTag, Binder.getCallingUid(), listener);
        }

        @Override
        public void unregisterListener(String protocolTag, IListener listener) throws RemoteException {
            checkCaller(protocolTag, Binder.getCallingUid(), "unlisten");
            // The same tag and uid are passed as in registerListener, so the handler can find the
            // matching registration.
            unlisten(protocolTag, Binder.getCallingUid(), listener);
        }

        @Override
        public List<KolunCardDescription> getDescriptions(String protocolTag, int[] kolunCardIds, android.os.LocaleList locales) throws RemoteException{
            checkCaller(protocolTag, Binder.getCallingUid(), "querySupportedCardDescription");
            return querySupportedCardDescriptions(protocolTag, kolunCardIds, locales);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(BaseCardService.class.getSimpleName(), "onBind " + intent);
        // The intent is only logged; every bind gets the same binder.
        return binder;
    }

    /**
     * 监测协议,UID等
     * @param protocolTag
     */
    public abstract void checkCaller(String protocolTag, int tid, String methodName);

    /**
     * 支持的ActionID
     * @param protocolTag
     */
    public abstract int[] querySupportedCardIds2(String protocolTag, int tid);

    /**
     * 发生改变时去更新卡片
     * @param protocolTag
     * @param tid
     * @param changedMode
     */
    public abstract void updateCard2(String protocolTag, int tid, int changedMode);

    /**
     * 获取服务接口是否开启了功能设置
     * @param protocolTag
     * @return
     */
    public abstract boolean isCardFeatureSettingsEnabled2(String protocolTag);

    /**
     * 获取launcher配置
     * @param protocolTag
     * @param launcherId
     * @return
     */
    public abstract LauncherConfig getCardConfig(String protocolTag, int launcherId);

    /**
     * 获取当前的卡片实例
     * @param protocolTag
     * @param kolunCardId
     * @return
     */
    public abstract KolunCard getCard2(String protocolTag, int tid, int kolunCardId);

    /**
     * 检查卡片服务权限
     * @param protocolTag
     * @param cardIds
     * @return
     */
    public abstract List<String> querySupportedCardPermissions(String protocolTag, int[] cardIds);

    /**
     * 设置卡片服务配置扩展
     * @param protocolTag
     * @param enable
     * @param kolunCardIds
     */
    public abstract void setCardFeatureSettingsStateExt2(String protocolTag, boolean enable, int... kolunCardIds);

    /**
     * 获取可用卡片列表
     * @param protocolTag
     * @return
     */
    public abstract List<KolunCard> getAvailableCards(String protocolTag, int tid);

    /**
     * Called with no uid; only checkCaller has seen the caller.
     */
    public abstract KolunCardProtocol getCardProtocol2(String protocolTag);

    /**
     * Reached from setEnabled, which does not pass the card ids that
     * setCardFeatureSettingsStateExt2 receives.
     */
    public abstract void setCardFeatureSettingsState2(String protocolTag, boolean enable);

    /**
     * Reached from the binder method setLevel under the label "registerClient".
     */
    public abstract void registerClient2(String protocolTag, int tid, int mode);

    /**
     * Pairs with unlisten; both receive the same tag and uid for one caller.
     */
    public abstract void listen(String protocolTag, int tid, IListener listener);

    public abstract void unlisten(String protocolTag, int tid, IListener listener);

    /**
     * The caller's locales are passed on unchanged, so the handler chooses which language to
     * describe cards in.
     */
    public abstract List<KolunCardDescription> querySupportedCardDescriptions(String protocolTag, int[] kolunCardIds, android.os.LocaleList locales);

}
