/*
 * Stores card switch pairs in card_entity through Room: addItem writes one pair inside a
 * transaction, while getItem and getItems run a SELECT and share query to map rows into pairs. The
 * constructor builds the insertion adapter once against the given database, and every method works
 * on that same database.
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
 * Room DAO over card_entity: each row is a MutableIntPair of card_id (first) and card_switch
 * (second).
 */
public final class CardSwitchDao_Impl implements CardSwitchDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MutableIntPair> __insertionAdapterOfMutableIntPair;

  public CardSwitchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMutableIntPair = new EntityInsertionAdapter<MutableIntPair>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique column is replaced instead of the
        // insert failing.
        return "INSERT OR REPLACE INTO `card_entity` (`card_id`,`card_switch`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MutableIntPair value) {
        // Placeholder 1 takes first as card_id and placeholder 2 takes second as card_switch, in
        // the column order of the statement.
        stmt.bindLong(1, value.getFirst());
        stmt.bindLong(2, value.getSecond());
      }
    };
  }

  /**
   * The row of that card id, or null when the card has none.
   */
  @Override
  public MutableIntPair getItem(int cardId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM card_entity WHERE card_id = ?", 1);
    _statement.bindLong(1, cardId);
    final List<MutableIntPair> _result = query(_statement);
    // When several rows match, only the first is returned.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<MutableIntPair> getItems() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM card_entity", 0));
  }

  @Override
  public void addItem(MutableIntPair mutableIntPair) {
    __db.assertNotSuspendingTransaction();
    // endTransaction rolls the insert back unless setTransactionSuccessful was reached, so an
    // exception from the adapter leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMutableIntPair.insert(mutableIntPair);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private List<MutableIntPair> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws when a column is missing from the result rather than reading a wrong index.
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
      final int _cursorIndexOfCardSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "card_switch");
      final List<MutableIntPair> _result = new ArrayList<MutableIntPair>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new MutableIntPair(_cursor.getInt(_cursorIndexOfCardId), _cursor.getInt(_cursorIndexOfCardSwitch)));
      }
      return _result;
    } finally {
      // Runs even when mapping throws: the cursor is closed and the statement goes back to Room,
      // so it must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
