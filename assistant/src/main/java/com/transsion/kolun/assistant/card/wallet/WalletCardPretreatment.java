/*
 * Keeps the wallet card setting 8792 in CardSettingFilter in line with whether the wallet app is
 * installed and enabled. start sets the first state. handlePackageChanged re-checks after package
 * changes and reports whether the filter state changed. When the app is missing or disabled, it
 * also posts a cleanup task to the background handler. That task runs the WalletDisableEvent
 * handler and resets the stored show, click and priority values for the life, electricity and TV
 * cards. It also caches the wallet app's display label for card branding.
 */
package com.transsion.kolun.assistant.card.wallet;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.settings.CardSettingFilter;
import com.transsion.kolun.assistant.card.settings.ICardPretreatment;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;

import unnamed.AppContext;
import unnamed.Logger;
import unnamed.PackageInfoUtils;
import unnamed.DataSourceLocator;
import unnamed.WalletDisableEvent;

public class WalletCardPretreatment implements ICardPretreatment {
    private static final String TAG = "WalletCardPretreatment";
    /**
     * Cache of the wallet label; empty means not loaded yet. It is filled only on success, so a
     * missing package is looked up again on the next call.
     */
    private static String walletAppName = "";

    public static String getWalletAppName(Context context) {
        if (TextUtils.isEmpty(walletAppName)) {
            try {
                ApplicationInfo applicationInfo;
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Throws NameNotFoundException when the wallet package is not installed; the
                    // cache then stays empty and an empty string is returned.
                    PackageInfo registPackageInfo = packageManager.getPackageInfo(WalletConnection.getWalletPackageName(), 0);
                    if (registPackageInfo != null) {
                        applicationInfo = registPackageInfo.applicationInfo;
                        // The label comes from the package's application info.
                        walletAppName = applicationInfo.loadLabel(context.getPackageManager()).toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return walletAppName;
    }

    private void handleWalletAppDisable() {
        Log.d(TAG, "setWalletAppState: disable/uninstalled");
        // Sets the state to disabled again on the background thread, even though
        // handlePackageChanged has already done so.
        CardSettingFilter.getInstance().setState(8792, false);
        DataSourceLocator.getInstance().get(WalletDisableEvent.class).handle(AppContext.getApplication());
        // Show and click times go back to zero.
        CardMMKV.writeLong("wallet_life_ready_dismiss_time", 0L);
        //电费卡清空
        CardMMKV.writeLong("wallet_electricity_recharge_card_show_time", 0L);
        CardMMKV.writeBoolean("wallet_electricity_card_show_state", false);
        CardMMKV.writeLong("wallet_electricity_card_click_time", 0L);
        CardMMKV.writeLong("wallet_electricity_card_priority_check_time", 0L);
        // Priorities are written back to fixed non-zero values, 5500000 for electricity and
        // 5300000 for TV, rather than cleared.
        CardMMKV.writeLong("wallet_electricity_card_priority", 5500000L);
        //TV卡清空
        CardMMKV.writeLong("wallet_tv_recharge_card_show_time", 0L);
        CardMMKV.writeBoolean("wallet_tv_card_show_state", false);
        CardMMKV.writeLong("wallet_tv_card_click_time", 0L);
        CardMMKV.writeLong("wallet_tv_card_priority_check_time", 0L);
        CardMMKV.writeLong("wallet_tv_card_priority", 5300000L);
    }

    private WalletCardPretreatment() {

    }

    public static WalletCardPretreatment getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Determine if the wallet is enabled
     *
     * @return whether the wallet app exists and is enabled
     */
    public static boolean isWalletAppEnable() {
        // True only when the wallet package both exists and is enabled.
        boolean isWalletAppEnable = PackageInfoUtils.isAppExistAndEnabled(AppContext.getApplication(), WalletConnection.getWalletPackageName());
        Logger.d(TAG, "isWalletAppEnable: " + isWalletAppEnable);
        return isWalletAppEnable;
    }

    @Override
    public int getCardId() {
        return 8792;
    }

    /**
     * @return return the status is changed or not
     */
    @Override
    public boolean handlePackageChanged() {
        boolean walletAppEnable = isWalletAppEnable();
        // The return value of setState is reported as whether the state changed.
        boolean stateChanged = CardSettingFilter.getInstance().setState(8792, walletAppEnable);
        if (!walletAppEnable) {
            // Cleanup runs later on the background handler, after this method has already
            // returned.
            CardThreadHelper.getBgHandler().post(this::handleWalletAppDisable);
        }
        Log.i(TAG, "onReceivePackageChanged: isWalletAppEnable=" + walletAppEnable + "; stateChanged=" + stateChanged);
        return stateChanged;
    }

    @Override
    public void start() {
        Log.i(TAG, "start: ");
        // Unlike handlePackageChanged, start does not post the disable cleanup when the app is
        // absent.
        CardSettingFilter.getInstance().setState(8792, isWalletAppEnable());
    }

    /**
     * The holder is loaded on the first getInstance call, and class initialization builds the
     * single instance exactly once, even across threads.
     */
    public static final class SingletonHolder {
        private static final WalletCardPretreatment INSTANCE = new WalletCardPretreatment();

        private SingletonHolder() {
        }
    }
}
