/*
 * Builds and drives one wallet notification card from a WalletBean. getWalletInfo fetches fresh
 * data from the parent set's WalletController and falls back to the constructor bean.
 * getKolunCardInner renders one of two layouts: a life-wallet layout with four clickable zones, or
 * a reminder layout with text, image and an optional button. It then adds a menu and stores the
 * views in the held KolunCard. onEvent handles the ignore and deep-link operations and forwards
 * every event to the bridge affair picked by the bean's token, which also decides enable and
 * disable.
 */
package com.transsion.kolun.assistant.card.wallet;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.NotificationCard;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.card.wallet.bridge.BaseWalletAffair;
import com.transsion.kolun.assistant.card.wallet.bridge.WalletConnection;
import com.transsion.kolun.assistant.card.wallet.life.LifeWalletAffair;
import com.transsion.kolun.assistant.card.wallet.life.LifeWalletBean;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletAction;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletReminderBean;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityTransitions;
import unnamed.Logger;

public class WalletCard extends NotificationCard {

    private static final String TAG = "WalletCard==";
    private WalletBean mWalletBean;
    private KolunCardView.Builder mBuilder;
    /**
     * Gates onUpdate; cleared on every render and set from outside through setEnableUpDate.
     */
    private AtomicBoolean enableUpDate = new AtomicBoolean(false);
    /**
     * The object returned to clients; its priority is fixed when it is built, so changePriority
     * replaces it.
     */
    private KolunCard mKolunCard;

    public WalletCard(WalletCardSet parent, WalletBean walletBean) {
        super(parent);
        mWalletBean = walletBean;
        // mWalletBean must already be assigned here, because getPriority reads getWalletInfo,
        // which falls back to that field.
        mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());
        // Registers the launcher config type for this card's id; the type depends on the bean
        // priority.
        setLauncherConfig(walletBean);
    }

    private void executeDeepLink(String deepLink) {
        // A null or empty deep link does nothing.
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        Uri uri = Uri.parse(deepLink.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to the wallet package, and NEW_TASK is needed because it starts
        // from the application context, not an activity.
        intent.setPackage(WalletConnection.getWalletPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTransitions.startActivityWithBundle(getApplication(), intent, CardOperator.getActivityOptionsAnimation().toBundle());
    }

    public void changePriority() {
        // The old card's views are cleared before the new card picks up the current getPriority
        // value.
        mKolunCard.clearViews();
        mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());
    }

    /**
     * Returns an action only for reminder beans; life beans and a null bean give null.
     */
    private WalletReminderBean.ReminderAction getDeepLinkAction() {
        WalletBean walletBean = getWalletInfo();
        if (walletBean == null) {
            return null;
        }
        if (walletBean instanceof WalletReminderBean) {
            return ((WalletReminderBean) walletBean).getAction();
        } else {
            return null;
        }
    }

    private RemoteViews getRemoteView(CardClient client, LifeWalletBean lifeWalletBean) {
        RemoteViews customContentView = new RemoteViews(getApplication().getPackageName(), R.layout.wallet_card_life_layout);
        setWalletContent(customContentView);
        // The action at index i gets its click intent on zone i.
        int[] llZoneViewIds = new int[]{R.id.ll_zone1, R.id.ll_zone2, R.id.ll_zone3, R.id.ll_zone4};
        for (int i = 0; i < lifeWalletBean.getActions().length; i++) {
            WalletAction action = lifeWalletBean.getActions()[i];
            // A null action leaves its zone without a click intent.
            if (action != null) {
                customContentView.setOnClickPendingIntent(llZoneViewIds[i], CardOperator.create(getId()).createDefaultButtonPendingIntent(client, null, getDefalutClickTrackingBundle(), action.getOperation()));
            }
        }

        return customContentView;
    }

    private WalletBean getWalletInfo() {

        WalletBean walletBean = getController().getWalletInfo(mWalletBean.getCardId());

        // A null from the controller means it has no data for this id, so the bean given at
        // construction is used.
        return walletBean == null ? mWalletBean : walletBean;
    }

    private void sendAction(CardBundle cardBundle) {
        BaseWalletAffair baseWalletAffair = getController().getBridge().getWalletAffair(getWalletInfo().getBridgeToken());
        if (baseWalletAffair != null) {
            baseWalletAffair.onEvent(cardBundle);
            // forward to the life wallet affair as well
            if (!(baseWalletAffair instanceof LifeWalletAffair)) {
                // Skipped when the affair is itself the life affair, so it does not message
                // itself.
                baseWalletAffair.sendEventToAffair(LifeWalletAffair.class, "true");
            }
        }
    }

    private void setLauncherConfig(WalletBean walletBean) {
        int launcherConfigType;
        // For example, priority 8009500 selects 8792 and priority 5500000 selects 8293; the
        // boundary 8009000 selects 8792.
        if (walletBean.getPriority() >= 8009000) {
            launcherConfigType = 8792;
        } else {
            launcherConfigType = 8293;
        }
        LauncherConfigHelper.addConfigInfo(mKolunCard.cardId, launcherConfigType);
    }

    /**
     * set zones icon & textName according to the device country
     *
     * @param customContentView the view holding the four zones
     */
    private void setWalletContent(RemoteViews customContentView) {
        Resources resources = getController().getContext().getResources();
        int[] ivZoneViewIds = new int[]{R.id.iv_zone1, R.id.iv_zone2, R.id.iv_zone3, R.id.iv_zone4};
        int[] textViewIds = new int[]{R.id.tv_zone1, R.id.tv_zone2, R.id.tv_zone3, R.id.tv_zone4};
        int[] zoneIcons;
        String[] zoneTextNames;
        // The country lookup is null-safe; only "KE" switches the fourth zone to water and drops
        // the data bundle zone.
        String country = CommonUtils.getCountryCodeNullSafe(getController().getContext());
        if ("KE".equals(country)) {
            // Each icon and title array is index-aligned with the zone view ids, so entry i of
            // both goes into zone i.
            zoneIcons = new int[]{R.drawable.wallet_artime_state_icon, R.drawable.wallet_electricity_fees_state_icon, R.drawable.wallet_tv_state_icon, R.drawable.wallet_water_state_icon};
            zoneTextNames = new String[]{resources.getString(R.string.wallet_phone_bill_recharge_action_title),
                    resources.getString(R.string.wallet_electricity_recharge_action_title),
                    resources.getString(R.string.wallet_tv_recharge_action_title),
                    resources.getString(R.string.wallet_water_bill_recharge_action_title)};
        } else {
            zoneIcons = new int[]{R.drawable.wallet_artime_state_icon, R.drawable.wallet_data_bundle_state_icon, R.drawable.wallet_electricity_fees_state_icon, R.drawable.wallet_tv_state_icon};
            zoneTextNames = new String[]{resources.getString(R.string.wallet_phone_bill_recharge_action_title),
                    resources.getString(R.string.wallet_data_bundle_recharge_action_title),
                    resources.getString(R.string.wallet_electricity_recharge_action_title),
                    resources.getString(R.string.wallet_tv_recharge_action_title)};
        }
        // Both loops assume exactly four entries in every array, matching the four zones in the
        // layout.
        for (int i = 0; i < 4; i++) {
            customContentView.setImageViewResource(ivZoneViewIds[i], zoneIcons[i]);
        }
        for (int i = 0; i < 4; i++) {
            customContentView.setTextViewText(textViewIds[i], zoneTextNames[i]);
        }
    }

    public void cancelIgnoreNow() {
        cancelIgnore(16);
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return null;
    }

    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        // Cleared first, so onUpdate returns false until someone calls setEnableUpDate(true)
        // again.
        setEnableUpDate(false);
        WalletBean walletInfo = getWalletInfo();
        String emptyToName;
        // Any bean that is not a life bean is treated as a WalletReminderBean.
        if (walletInfo instanceof LifeWalletBean) {
            LifeWalletBean lifeWalletBean = (LifeWalletBean) walletInfo;
            mBuilder = new KolunCardView.Builder(getApplication(), client.packageName,
                    getId()).setTitle(lifeWalletBean.getTitle())
                    .setIcon(lifeWalletBean.getIcon())
                    .setCustomContentView(getRemoteView(client, lifeWalletBean));
            // The brand is a string resource formatted with the wallet app's label, which
            // WalletCardPretreatment caches.
            emptyToName = getApplication().getResources().getString(lifeWalletBean.getBrand(), WalletCardPretreatment.getWalletAppName(getApplication()));
            mBuilder.setBrand(emptyToName);
        } else {
            WalletReminderBean walletReminderBean = (WalletReminderBean) walletInfo;
            mBuilder = new KolunCardView.Builder(getApplication(), client.packageName, getId()).setTitle(walletReminderBean.getTitle())
                    .setIcon(walletReminderBean.getIcon())
                    .setContentSubText(walletReminderBean.getContent())
                    .setContentSubTextMaxLines(3)
                    .setContentSubTextColor(getApplication().getResources().getColor(R.color.card_content_main_sub_text_color, getApplication().getTheme()))
                    .setContentImg(walletReminderBean.getContentImg());
            emptyToName = getApplication().getResources().getString(walletReminderBean.getBrand(), WalletCardPretreatment.getWalletAppName(getApplication()));
            mBuilder.setBrand(emptyToName);
            // The neutral button appears only when the reminder carries an action; it fires that
            // action's operation.
            if (walletReminderBean.getAction() != null) {
                mBuilder.setNeutralButton(walletReminderBean.getAction().getLabelText(), CardOperator.create(getId())
                        .createDefaultButtonPendingIntent(client, null, getButtonTrackingBundle(1),
                                walletReminderBean.getAction().getOperation()));
            }
        }

        KolunCard.Views views = new KolunCard.Views(0, -1, 90, new Bundle(), mBuilder.build().getView());

        CardRemoteViewsHelper.addMenuView(getApplication(), views, CardOperator.create(getId()).createDefaultOperationPendingIntent(client,
                1, getButtonTrackingBundle(1, true)), 1);
        // Views are put into the same KolunCard instance each time, and that instance is returned.
        mKolunCard.putViews(views, true);
        return mKolunCard;
    }

    @Override
    public int getSubId() {
        // The sub id is the bean's card id; onDisable also uses it to remove the card when there
        // is no affair.
        return getWalletInfo().getCardId();
    }

    @Override
    public Handler getWorkHandler() {
        return null;
    }

    public boolean isEnableUpDate() {
        return enableUpDate.get();
    }

    @Override
    public boolean isIntervalIn24H() {
        return true;
    }

    @Override
    public void kick() {
    }

    @Override
    public int getPriority() {
        Logger.i(TAG, "" + getWalletInfo().getPriority());
        // The priority is read fresh from the controller's bean on each call, so it follows data
        // updates, while the held KolunCard keeps the value it was built with.
        return getWalletInfo().getPriority();
    }

    @Override
    public boolean onActive() {
        return true;
    }

    @Override
    public boolean onDisable() {
        // When the token maps to an affair, that affair decides; otherwise the card removes itself
        // from the controller and reports success.
        BaseWalletAffair baseWalletAffair = getController().getBridge().getWalletAffair(getWalletInfo().getBridgeToken());
        if (baseWalletAffair != null) {
            return baseWalletAffair.onDisable();
        } else {
            getController().removeCardBySubId(getSubId());
            return true;
        }
    }

    @Override
    public int onEventDispatchBefore() {
        return 6;
    }

    @Override
    public boolean onEnable() {
        // Without an affair, enabling always succeeds.
        BaseWalletAffair baseWalletAffair = getController().getBridge().getWalletAffair(getWalletInfo().getBridgeToken());
        if (baseWalletAffair != null) {
            return baseWalletAffair.onEnable();
        } else {
            return true;
        }
    }

    @Override
    public void onEvent(CardBundle cardBundle) {
        // The client is resolved before the switch; only the ignore branch uses it.
        CardClient cardClient = CardController.getClientController().getClientFromBundle(cardBundle.bundle);
        int operation = CardOperator.getOperation(cardBundle);
        switch (operation) {
            case 1:
                // Despite the variable name, this is the card id from the bundle; the controller
                // is told about the ignore before the client is ignored.
                int cardType = cardBundle.getCardId();
                getController().onIgnoreEvent(cardType);
                ignoreClient(cardClient);
                break;
            case 199:
                // Opens the deep link of the current reminder bean's action.
                executeDeepLink(getDeepLinkAction().getDeepLink());
                break;
        }
        // Every operation, including ones the switch does not handle, is then forwarded to the
        // bridge.
        sendAction(cardBundle);
    }

    @Override
    public boolean onInactive() {
        return true;
    }

    @Override
    public boolean onUpdate() {
        return enableUpDate.get();
    }

    public void setEnableUpDate(boolean enable) {
        enableUpDate.set(enable);
    }

    private WalletController getController() {
        // The parent must be a WalletCardSet; any other parent fails the cast.
        return ((WalletCardSet) getParent()).getController();
    }
}
