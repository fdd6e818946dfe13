/*
 * Shows one demo notification card whose text comes from its DemoCardInfo. DemoCardController
 * creates the card and shows it. Through onUpdate, the controller also gives the info a new
 * timestamp and shows the card again. Each time a view is needed, getKolunCardInner rebuilds the
 * RemoteViews from mInfo.content and loads them into the single KolunCard made in the constructor.
 * The card handles no events, and its lifecycle hooks report success without doing any work.
 */
package com.transsion.kolun.assistant.card.demo;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.NotificationCard;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.koluncard.KolunCard;

public class DemoCard extends NotificationCard {

    private static final String TAG = "DemoCard";
    public final DemoCardController mController;
    public final DemoCardController.DemoCardInfo mInfo;
    public final KolunCard mKolunCard;

    public DemoCard(DemoCardController controller, DemoCardController.DemoCardInfo info) {
        super(controller);
        mInfo = info;
        // This KolunCard is built once, from the id and the fixed priority. getKolunCardInner
        // refills this same instance on every call instead of making a new one.
        mKolunCard = new KolunCard(getId(), getPriority(), "DemoCard", new Bundle());
        mController = controller;
    }

    /**
     * The view is rebuilt on every call, so text changed by DemoCardInfo.update appears the next
     * time the card is shown.
     */
    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        // build the content view
        RemoteViews remoteViews = new RemoteViews(
                getApplication().getPackageName(), R.layout.card_demo);
        remoteViews.setImageViewResource(R.id.card_icon, R.drawable.svg_mover_card_icon);
        remoteViews.setTextViewText(R.id.card_title, "Demo");
        remoteViews.setTextViewText(R.id.tv_demo_text, mInfo.content);

        // build the KolunCard
        KolunCard.Views kolunCardViews = new KolunCard.Views(
                0, -1, 90, new Bundle(), remoteViews);
        // Both menu entries use default operation intents with no extra bundle. The same operation
        // number is passed to the intent and to the menu slot.
        CardOperator op = CardOperator.create(getId());

        // add menu items for operations 1 and 3
        CardRemoteViewsHelper.addMenuView(getApplication(), kolunCardViews,
                op.createDefaultOperationPendingIntent(client, 1, null), 1);
        CardRemoteViewsHelper.addMenuView(getApplication(), kolunCardViews,
                op.createDefaultOperationPendingIntent(client, 3, null), 3);

        mKolunCard.putViews(kolunCardViews, true);
        return mKolunCard;
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return null;
    }

    /**
     * The constructor reads this value for its KolunCard, so changing it here also changes that
     * card's priority.
     */
    @Override
    public int getPriority() {
        return 9999999;
    }

    /**
     * Reports the slot number that the controller gave this card, held in mInfo.
     */
    @Override
    public int getSubId() {
        return mInfo.id;
    }

    /**
     * Uses the parent's handler rather than one of its own.
     */
    @Override
    public Handler getWorkHandler() {
        return mParent.getWorkHandler();
    }

    @Override
    public boolean onActive() {
        return true;
    }

    @Override
    public boolean onDisable() {
        return true;
    }

    @Override
    public boolean onEnable() {
        return true;
    }

    @Override
    public void onEvent(CardBundle bundle) {
    }

    @Override
    public boolean onInactive() {
        return true;
    }

    /**
     * Delegates to the controller. The controller restamps the info and shows the card again only
     * while this card is still in its map. This method always returns true.
     */
    @Override
    public boolean onUpdate() {
        mController.update(mInfo);
        return true;
    }
}
