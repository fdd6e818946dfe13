package unnamed;

import java.util.List;

/**
 * Room DAO over the loans table.
 */
public interface CardEntityDao {
    void insert(LoanInfo loans);

    void delete(LoanInfo... loans);

    void update(LoanInfo... loans);

    List<LoanInfo> getAll();
}
