/*
 * Card set for the logistics card that creates a LogisticsController with a LogisticsData source
 * when enabled and forwards incoming commands to it. onEvent reads a command name from "key" and
 * its payload from "value", passing "phone" and "billCode" commands to the controller and ignoring
 * everything else. The controller also serves as the event dispatcher and is created only in
 * onEnable, so onEvent, onDisable and getEventDispatcher rely on onEnable having run.
 */
package com.transsion.kolun.assistant.card.logistics;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.ClientController;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;

import java.util.List;

import unnamed.DebugOverrides;
import unnamed.Logger;

public class LogisticsCardSet extends CardSet {
    private static final String TAG = "LogisticsCardSet";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    private LogisticsController mLogisticsController;

    @Override
    public boolean onEnable() {
        mLogisticsController = new LogisticsController(this, new LogisticsData(getApplication()));
        mLogisticsController.onEnable();
        return true;
    }

    @Override
    public void onEvent(CardBundle cardBundle) {
        Bundle bundle = cardBundle.bundle;
        if (DEBUG) {
            Logger.debug(TAG, "onEvent cardBundle: " + bundle);
        }
        // Events without a bundle, without a "key", or with an empty one are ignored.
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("key");
        if (type == null || type.isEmpty()) {
            return;
        }
        switch (type) {
            case "phone":
                String phoneNumbers = bundle.getString("value");
                if (DEBUG) {
                    Logger.debug(TAG, "phoneNumbers: " + phoneNumbers);
                }
                // A missing payload drops the command before it reaches the controller.
                if (phoneNumbers == null) {
                    return;
                }
                mLogisticsController.handelCmdPhoneNumber(phoneNumbers);
                break;
            case "billCode":
                String billCode = bundle.getString("value");
                if (DEBUG) {
                    Logger.debug(TAG, "billCodes: " + billCode);
                }
                if (billCode == null) {
                    return;
                }
                mLogisticsController.handelCmdBillCode(billCode);
            default:
                break;
        }
    }

    public LogisticsCardSet(Application application, Card.Callback callback, Boolean _foreground) {
        super(application, callback, _foreground);
    }

    @Override
    public List<Card> filter(List<Card> cards, ClientController cc) {
        return null;
    }

    @Override
    public int getId() {
        return 8692;
    }

    public LogisticsController getController() {
        return mLogisticsController;
    }

    @Override
    public Handler getWorkHandler() {
        // Work for this set runs on the shared background handler.
        return CardThreadHelper.getBgHandler();
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        // Returns null until onEnable has created the controller.
        return mLogisticsController;
    }

    @Override
    public boolean onDisable() {
        mLogisticsController.onDisable();
        return true;
    }
}
