/*
 * Maps TimeReminderItem objects to card_time_reminder rows with Room. An insert-or-replace adapter
 * and a delete-by-id adapter, both built once in the constructor, back every write, and each write
 * runs in its own transaction. findByQuery reads the rows of one country into new items.
 * bindString, shared with SubscriptionDao_Impl, binds NULL for null strings.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over card_time_reminder; KolunRoomDatabase hands it out as the EntityDao.
 */
public final class TimeReminderDao_Impl implements EntityDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<TimeReminderItem> __insertionAdapterOfTimeReminderItem;

  public final EntityDeletionOrUpdateAdapter<TimeReminderItem> __deletionAdapterOfTimeReminderItem;

  public TimeReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimeReminderItem = new EntityInsertionAdapter<TimeReminderItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `card_time_reminder` (`id`,`title`,`originalDate`,`rule`,`country`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeReminderItem value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getTitle());
        bindString(stmt, 3, value.getOriginalDate());
        bindString(stmt, 4, value.getRule());
        bindString(stmt, 5, value.getCountry());
      }
    };
    this.__deletionAdapterOfTimeReminderItem = new EntityDeletionOrUpdateAdapter<TimeReminderItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `card_time_reminder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeReminderItem value) {
        // Only the id is bound, so the delete removes the row with that id whatever the other
        // fields hold; an unknown id deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * SupportSQLiteStatement.bindString rejects null, so a null field is bound as SQL NULL instead.
   */
  static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final TimeReminderItem reminderItem) {
    // The new row id returned by insertAndGetId is dropped here.
    insertAndGetId(reminderItem);
  }

  @Override
  public long insertAndGetId(final TimeReminderItem reminderItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the written row; when the item's id is 0, this is the
      // id SQLite assigned to the new row.
      long _result = __insertionAdapterOfTimeReminderItem.insertAndReturnId(reminderItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<TimeReminderItem> reminderItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are written in one transaction, so an exception leaves none of them stored.
      __insertionAdapterOfTimeReminderItem.insert(reminderItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TimeReminderItem reminderItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTimeReminderItem.handle(reminderItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<TimeReminderItem> reminderItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item's row is deleted within one transaction, and the count of rows handled is not
      // returned.
      __deletionAdapterOfTimeReminderItem.handleMultiple(reminderItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The rows whose country equals query; "" selects the days the user added.
   */
  @Override
  public List<TimeReminderItem> findByQuery(final String query) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM card_time_reminder WHERE country = ?", 1);
    // A null country binds NULL, and country = NULL never matches, so the result is empty.
    if (query == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, query);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, and the lookup throws if one is missing, so the table's column
      // order does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfOriginalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDate");
      final int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final List<TimeReminderItem> _result = new ArrayList<TimeReminderItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TimeReminderItem _item = new TimeReminderItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setOriginalDate(_cursor.getString(_cursorIndexOfOriginalDate));
        _item.setRule(_cursor.getString(_cursorIndexOfRule));
        _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to Room's pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No column needs a type converter, since each is a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
