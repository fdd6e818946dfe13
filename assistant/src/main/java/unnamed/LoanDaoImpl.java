/*
 * Saves, deletes, updates and lists rows of the SQLite table loans for LoanInfo objects through
 * Room. The constructor builds three statement adapters against the one RoomDatabase, each pairing
 * SQL text with a bind method that copies LoanInfo fields into numbered placeholders. insert,
 * delete and update each run their adapter inside a single transaction that is committed only when
 * the adapter returns normally. getAll runs a plain query with no arguments and rebuilds one
 * LoanInfo per cursor row, matching the writes column for column.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoanDaoImpl implements LoanDao {
  // Shared by the three adapters and by getAll, so every statement and transaction runs on the
  // same database.
  public final RoomDatabase database;

  public final EntityInsertionAdapter<LoanInfo> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<LoanInfo> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<LoanInfo> updateAdapter;

  // The adapters are built once here and reused on every call; the database must hold a loans
  // table with the eight columns named in the SQL below.
  public LoanDaoImpl(RoomDatabase database) {
    this.database = database;
    // For example, inserting a LoanInfo with id 3 while row 3 exists replaces the whole row, so a
    // null lender on the new entity leaves the stored lender NULL.
    this.insertionAdapter = new EntityInsertionAdapter<LoanInfo>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row with the same id is replaced instead of raising a conflict error.
        return "INSERT OR REPLACE INTO `loans` (`id`,`repayment_date`,`repayment_amount`,`lender`,`tail_number`,`repayment_status`,`cleared_time`,`status_interval`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LoanInfo entity) {
        // Bind indices 1 to 8 follow the column order in the INSERT. Nullable String fields bind
        // SQL NULL explicitly, while the long and int fields always bind a number.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getRepaymentDate());
        if (entity.getRepaymentAmount() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRepaymentAmount());
        }
        if (entity.getLender() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLender());
        }
        if (entity.getTailNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTailNumber());
        }
        if (entity.getRepaymentStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRepaymentStatus());
        }
        statement.bindLong(7, entity.getClearedTime());
        statement.bindLong(8, entity.getStatusInterval());
      }
    };
    // Deletes match on the id column alone, so an entity whose id has no row deletes nothing and
    // raises no error.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LoanInfo>(database) {
      @Override
      public String createQuery() {
        // Only the id is bound; the other fields of the entity are ignored.
        return "DELETE FROM `loans` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LoanInfo entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // For example, an entity with id 7 and a null lender binds 7 at index 1 and at index 9 and
    // NULL at index 4, which gives UPDATE ... WHERE id = 7. A missing row updates nothing.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LoanInfo>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint conflict aborts the statement.
        return "UPDATE OR ABORT `loans` SET `id` = ?,`repayment_date` = ?,`repayment_amount` = ?,`lender` = ?,`tail_number` = ?,`repayment_status` = ?,`cleared_time` = ?,`status_interval` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LoanInfo entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getRepaymentDate());
        if (entity.getRepaymentAmount() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRepaymentAmount());
        }
        if (entity.getLender() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLender());
        }
        if (entity.getTailNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTailNumber());
        }
        if (entity.getRepaymentStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRepaymentStatus());
        }
        statement.bindLong(7, entity.getClearedTime());
        statement.bindLong(8, entity.getStatusInterval());
        // Index 9 is the WHERE id, bound from the same getId() as index 1, so the id column itself
        // never changes.
        statement.bindLong(9, entity.getId());
      }
    };
  }

  @Override
  public void insert(LoanInfo loans) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Writes one entity; the OR REPLACE in the adapter SQL turns a repeated id into an
      // overwrite.
      insertionAdapter.insert(loans);
      // y() is reached only when the adapter did not throw; i() runs either way.
      database.setTransactionSuccessful();
    } finally {
      // Ending the transaction without the success mark rolls back the insert, so an exception
      // leaves the table as it was.
      database.endTransaction();
    }
  }

  @Override
  public void delete(LoanInfo... loans) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handleMultiple runs the DELETE once for each element. Because the whole batch shares one
      // transaction, a failure on any element rolls back the deletions already made. An empty
      // array commits with no change, and the row count the adapter returns is discarded.
      deletionAdapter.handleMultiple(loans);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(LoanInfo... loans) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Each element is updated by its own id. A conflict raised by OR ABORT throws out of the
      // loop, and the finally block then rolls back every earlier update in the same call.
      updateAdapter.handleMultiple(loans);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<LoanInfo> getAll() {
    final String _sql = "SELECT * FROM loans";
    // 0 means the query has no bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal is
    // used.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are found by name, so the column order from SELECT * does not matter. A missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRepaymentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "repayment_date");
      final int _cursorIndexOfRepaymentAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "repayment_amount");
      final int _cursorIndexOfLender = CursorUtil.getColumnIndexOrThrow(_cursor, "lender");
      final int _cursorIndexOfTailNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tail_number");
      final int _cursorIndexOfRepaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "repayment_status");
      final int _cursorIndexOfClearedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cleared_time");
      final int _cursorIndexOfStatusInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "status_interval");
      // Presized to the row count.
      final List<LoanInfo> _result = new ArrayList<LoanInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoanInfo _item;
        _item = new LoanInfo();
        final int _tmpId;
        // Each field is read through the index found above instead of a fixed position.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpRepaymentDate;
        // The long columns, repayment_date and cleared_time, are read with getLong to match their
        // bindLong on write.
        _tmpRepaymentDate = _cursor.getLong(_cursorIndexOfRepaymentDate);
        _item.setRepaymentDate(_tmpRepaymentDate);
        final String _tmpRepaymentAmount;
        // The String columns map SQL NULL back to null explicitly, matching the nullable binds on
        // write.
        if (_cursor.isNull(_cursorIndexOfRepaymentAmount)) {
          _tmpRepaymentAmount = null;
        } else {
          _tmpRepaymentAmount = _cursor.getString(_cursorIndexOfRepaymentAmount);
        }
        _item.setRepaymentAmount(_tmpRepaymentAmount);
        final String _tmpLender;
        if (_cursor.isNull(_cursorIndexOfLender)) {
          _tmpLender = null;
        } else {
          _tmpLender = _cursor.getString(_cursorIndexOfLender);
        }
        _item.setLender(_tmpLender);
        final String _tmpTailNumber;
        if (_cursor.isNull(_cursorIndexOfTailNumber)) {
          _tmpTailNumber = null;
        } else {
          _tmpTailNumber = _cursor.getString(_cursorIndexOfTailNumber);
        }
        _item.setTailNumber(_tmpTailNumber);
        final String _tmpRepaymentStatus;
        if (_cursor.isNull(_cursorIndexOfRepaymentStatus)) {
          _tmpRepaymentStatus = null;
        } else {
          _tmpRepaymentStatus = _cursor.getString(_cursorIndexOfRepaymentStatus);
        }
        _item.setRepaymentStatus(_tmpRepaymentStatus);
        final long _tmpClearedTime;
        _tmpClearedTime = _cursor.getLong(_cursorIndexOfClearedTime);
        _item.setClearedTime(_tmpClearedTime);
        final int _tmpStatusInterval;
        // status_interval is bound with bindLong on write but read back as an int here.
        _tmpStatusInterval = _cursor.getInt(_cursorIndexOfStatusInterval);
        _item.setStatusInterval(_tmpStatusInterval);
        // Rows are added in the order the cursor returns them; SELECT * has no ORDER BY, so no
        // particular order is promised.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup throws, so the cursor is always closed. The statement is
      // then released back to the pool it was acquired from and must not be used after that.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every field is a primitive or a String.
    return Collections.emptyList();
  }
}
