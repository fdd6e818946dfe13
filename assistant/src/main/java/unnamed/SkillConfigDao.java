/*
 * Reads and writes BlackConfigItem rows in the skill_config table through Room. The constructor
 * compiles nothing itself; it builds insert, delete and update adapters and a shared clear-all
 * statement, each supplying its SQL and parameter binding. getPending maps every row to an item,
 * setPending upserts a list inside one transaction, and flush empties the table inside one
 * transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkillConfigDao implements PendingBatch {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<BlackConfigItem> insertAdapter;

    public final EntityDeletionOrUpdateAdapter<BlackConfigItem> deleteAdapter;

    public final EntityDeletionOrUpdateAdapter<BlackConfigItem> updateAdapter;

    public final SharedSQLiteStatement clearAllStatement;

    public SkillConfigDao(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<BlackConfigItem>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL, and OR REPLACE overwrites any existing
                // row that collides with the inserted one.
                return "INSERT OR REPLACE INTO `skill_config` (`id`,`title`,`package_name`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BlackConfigItem entity) {
                // Parameter indexes follow the column list: 1 id, 2 title, 3 package_name. Null
                // strings go through bindNull rather than bindString.
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getPackageName());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BlackConfigItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `skill_config` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BlackConfigItem entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BlackConfigItem>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement. The id is bound twice,
                // as the new value and as the WHERE key.
                return "UPDATE OR ABORT `skill_config` SET `id` = ?,`title` = ?,`package_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BlackConfigItem entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getPackageName());
                }
                // Index 4 is the WHERE id, and it equals index 1, so an update never moves a row
                // to a different id.
                statement.bindLong(4, entity.getId());
            }
        };
        // Shared so that repeated flush calls reuse one compiled DELETE statement when they do not
        // overlap.
        this.clearAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM skill_config";
            }
        };
    }

    @Override
    public List<BlackConfigItem> getPending() {
        final String _sql = "SELECT * FROM skill_config";
        // There are no arguments to bind. The pooled query object must be released, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // null passes no cancellation signal to the query.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndex(_cursor, "package_name");
            // Sized to the row count so the list does not grow during the loop. An empty table
            // yields an empty list, never null.
            final List<BlackConfigItem> _result = new ArrayList<BlackConfigItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BlackConfigItem _item;
                _item = new BlackConfigItem();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTitle;
                // isNull is checked first so SQL NULL maps to a Java null title.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                _item.setPackageName(_tmpPackageName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query run on both success and exception.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void setPending(final List<BlackConfigItem> items) {
        database.assertNotSuspendingTransaction();
        // One transaction covers the whole list. If an insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every item, and an empty list commits nothing.
        database.beginTransaction();
        try {
            insertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void flush() {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the cached
        // statement is freed even when the delete throws.
        final SupportSQLiteStatement _stmt = clearAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearAllStatement.release(_stmt);
        }
    }

    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }
}
