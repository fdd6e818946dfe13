package com.transsion.kolun.assistant.card;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the card PendingIntents built by CardOperator for buttons, menus and clicks
 * ({@link Card#DEFAULT_OPERATION_SERVICE}): hands the intent's extras, which hold the
 * "card_id_tag", "card_operation" and client extras, to the card as an event.
 */
public class CardOperateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CardOperateActivity.dispatchOperation(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
