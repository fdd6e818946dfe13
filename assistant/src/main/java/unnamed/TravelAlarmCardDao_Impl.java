/*
 * Room's implementation of the empty DAO: it only keeps the database it was built with and needs
 * no type converters.
 */
package unnamed;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class TravelAlarmCardDao_Impl implements TravelAlarmCardDao {
  public final RoomDatabase __db;

  public TravelAlarmCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
