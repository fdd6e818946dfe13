/*
 * Shows a late-night card whose show decision, text and event dispatching come from a
 * LateNightController created alongside it. onActive asks the controller whether the card should
 * appear, and onInactive, onEnable and onDisable forward to it. getKolunCardInner builds the view
 * from the controller's current content string. onCardTrigger sends a notification with that same
 * title and text, then asks clients to update. The public wrappers at the end expose the base
 * class's activation calls.
 */
package com.transsion.kolun.assistant.card.latenight;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.transsion.kolun.assistant.card.BaseCard;
import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

import unnamed.DebugOverrides;
import unnamed.Logger;

public class LateNightCard extends BaseCard {

    private static final String TAG = "LateNightCard";
    /**
     * Read once when the class loads, so a later change to the debug override does not affect
     * logging.
     */
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    private final KolunCard mKolunCard;
    private final LateNightController mLateNightController;

    public LateNightCard(Application application,
                         Card.Callback callback, Boolean preference) {
        super(application, callback, preference);
        mKolunCard = new KolunCard(getId(), getPriority(),
                TAG, new Bundle());
        // Registers this card's id with the launcher config under the late-night type, once per
        // construction.
        LauncherConfigHelper.addConfigInfo(mKolunCard.cardId, LauncherConfigHelper.LATE_NIGHT);
        mLateNightController = new LateNightController(application, this);
    }

    @Override
    public CardData getCardData() {
        return null;
    }

    /**
     * Views are rebuilt on each call but written into the single mKolunCard. The content string is
     * fetched from the controller each time, so it follows whatever the controller currently
     * returns.
     */
    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        // build the content view
        KolunCardView.Builder builder = new KolunCardView.Builder(
                getApplication(), client.packageName, getId());
        builder.setIcon(R.drawable.svg_late_night_card_icon)
                .setTitle(R.string.late_night_card_title)
                .setContent(mLateNightController.getContentResId())
                .setContentImg(R.drawable.svg_sleep_late);
        // Written into the card's extras on every build, naming card_root_panel as the gradient
        // container.
        mKolunCard.extras.putInt("key_gradient_container_id", R.id.card_root_panel);
        // build the KolunCard

        KolunCard.Views kolunCardViews = new KolunCard.Views(0,
                -1, 90,
                new Bundle(), builder.build().getView());

        // add menu item for operation 1
        CardOperator op = CardOperator.create(getId());
        // The single menu entry, for operation 1, carries a tracking bundle from
        // getButtonTrackingBundle.
        CardRemoteViewsHelper.addMenuView(getApplication(), kolunCardViews,
                op.createDefaultOperationPendingIntent(client, 1,
                        getButtonTrackingBundle(1, true)), 1);

        mKolunCard.putViews(kolunCardViews, true);
        return mKolunCard;
    }

    @Override
    public List<String> getPermissionList() {
        return null;
    }

    @Override
    public int getPriority() {
        return 4500000;
    }

    @Override
    public int getId() {
        return 14;
    }

    @Override
    public Handler getWorkHandler() {
        return CardThreadHelper.getBgHandler();
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return mLateNightController;
    }

    @Override
    public boolean onEnable() {
        Logger.debug(TAG, "late night card enable");
        mLateNightController.onCardEnable();
        return true;
    }

    @Override
    public boolean onDisable() {
        mLateNightController.onCardDisable();
        return true;
    }

    /**
     * Only operation 17 is acted on: the client read from the same bundle is passed to
     * ignoreClient with 17. A null bundle or any other operation is dropped. Debug logging happens
     * only when DEBUG is set.
     */
    @Override
    public void onEvent(CardBundle bundle) {
        if(DEBUG) {
            Logger.debug(TAG, "onEvent intent : " + bundle.bundle);
        }

        Bundle b = bundle.bundle;
        if(b != null && CardOperator.getOperation(bundle.bundle) == 17) {
            ignoreClient(CardController.getClientController().getClientFromBundle(bundle.bundle), 17);
        }
    }

    /**
     * The controller is told the card is active only when it says the card should show, and that
     * same decision is returned.
     */
    @Override
    public boolean onActive() {
        boolean needShow = mLateNightController.needShowLateNightCard();
        if (needShow) mLateNightController.onCardActive();
        return needShow;
    }

    @Override
    public boolean onInactive() {
        return mLateNightController.onInactive();
    }

    /**
     * Returns false, and kick is empty, so updates and kicks do no work here.
     */
    @Override
    public boolean onUpdate() {
        return false;
    }

    @Override
    public void kick() {
    }

    /**
     * Uses the same title and controller text as the card view, then posts notifyClientUpdate on
     * the background handler instead of running it inline.
     */
    public void onCardTrigger() {
        sendCardNotificationWithoutClick(
                getApplication().getString(R.string.late_night_card_title),
                getApplication().getString(mLateNightController.getContentResId()),
                "lateNight");
        getWorkHandler().post(this::notifyClientUpdate);
    }

    public void activeCard() {
        active();
    }

    public void inactiveCard() {
        inActive();
    }

    /**
     * Flips the state by passing the opposite of isActive to the base overload.
     */
    public void toggleActiveStatus() {
        toggleActiveStatus(!isActive());
    }
}
