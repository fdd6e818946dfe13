/*
 * Logs each bus event and forwards it first to CardController and then to TemplateController, each
 * only when that controller reports it is initialized.
 */
package com.transsion.kolun.assistant.card.impl;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.common.components.event.EventBus;

import unnamed.BusEventReceiver;
import unnamed.DebugOverrides;
import unnamed.Logger;

public class CardInterfaceImpl implements BusEventReceiver {

    private static final String TAG = "CardInterfaceImpl";

    @Override
    public void onBusEventReceived(EventBus.Event event) {
        Logger.info(DebugOverrides.isAssistantDebuggable(), TAG, "onBusEventReceived: " + event);
        // Events that arrive before CardController is initialized are logged and dropped, not
        // queued.
        if (CardController.isInitialized()) {
            CardController.getInstance().dispatchEvent(event);
        } else {
            Logger.warn(DebugOverrides.isAssistantDebuggable(), TAG, "CardController hasn't been initialized !");
        }
        // TemplateController is checked on its own, so it still receives the event when
        // CardController is not initialized, and skipping it logs no warning.
        if (TemplateController.isInitialized()) TemplateController.getInstance().dispatchBusEvent(event);
    }
}
