/*
 * Keeps the parcel tracking rows of card_logistics in Room. The constructor builds one insertion
 * adapter and one shared delete statement, which insert and deleteByBillCode reuse on the same
 * RoomDatabase. Each write runs in its own transaction that commits only when
 * setTransactionSuccessful is reached. getAll maps every row back to a TrackingInfo. All calls run
 * synchronously on the calling thread, after Room's check that no suspending transaction is open.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over card_logistics, keyed by bill_code.
 */
public final class LogisticsCardDao_Impl implements LogisticsCardDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<TrackingInfo> __insertionAdapterOfTrackingInfo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByBillCode;

  public LogisticsCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackingInfo = new EntityInsertionAdapter<TrackingInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with an existing row's key replace it instead of
        // failing, so saving a parcel again overwrites its earlier row.
        return "INSERT OR REPLACE INTO `card_logistics` (`bill_code`,`bill_status`,`track_message`,`track_time`,`notification_send`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackingInfo value) {
        // Placeholders 1 to 5 follow the column order of the INSERT above, so reordering either
        // side would put values into the wrong columns.
        TimeReminderDao_Impl.bindString(stmt, 1, value.getBillCode());
        TimeReminderDao_Impl.bindString(stmt, 2, value.getBillStatus());
        TimeReminderDao_Impl.bindString(stmt, 3, value.getTrackMessage());
        TimeReminderDao_Impl.bindString(stmt, 4, value.getTrackTime());
        // The flag is stored as 1 or 0; getAll reads it back with != 0, so any nonzero value
        // counts as sent.
        stmt.bindLong(5, value.isNotificationSent() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteByBillCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM card_logistics WHERE bill_code = ?";
      }
    };
  }

  @Override
  public void insert(final TrackingInfo trackingInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackingInfo.insert(trackingInfo);
      __db.setTransactionSuccessful();
    } finally {
      // In finally: if the insert throws, setTransactionSuccessful is skipped and ending the
      // transaction rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByBillCode(final String billCode) {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is shared between calls; it is released in the finally below, after
    // the transaction ends, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBillCode.acquire();
    // The bill code is bound once before the transaction; it fills the single placeholder of the
    // DELETE.
    TimeReminderDao_Impl.bindString(_stmt, 1, billCode);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByBillCode.release(_stmt);
    }
  }

  @Override
  public List<TrackingInfo> getAll() {
    // A pooled query with no arguments; it goes back to the pool in the finally together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM card_logistics", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not position, so the SELECT * column order does not matter; a
      // missing column throws here before any row is read.
      final int _cursorIndexOfBillCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_code");
      final int _cursorIndexOfBillStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "bill_status");
      final int _cursorIndexOfTrackMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "track_message");
      final int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "track_time");
      final int _cursorIndexOfNotificationSend = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_send");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<TrackingInfo> _result = new ArrayList<TrackingInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new TrackingInfo(_cursor.getString(_cursorIndexOfBillCode), _cursor.getString(_cursorIndexOfBillStatus),
            _cursor.getString(_cursorIndexOfTrackMessage), _cursor.getString(_cursorIndexOfTrackTime),
            _cursor.getInt(_cursorIndexOfNotificationSend) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters: every column maps directly to a String or a number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
