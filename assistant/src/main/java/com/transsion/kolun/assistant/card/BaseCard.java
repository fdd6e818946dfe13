/*
 * Card base that returns 0 for both the sub id and the priority unless a subclass overrides them,
 * passing its constructor arguments straight to Card.
 */
package com.transsion.kolun.assistant.card;

import android.app.Application;

public abstract class BaseCard extends Card {
    private static final String TAG = BaseCard.class.getSimpleName();
    public BaseCard(Application appContext, Callback callback, Boolean isDebug) {
        super(appContext, callback, isDebug);
    }

    @Override
    public int getSubId() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
