/*
 * Implements the three LocalCardDao calls over a RoomDatabase. Both lookups build a pooled
 * RoomSQLiteQuery, bind their arguments and share query, which maps each cursor row onto a new
 * CardUpdateEvent column by column. insert runs the EntityInsertionAdapter inside a transaction.
 * The column list in createQuery, the bind indexes and the cursor column names must be kept in the
 * same order and spelling.
 */
package unnamed;

import android.database.Cursor;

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
 * Room DAO over local_card: one row per card an app pushed.
 */
public final class LocalCardDao_Impl implements LocalCardDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CardUpdateEvent> __insertionAdapterOfCardUpdateEvent;

  public LocalCardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardUpdateEvent = new EntityInsertionAdapter<CardUpdateEvent>(__db) {
      // OR REPLACE makes a row whose id already exists overwrite that row instead of failing, so
      // saving a card read earlier updates it in place.
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `local_card` (`id`,`package_name`,`card_id`,`pack_id`,`content_id`,`update_period`,`language_tag`,`content_uri`,`card_data`,`card_layout`,`next_update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardUpdateEvent value) {
        // Indexes 1 to 11 follow the column list above. For example, next_update_time is the
        // eleventh column and takes index 11.
        stmt.bindLong(1, value.getId());
        TimeReminderDao_Impl.bindString(stmt, 2, value.getPackageName());
        stmt.bindLong(3, value.getCardId());
        stmt.bindLong(4, value.getPackId());
        stmt.bindLong(5, value.getContentId());
        stmt.bindLong(6, value.getUpdateInterval());
        TimeReminderDao_Impl.bindString(stmt, 7, value.getLanguage());
        TimeReminderDao_Impl.bindString(stmt, 8, value.getContentUri());
        TimeReminderDao_Impl.bindString(stmt, 9, value.getCardData());
        TimeReminderDao_Impl.bindString(stmt, 10, value.getCardLayout());
        stmt.bindLong(11, value.getNextUpdateTime());
      }
    };
  }

  @Override
  public List<CardUpdateEvent> findByPackage(final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_card WHERE package_name = ?", 1);
    // A null package binds NULL, and in SQL package_name = NULL matches no row, so a null package
    // gives an empty list.
    bind(_statement, 1, packageName);
    return query(_statement);
  }

  @Override
  public CardUpdateEvent findByCardId(final long cardId, final String packageName) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM local_card WHERE card_id = ? AND package_name = ?", 2);
    _statement.bindLong(1, cardId);
    bind(_statement, 2, packageName);
    final List<CardUpdateEvent> _result = query(_statement);
    // Only the first matching row is returned, in whatever order SQLite yields the rows; no match
    // gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public void insert(final CardUpdateEvent... cards) {
    __db.assertNotSuspendingTransaction();
    // One transaction for all cards means every card of the call is written, or none is if any
    // insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardUpdateEvent.insert(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private static void bind(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private List<CardUpdateEvent> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query and throw if a column is missing, so a
      // renamed column fails here instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
      final int _cursorIndexOfPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "pack_id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfUpdatePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "update_period");
      final int _cursorIndexOfLanguageTag = CursorUtil.getColumnIndexOrThrow(_cursor, "language_tag");
      final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
      final int _cursorIndexOfCardData = CursorUtil.getColumnIndexOrThrow(_cursor, "card_data");
      final int _cursorIndexOfCardLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "card_layout");
      final int _cursorIndexOfNextUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "next_update_time");
      // Sized from the row count, so the list does not grow while it fills.
      final List<CardUpdateEvent> _result = new ArrayList<CardUpdateEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CardUpdateEvent _item = new CardUpdateEvent();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
        _item.setCardId(_cursor.getLong(_cursorIndexOfCardId));
        _item.setPackId(_cursor.getInt(_cursorIndexOfPackId));
        _item.setContentId(_cursor.getInt(_cursorIndexOfContentId));
        _item.setUpdateInterval(_cursor.getLong(_cursorIndexOfUpdatePeriod));
        _item.setLanguage(_cursor.getString(_cursorIndexOfLanguageTag));
        _item.setContentUri(_cursor.getString(_cursorIndexOfContentUri));
        _item.setCardData(_cursor.getString(_cursorIndexOfCardData));
        _item.setCardLayout(_cursor.getString(_cursorIndexOfCardLayout));
        _item.setNextUpdateTime(_cursor.getLong(_cursorIndexOfNextUpdateTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement handed back to Room's pool even when mapping
      // throws. The statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column maps to a long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
