package unnamed;

/**
 * Room DAO over the exchange_rate table. No code reads or writes that table yet, so it declares no query.
 */
public interface ExchangeRateDao {
}
