package unnamed;

/**
 * Room DAO over the card_travel_alarm table. No code reads or writes that table yet, so it declares no query.
 */
public interface TravelAlarmCardDao {
}
