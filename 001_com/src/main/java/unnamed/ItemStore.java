package unnamed;

import java.util.List;

/**
 * A store of CardItem values, read back together through getAll.
 */
public interface ItemStore {
    void clear();
    void add(CardItem item);
    void addAll(List<CardItem> items);
    List<CardItem> getAll();
}
