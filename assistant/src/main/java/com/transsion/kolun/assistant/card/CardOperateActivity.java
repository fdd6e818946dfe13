package com.transsion.kolun.assistant.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the card notification PendingIntents ({@link Card#DEFAULT_OPERATION_ACTIVITY}):
 * hands the operation to the card as an event and closes.
 */
public class CardOperateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchOperation(getIntent());
        finish();
    }

    static void dispatchOperation(Intent intent) {
        if (intent == null || !CardController.isInitialized()) {
            return;
        }
        Bundle extras = intent.getExtras();
        int cardId = intent.getIntExtra(Card.CARD_ID_TAG, -1);
        if (extras != null && cardId != -1) {
            CardController.getInstance().sendEvent(cardId, extras);
        }
    }
}
