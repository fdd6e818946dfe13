/*
 * Data-access contract for MutableIntPair items: fetch one by int card id, fetch all, or add one.
 */
package unnamed;

import java.util.List;

public interface CardSwitchDao {

    MutableIntPair getItem(int cardId);

    List<MutableIntPair> getItems();

    void addItem(MutableIntPair mutableIntPair);
}
