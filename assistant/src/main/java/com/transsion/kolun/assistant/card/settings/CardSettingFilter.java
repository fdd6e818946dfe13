/*
 * Keeps per-card visibility flags and runs three card pretreatments: wallet, mover and memory
 * gallery. init posts their start calls to the background handler. handlePackageChanged asks each
 * pretreatment whether its card changed and returns those card ids. setState and visible share a
 * concurrent map, and a card with no entry counts as visible.
 */
package com.transsion.kolun.assistant.card.settings;

import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.album.MemoryGalleryPretreatment;
import com.transsion.kolun.assistant.card.mover.MoverCardPretreatment;
import com.transsion.kolun.assistant.card.wallet.WalletCardPretreatment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardSettingFilter {

    private final Map<Integer, Boolean> mFilterMap = new ConcurrentHashMap<>(4);
    private final List<ICardPretreatment> mCardPretreatments = new CopyOnWriteArrayList<>();

    private CardSettingFilter() {
        mCardPretreatments.add(WalletCardPretreatment.getInstance());
        mCardPretreatments.add(MoverCardPretreatment.getInstance());
        mCardPretreatments.add(MemoryGalleryPretreatment.getInstance());
    }

    public static CardSettingFilter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void startPretreatment() {
        mCardPretreatments.forEach(ICardPretreatment::start);
    }

    public void init() {
        // start runs on the background handler rather than on the thread that calls init.
        CardThreadHelper.getBgHandler().post(() -> startPretreatment());
    }

    /**
     * The list follows the order the pretreatments were added in the constructor and is empty when
     * none report a change.
     */
    public final List<Integer> handlePackageChanged() {
        List<Integer> changedCards = new ArrayList<>();
        mCardPretreatments.forEach(pretreatment -> {
            if (pretreatment.handlePackageChanged()) {
                changedCards.add(pretreatment.getCardId());
            }
        });
        return changedCards;
    }

    /**
     * Returns true only when the stored flag changes. For example, setState(18, false) called
     * twice returns true and then false. The first call for any id always returns true.
     */
    public boolean setState(int cardID, boolean state) {
        Boolean currentState = mFilterMap.get(cardID);
        if (currentState == null || currentState != state) {
            mFilterMap.put(cardID, state);
            return true;
        }
        return false;
    }

    public boolean visible(int cardID) {
        Boolean currentState = mFilterMap.get(cardID);
        return currentState == null || currentState;
    }

    public static final class SingletonHolder {
        private static final CardSettingFilter INSTANCE = new CardSettingFilter();
        private SingletonHolder() {
            //constructor
        }
    }

}
