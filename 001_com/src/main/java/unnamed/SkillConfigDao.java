package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for the skill_config table, mapping each row to a BlackConfigItem with id, title
 * and package_name.
 */
public final class SkillConfigDao implements PendingBatch {
    public final RoomDatabase database;

    public final InsertAdapter<BlackConfigItem> insertAdapter;

    public final DeleteOrUpdateAdapter<BlackConfigItem> deleteAdapter;

    public final DeleteOrUpdateAdapter<BlackConfigItem> updateAdapter;

    public final SharedSqliteStatement clearAllStatement;

    public SkillConfigDao(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new InsertAdapter<BlackConfigItem>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id; any other id
                // replaces the row that has it. For example, id 0 adds a row and id 5 overwrites
                // row 5.
                return "INSERT OR REPLACE INTO `skill_config` (`id`,`title`,`package_name`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SqliteStatement statement, BlackConfigItem entity) {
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
        this.deleteAdapter = new DeleteOrUpdateAdapter<BlackConfigItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `skill_config` WHERE `id` = ?";
            }

            @Override
            public void bind(SqliteStatement statement, BlackConfigItem entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new DeleteOrUpdateAdapter<BlackConfigItem>(__db) {
            @Override
            public String createQuery() {
                // The id is bound both as the new value and as the WHERE key, so an update never
                // moves a row to another id. OR ABORT makes a constraint conflict fail the
                // statement.
                return "UPDATE OR ABORT `skill_config` SET `id` = ?,`title` = ?,`package_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SqliteStatement statement, BlackConfigItem entity) {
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
                statement.bindLong(4, entity.getId());
            }
        };
        this.clearAllStatement = new SharedSqliteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM skill_config";
            }
        };
    }

    @Override
    public List<BlackConfigItem> getPending() {
        final String _sql = "SELECT * FROM skill_config";
        // The query takes no bind arguments, so the count is 0.
        final SqlQuery _statement = SqlQuery.acquire(_sql, 0);
        database.d();
        final Cursor _cursor = CursorUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfPackageName = CursorColumns.getColumnIndex(_cursor, "package_name");
            // The list is sized to the row count so it never has to grow.
            final List<BlackConfigItem> _result = new ArrayList<BlackConfigItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BlackConfigItem _item;
                _item = new BlackConfigItem();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTitle;
                // SQL NULL is kept as a Java null title; the same is done for package_name below.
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
            // The cursor and query are released even when building an item throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void setPending(final List<BlackConfigItem> items) {
        database.d();
        database.e();
        try {
            // Rows are only inserted or replaced by id here. Rows whose ids are not in the list
            // stay, so this merges into the table rather than replacing it.
            insertAdapter.insert(items);
            database.y();
        } finally {
            database.i();
        }
    }

    @Override
    public void flush() {
        database.d();
        // The shared statement is acquired before the transaction and handed back in finally, so a
        // failed delete does not leave it marked in use.
        final SqliteStatement _stmt = clearAllStatement.acquire();
        database.e();
        try {
            _stmt.executeUpdateDelete();
            database.y();
        } finally {
            database.i();
            clearAllStatement.release(_stmt);
        }
    }

    /**
     * Returns the immutable shared empty list.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }
}
