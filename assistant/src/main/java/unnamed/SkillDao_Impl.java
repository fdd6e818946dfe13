/*
 * Implements SkillDao over Room for the skill_entity table. The constructor builds one insert
 * adapter, one update adapter, one delete adapter and three shared SQL statements against the same
 * RoomDatabase. The write methods reuse these inside a transaction, and getAll reads every row and
 * maps it into a SkillAppInfo. Parameters are bound by position, so column order in each bind
 * method must match the column list in its SQL.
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

public final class SkillDao_Impl implements SkillDao {
    public final EntityInsertionAdapter<SkillAppInfo> __insertionAdapterOfSkillAppInfo;
    public final EntityDeletionOrUpdateAdapter<SkillAppInfo> __deletionAdapterOfSkillAppInfo;
    public final EntityDeletionOrUpdateAdapter<SkillAppInfo> __updateAdapterOfSkillAppInfo;
    public final RoomDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfClear;
    public final SharedSQLiteStatement __preparedStmtOfUpdateTimes;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByPackage;

    public SkillDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfSkillAppInfo = new EntityInsertionAdapter<SkillAppInfo>(roomDatabase) {

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that violates a uniqueness constraint replaces the
                // existing conflicting row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `skill_entity` (`id`,`skill_package_name`,`skill_exposure_times`,`skill_action`,`skill_content`,`skill_times`,`skill_queue_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SkillAppInfo entity) {
                // Parameters 1 to 7 follow the column list above. String fields that are null are
                // bound as SQL NULL, while exposure times and times are always bound as numbers;
                // for example, an entity with a null action binds NULL at 4.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPackageName());
                }
                statement.bindLong(3, entity.getExposureTimes());
                if (entity.getAction() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAction());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getContent());
                }
                statement.bindLong(6, entity.getTimes());
                if (entity.getQueueId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getQueueId());
                }
            }
        };
        this.__deletionAdapterOfSkillAppInfo = new EntityDeletionOrUpdateAdapter<SkillAppInfo>(roomDatabase) {

            @Override
            public String createQuery() {
                // Only id is bound, so a delete removes the row with that id. A null id binds
                // NULL, and because = never matches NULL, no row is deleted.
                return "DELETE FROM `skill_entity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SkillAppInfo entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };
        this.__updateAdapterOfSkillAppInfo = new EntityDeletionOrUpdateAdapter<SkillAppInfo>(roomDatabase) {

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort the statement, and the trailing
                // WHERE picks the row to rewrite by id.
                return "UPDATE OR ABORT `skill_entity` SET `id` = ?,`skill_package_name` = ?,`skill_exposure_times` = ?,`skill_action` = ?,`skill_content` = ?,`skill_times` = ?,`skill_queue_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SkillAppInfo entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPackageName());
                }
                statement.bindLong(3, entity.getExposureTimes());
                if (entity.getAction() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAction());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getContent());
                }
                statement.bindLong(6, entity.getTimes());
                if (entity.getQueueId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getQueueId());
                }
                // Parameter 8 binds the id again for the WHERE clause, so the row is found by its
                // current id and id itself is rewritten to the same value.
                if (entity.getId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getId());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                return "DELETE FROM skill_entity";
            }
        };
        this.__preparedStmtOfUpdateTimes = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                // Parameter 1 takes the new times and parameter 2 the package name, and every row
                // with that package name is changed.
                return "UPDATE skill_entity SET  skill_times= ? WHERE skill_package_name = ?;";
            }
        };

        __preparedStmtOfDeleteByPackage = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String createQuery() {
                // Takes the package name as its only parameter and deletes every row that has it.
                return "DELETE  from skill_entity where skill_package_name = ?";
            }
        };
    }

    @Override
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired for this call and released in finally so the next call
        // can reuse it. It is released only after the transaction ends.
        SupportSQLiteStatement statement = __preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // If executeUpdateDelete throws, this line is skipped and endTransaction rolls the
            // delete back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(statement);
        }
    }

    @Override
    public void add(SkillAppInfo skillAppInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the UPDATE adapter, not the insert adapter. The row whose id matches is
            // rewritten, and when no row matches, the table is left as it was.
            this.__updateAdapterOfSkillAppInfo.handle(skillAppInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void addAll(List<SkillAppInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Inserts the whole list inside one transaction, so either every row is written or, on
            // a failure, none are; an empty list writes nothing.
            this.__insertionAdapterOfSkillAppInfo.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SkillAppInfo> getAll() {
        // Zero arguments are declared because the query binds no parameters.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from skill_entity", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, and reused for each
            // row.
            int indexOfId = CursorUtil.getColumnIndex(cursor, "id");
            int indexOfPackageName = CursorUtil.getColumnIndex(cursor, "skill_package_name");
            int indexOfExposureTimes = CursorUtil.getColumnIndex(cursor, "skill_exposure_times");
            int indexOfAction = CursorUtil.getColumnIndex(cursor, "skill_action");
            int indexOfContent = CursorUtil.getColumnIndex(cursor, "skill_content");
            int indexOfTimes = CursorUtil.getColumnIndex(cursor, "skill_times");
            int indexOfQueueId = CursorUtil.getColumnIndex(cursor, "skill_queue_id");
            // Presized from the row count so the list does not grow during the loop; an empty
            // table yields an empty list rather than null.
            ArrayList<SkillAppInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SkillAppInfo skillAppItem = new SkillAppInfo();
                // String columns map SQL NULL to null, and numeric columns are read directly.
                // skill_times is read as an int although it is written with bindLong.
                skillAppItem.setId(cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId));
                skillAppItem.setPackageName(cursor.isNull(indexOfPackageName) ? null : cursor.getString(indexOfPackageName));
                skillAppItem.setExposureTimes(cursor.getLong(indexOfExposureTimes));
                skillAppItem.setAction(cursor.isNull(indexOfAction) ? null : cursor.getString(indexOfAction));
                skillAppItem.setContent(cursor.isNull(indexOfContent) ? null : cursor.getString(indexOfContent));
                skillAppItem.setTimes(cursor.getInt(indexOfTimes));
                skillAppItem.setQueueId(cursor.isNull(indexOfQueueId) ? null : cursor.getString(indexOfQueueId));
                result.add(skillAppItem);
            }
            return result;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when row
            // mapping throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns an immutable empty list of converter classes.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
