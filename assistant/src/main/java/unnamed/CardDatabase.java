package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The on/off switch of each card (table card_entity): first is the card id, second the switch.
 */
public interface CardDatabase {
    List<MutableIntPair> queryAll(Context context);

    MutableIntPair query(Context context, int cardId);

    void save(Context context, MutableIntPair pair);
}
