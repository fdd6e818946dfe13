/*
 * Process-wide link to the wallet app. It binds the wallet's AIDL service, watches the wallet's
 * account content URI and answers payment, login and card queries over the binder. Connection
 * state lives in an IInterfaceProxy that is replaced on connect and cleared on disconnect, binding
 * death or dismiss. Each query returns false or 0 when not connected and schedules a delayed
 * rebind through the registered listener. That listener is held weakly; it supplies the context
 * and work handler and receives content-change and connected callbacks. Deep links are built with
 * the chosen wallet package name as host.
 */
package com.transsion.kolun.assistant.card.wallet.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.kolun.assistant.card.wallet.WalletCardPretreatment;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.lang.ref.WeakReference;

import unnamed.IWalletService;
import unnamed.Logger;

public class WalletConnection implements ServiceConnection {
    private static volatile WalletConnection sInstance;

    private final String TAG = "WalletConnection==";
    /**
     * Volatile because saveInterface swaps in a new proxy object that the query methods read
     * without locking.
     */
    private volatile IInterfaceProxy<IWalletService> mWalletAidlInterface;
    public WalletContentObserver mWalletContentObserver;
    /**
     * Weak, so this singleton does not keep the listener alive. Once it is collected, reconnect,
     * the rebind runnable and content changes do nothing.
     */
    private WeakReference<WalletListener> mWalletListener;//用于监听Service和ContentObserver

    // 钱包深链接
    private static final String DEEP_LINK_SCHEME = "wallet://";
    /**
     * Evaluated once at class load, so the package name from getWalletPackageName is fixed for
     * these links.
     */
    public static final String DEPP_LINK_AIRTIME = DEEP_LINK_SCHEME + getWalletPackageName() + ".airtime";
    public static final String DEPP_LINK_BUNDLE = DEEP_LINK_SCHEME + getWalletPackageName() + ".bundle";
    /**
     * The extra_type values in these bill links are a separate numbering from the TRANSACTION_TYPE
     * constants below.
     */
    public static final String DEPP_LINK_TV = DEEP_LINK_SCHEME + getWalletPackageName() + ".bill?extra_type=2";
    public static final String DEPP_LINK_WATER = DEEP_LINK_SCHEME + getWalletPackageName() + ".bill?extra_type=0";
    public static final String DEPP_LINK_ELECTRICITY = DEEP_LINK_SCHEME + getWalletPackageName() + ".bill?extra_type=1";

    // 交易类型
    public static final int TRANSACTION_TYPE_AIRTIME = 0;
    public static final int TRANSACTION_TYPE_DATA_BUNDLE = 1;
    public static final int TRANSACTION_TYPE_TV = 2;
    public static final int TRANSACTION_TYPE_WATER = 3;
    public static final int TRANSACTION_TYPE_ELECTRICITY = 4;
    public static final int TRANSACTION_TYPE_INTERNET = 5;

    public static WalletConnection getInstance() {
        // Double-checked locking. The volatile field makes the second check see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (WalletConnection.class) {
                if (sInstance == null) {
                    sInstance = new WalletConnection();
                }
            }
        }
        return sInstance;
    }

    public static String getWalletPackageName() {
        // The first matching device check wins, and the generic name is the fallback. The same
        // name feeds the service action, component, content URI and deep links.
        if (CommonUtils.isHios()) {
            return "com.transsion.wallet.tecno";
        }
        if (CommonUtils.isXos()) {
            return "com.transsion.wallet.infinix";
        }
        if (CommonUtils.isItel()) {
            return "com.transsion.wallet.itel";
        }
        return "com.transsion.wallet";
    }

    private WalletConnection() {
        // Starts with an empty proxy so the field is non-null and isConnected can be called before
        // any bind.
        mWalletAidlInterface = new IInterfaceProxy<>(null);
    }

    private void saveInterface(IWalletService iWalletService) {
        if (mWalletAidlInterface != null) {
            mWalletAidlInterface.remove();
        }
        mWalletAidlInterface = new IInterfaceProxy<>(iWalletService);
    }

    /**
     * 注册WalletContentObserver
     */
    public void bindContentProvider(Context context, Handler handler) {
        // Observes the account URI and its descendants. The observer is created once and reused on
        // later calls, and its onChange runs on the given handler.
        Uri uri = Uri.parse("content://" + getWalletPackageName() + "/account");
        if (mWalletContentObserver == null) {
            mWalletContentObserver = new WalletContentObserver(handler);
        }
        try {
            context.getContentResolver().registerContentObserver(uri, true, mWalletContentObserver);
        } catch (SecurityException e) {
            Logger.error(TAG, "registerContentObserver " + e);
        }
    }

    /**
     * 绑定AIDL
     */
    public void bindService(Context context) {
        // Skipped while connected. Otherwise it binds with an explicit component and
        // BIND_AUTO_CREATE, and the interface arrives later in onServiceConnected.
        if (!mWalletAidlInterface.isConnected()) {
            Intent intent = new Intent();
            intent.setAction(getWalletPackageName() + ".service.BIND");
            intent.setComponent(new ComponentName(getWalletPackageName(), "com.transsion.wallet.service.WalletService"));
            try {
                context.bindService(intent, this,
                        Context.BIND_AUTO_CREATE);
            } catch (IllegalArgumentException e) {
                // Binding errors are only logged; a later reconnect tries again.
                Logger.error(TAG, "registerContentObserver " + e);
            }
        }
    }

    /**
     * true: 用户实际做过交易
     * <p>
     * false: 用户未发生过交易
     */
    public boolean checkPaymentRecord(int transactionType, long fromTimestamp, long toTimestamp) {
        // Every query method here has the same shape. It keeps a default result and makes the
        // remote call only while connected. A RemoteException is logged, and a delayed rebind is
        // scheduled when disconnected. So false can mean either no payment or no connection.
        boolean hasPaymentRecord = false;
        if (mWalletAidlInterface.isConnected()) {
            try {
                IWalletService walletService = mWalletAidlInterface.getInterface();
                if (walletService != null) {
                    hasPaymentRecord = walletService.checkPaymentRecord(transactionType, fromTimestamp, toTimestamp);
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "checkPaymentRecord " + e);
            }
        } else {
           reconnect();
        }
        return hasPaymentRecord;
    }

    /**
     * 解绑AIDL service
     */
    public void dismiss(Context context) {
        // Skipped entirely when the wallet app is not enabled. The observer field is kept, so a
        // later bindContentProvider re-registers the same object.
        if (WalletCardPretreatment.isWalletAppEnable()) {
            try {
                if (mWalletContentObserver != null) {
                    context.getContentResolver().unregisterContentObserver(mWalletContentObserver);
                }
                context.unbindService(this);
                if (mWalletAidlInterface != null) {
                    mWalletAidlInterface.remove();
                }
            } catch (IllegalArgumentException e) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; it is only logged here.
                Logger.error(TAG, "dismiss " + e);
            }
        }
    }

    public boolean hasLogIn() {
        boolean hasLogIn = false;
        if (mWalletAidlInterface.isConnected()) {
            try {
                IWalletService walletService = mWalletAidlInterface.getInterface();
                if (walletService != null) {
                    hasLogIn = walletService.hasLogIn();
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "hasLogIn " + e);
            }
        } else {
            reconnect();
        }
        return hasLogIn;
    }

    /**
     * true: 开通了
     * <p>
     * false:没有开通
     */
    public boolean hasOkCard() {
        boolean hasOkCard = false;
        if (mWalletAidlInterface.isConnected()) {
            try {
                IWalletService walletService = mWalletAidlInterface.getInterface();
                if (walletService != null) {
                    hasOkCard = walletService.hasOkCard();
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "hasOkCard " + e);
            }
        } else {
            reconnect();
        }
        return hasOkCard;
    }

    public long queryLastTransactionTime(int transactionType) {
        // 0 is returned when not connected, on RemoteException or when the proxy holds no service.
        long lastTransactionTime = 0L;
        if (mWalletAidlInterface.isConnected()) {
            try {
                IWalletService walletService = mWalletAidlInterface.getInterface();
                if (walletService != null) {
                    lastTransactionTime = walletService.queryLastTransactionTime(transactionType);
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "queryLastTransactionTime " + e);
            }
        }else {
            reconnect();
        }
        return lastTransactionTime;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        if (mWalletAidlInterface != null) {
            mWalletAidlInterface.remove();
        }
    }

    /**
     * aidl绑定成功回调
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // A null binder is ignored entirely. The listener is told only after saveInterface, so its
        // callbacks can already query the service.
        if (iBinder != null) {
            IWalletService iWalletManagerService = IWalletService.Stub.asInterface(iBinder);
            if (iWalletManagerService != null) {
                saveInterface(iWalletManagerService);
            }
            if (mWalletListener != null && mWalletListener.get() != null){
                mWalletListener.get().onServiceConnected();
            }
        }
    }

    /**
     * aidl连接断开回调
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the proxy is cleared. A new bind happens only when a later query calls reconnect.
        if (mWalletAidlInterface != null) {
            mWalletAidlInterface.remove();
        }
    }

    public void reconnect() {
        // Debounces rebinding: any pending attempt is removed and a new one is posted 3000 ms
        // later. Several failed queries close together therefore collapse into one bind 3 s after
        // the last. Nothing happens without a live listener.
        if (mWalletListener != null){
            WalletListener walletListener = mWalletListener.get();
            if (walletListener != null){
                if (walletListener.getWorkHandler().hasCallbacks(mBindService)){
                    walletListener.getWorkHandler().removeCallbacks(mBindService);
                }
                walletListener.getWorkHandler().postDelayed(mBindService, 3 * 1000);
            }
        }
    }

    private final Runnable mBindService = () -> {
        // Reads the weak listener again when it runs, since it may have been collected during the
        // delay.
        if (mWalletListener != null){
            WalletListener walletListener = mWalletListener.get();
            if (walletListener != null){
                bindService(walletListener.getContext());
            }
        }
    };

    public boolean isConnected() {
        return mWalletAidlInterface.isConnected();
    }

    public void registerListener(WalletListener listener) {
        // Replaces any earlier listener; only one is kept at a time.
        mWalletListener = new WeakReference<>(listener);
    }

    /**
     * ContentObserver监听
     */
    public class WalletContentObserver extends ContentObserver {

        public WalletContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Inner class so it can reach mWalletListener. Every change, self-caused or not, is
         * forwarded with its URI.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (mWalletListener != null) {
                WalletListener walletListener = mWalletListener.get();
                if (walletListener != null) {
                    walletListener.onChange(selfChange, uri);
                }
            }
        }
    }

    /**
     * Implemented by WalletEventCenter, which supplies the background handler and context and fans
     * these callbacks out to its affairs.
     */
    public interface WalletListener {

        Handler getWorkHandler();

        Context getContext();

        void onChange(boolean selfChange, Uri uri);

        void onServiceConnected();
    }
}
