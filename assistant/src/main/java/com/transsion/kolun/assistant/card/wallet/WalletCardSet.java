/*
 * Wallet card set with the fixed id 8792 that hands its work to a WalletController built on each
 * enable. The controller also receives this set's events, work runs on the shared background
 * handler, filter returns the list unchanged and onEvent ignores card bundles. showCard calls
 * enable() and then active().
 */
package com.transsion.kolun.assistant.card.wallet;

import android.app.Application;
import android.os.Handler;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.ClientController;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;

import java.util.List;

public class WalletCardSet extends CardSet {
    private static final String TAG = "WalletCardSet";
    /**
     * Null until onEnable runs, so getController and getEventDispatcher return null before the
     * first enable.
     */
    private WalletController walletController;

    public WalletCardSet(Application application, Card.Callback callback, Boolean valid) {
        super(application, callback, valid);
    }

    @Override
    public List<Card> filter(List<Card> list, ClientController clientController) {
        return list;
    }

    @Override
    public int getId() {
        return 8792;
    }

    public WalletController getController() {
        return this.walletController;
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return this.walletController;
    }

    @Override
    public Handler getWorkHandler() {
        // The controller's constructor takes this handler as its own work handler.
        return CardThreadHelper.getBgHandler();
    }

    public boolean haveAvailable() {
        return isAvailable();
    }

    public void inactiveCard() {
        inActive();
    }

    @Override
    public boolean onDisable() {
        this.walletController.onDisable();
        return true;
    }

    @Override
    public boolean onEnable() {
        // A new controller replaces any earlier one on every enable, so state from a previous
        // enable is not reused.
        WalletController walletController = new WalletController(this);
        this.walletController = walletController;
        walletController.onEnable();
        return true;
    }

    @Override
    public void onEvent(CardBundle cardBundle) {
    }

    public void showCard() {
        enable();
        active();
    }
}
