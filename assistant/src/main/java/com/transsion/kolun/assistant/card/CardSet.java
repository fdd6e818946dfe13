/*
 * Abstract card that narrows a list of other cards through a ClientController instead of showing
 * content itself. It returns no card data, no KolunCard and no permission list, its kick does
 * nothing, and onActive, onInactive and onUpdate are final and report false. Subclasses supply
 * only filter and getWorkHandler.
 */
package com.transsion.kolun.assistant.card;

import android.app.Application;
import android.os.Handler;

import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

public abstract class CardSet extends Card {

    public CardSet(Application app, Callback cb, Boolean sync) {
        super(app, cb, 2, sync);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public abstract List<Card> filter(List<Card> cards, ClientController controller);

    @Override
    public abstract Handler getWorkHandler();

    @Override
    public CardData getCardData() {
        return null;
    }

    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        return null;
    }

    @Override
    public void kick() {
    }

    @Override
    public final boolean onActive() {
        return false;
    }

    @Override
    public final boolean onInactive() {
        return false;
    }

    @Override
    public final boolean onUpdate() {
        return false;
    }

    @Override
    public int getSubId() {
        return 1;
    }


    @Override
    public List<String> getPermissionList() {
        return null;
    }
}
