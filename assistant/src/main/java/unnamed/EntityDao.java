/*
 * Declares storage operations for TimeReminderItem records: single and bulk insert or delete,
 * insert returning an id, and lookup by query string.
 */
package unnamed;

import java.util.List;

public interface EntityDao {
    void insert(TimeReminderItem reminderItem);

    long insertAndGetId(TimeReminderItem reminderItem);

    void delete(TimeReminderItem reminderItem);

    List<TimeReminderItem> findByQuery(String query);

    void insertAll(List<TimeReminderItem> reminderItems);

    void deleteAll(List<TimeReminderItem> reminderItems);
}
