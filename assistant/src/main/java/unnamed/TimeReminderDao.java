/*
 * Gives context-taking access to card_time_reminder rows; query selects the rows for one country,
 * and insert returns an int.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The days of the time reminder card (table card_time_reminder).
 */
public interface TimeReminderDao {
    int insert(Context context, TimeReminderItem item);

    void insertList(Context context, List<TimeReminderItem> items);

    void update(Context context, TimeReminderItem item);

    void delete(Context context, TimeReminderItem item);

    void deleteList(Context context, List<TimeReminderItem> items);

    List<TimeReminderItem> query(Context context, String country);
}
