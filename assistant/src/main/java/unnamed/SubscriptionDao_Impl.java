/*
 * Maps CardSubscriptionItem objects to subscription rows with Room. Two adapters built once in the
 * constructor handle writes: one inserts or replaces, the other updates by id, and each write runs
 * inside a transaction. Reads bind their arguments to a pooled RoomSQLiteQuery and share the
 * cursor-to-item loop in query, which closes its cursor and releases its statement even on
 * failure.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over the subscription table: one row per card and language.
 */
public final class SubscriptionDao_Impl implements SubscriptionDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CardSubscriptionItem> __insertionAdapterOfCardSubscriptionItem;

  public final EntityDeletionOrUpdateAdapter<CardSubscriptionItem> __updateAdapterOfCardSubscriptionItem;

  public SubscriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardSubscriptionItem = new EntityInsertionAdapter<CardSubscriptionItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `subscription` (`id`,`card_id`,`data`,`isSubscribe`,`language`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardSubscriptionItem value) {
        // A nonzero id makes the insert replace the existing row with that id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCardId());
        TimeReminderDao_Impl.bindString(stmt, 3, value.getDetail());
        // The boolean is stored as 1 or 0, and query reads any nonzero value back as true.
        stmt.bindLong(4, value.isSubscribed() ? 1 : 0);
        TimeReminderDao_Impl.bindString(stmt, 5, value.getLanguage());
      }
    };
    this.__updateAdapterOfCardSubscriptionItem = new EntityDeletionOrUpdateAdapter<CardSubscriptionItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `subscription` SET `id` = ?,`card_id` = ?,`data` = ?,`isSubscribe` = ?,`language` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardSubscriptionItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCardId());
        TimeReminderDao_Impl.bindString(stmt, 3, value.getDetail());
        stmt.bindLong(4, value.isSubscribed() ? 1 : 0);
        TimeReminderDao_Impl.bindString(stmt, 5, value.getLanguage());
        // The id is bound twice, once to set it and once in the WHERE clause, so the row keeps its
        // id; an item whose id matches no row changes nothing.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public List<Long> getAllIds() {
    // Selects card_id rather than the row id, with DISTINCT, so a card stored in several languages
    // yields its id once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT card_id FROM subscription", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getLong(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The rows of the given card ids, in every language.
   */
  @Override
  public List<CardSubscriptionItem> getByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM subscription WHERE card_id IN (");
    final int _inputSize = ids.size();
    // Adds one placeholder per id, so three ids give IN (?,?,?), and the statement is acquired
    // with that many arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (Long _item : ids) {
      // Placeholders are numbered from 1; a null id binds NULL, which never matches a row because
      // NULL compares as unknown in SQL.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return query(_statement);
  }

  @Override
  public List<CardSubscriptionItem> getByName(final String language) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subscription WHERE language = ?", 1);
    // A null language binds NULL, and language = NULL never matches, so the list comes back empty.
    if (language == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, language);
    }
    return query(_statement);
  }

  @Override
  public void insert(final CardSubscriptionItem... items) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs array goes in one transaction, so either all items are written or, on an
    // exception, none are.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardSubscriptionItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<CardSubscriptionItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the statement once per item; with OR ABORT a constraint failure
      // throws, the transaction ends without being marked successful, and the whole batch is
      // rolled back.
      __updateAdapterOfCardSubscriptionItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private List<CardSubscriptionItem> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and the lookup throws if one is missing, so SELECT * works
      // whatever the column order.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribe");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final List<CardSubscriptionItem> _result = new ArrayList<CardSubscriptionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CardSubscriptionItem _item = new CardSubscriptionItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setCardId(_cursor.getLong(_cursorIndexOfCardId));
        _item.setDetail(_cursor.getString(_cursorIndexOfData));
        _item.setSubscribed(_cursor.getInt(_cursorIndexOfIsSubscribe) != 0);
        _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Releasing the statement returns it to Room's pool; both this and closing the cursor happen
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column maps to a long, String or int, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
