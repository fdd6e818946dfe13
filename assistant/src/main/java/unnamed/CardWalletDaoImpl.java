/*
 * Room-style data access for card_wallet rows. Writes use one EntityInsertionAdapter and two
 * shared delete statements, all built once in the constructor. Each write runs in its own
 * transaction. Reads map every row of a full-table query into WalletEntity objects. Every method
 * first asserts it is not inside a suspending transaction, and pooled statements and queries are
 * released in finally blocks, so they are returned even when execution throws.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link CardWalletDao} backed by the card_wallet table.
 */
public final class CardWalletDaoImpl implements CardWalletDao {
    /**
     * The adapter and both shared statements below are bound to this database and compile against
     * it.
     */
    public final RoomDatabase db;
    public final EntityInsertionAdapter<WalletEntity> insertionAdapter;
    public final SharedSQLiteStatement clearStatement;
    public final SharedSQLiteStatement deleteByIdStatement;

    public CardWalletDaoImpl(RoomDatabase database) {
        db = database;
        insertionAdapter = new EntityInsertionAdapter<WalletEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, WalletEntity entity) {
                // Bind indexes 1 to 7 follow the column order in the INSERT column list, so
                // changing one without the other writes values into the wrong columns.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getCreateTime());
                statement.bindLong(3, entity.getElapsedRealCreateTime());
                statement.bindLong(4, entity.getRechargeTime());
                statement.bindLong(5, entity.getRechargeClickTime());
                statement.bindLong(6, entity.getCardCurrentPriority());
                statement.bindLong(7, entity.getCardDisplayPeriod());
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE means inserting an entity whose id already exists overwrites
                // that row instead of failing.
                return "INSERT OR REPLACE INTO `card_wallet` (`id`,`create_time`,`elapsed_real_create_time`,`recharge_time`,`recharge_click_time`,`card_current_priority`,`card_display_period`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // SharedSQLiteStatement reuses one compiled statement, so each acquire must be paired with
        // a release.
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM card_wallet";
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM card_wallet WHERE id == ?";
            }
        };
    }

    @Override
    public void clearAll() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction, so the finally block can always
        // release it.
        SupportSQLiteStatement statement = clearStatement.acquire();
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls the transaction back, so a failed
            // delete or insert leaves the table unchanged.
            db.endTransaction();
            clearStatement.release(statement);
        }
    }

    @Override
    public void insert(WalletEntity walletEntity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(walletEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<WalletEntity> getAllCards() {
        // The query takes zero bind arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM card_wallet", 0);
        db.assertNotSuspendingTransaction();
        // With false, the cursor is not copied into memory, and no cancellation signal is given.
        Cursor cursor = DBUtil.query(db, query, false, null);
        List<WalletEntity> list;
        try {
            // Columns are looked up by name, so the order of SELECT * does not matter. A missing
            // column throws instead of reading the wrong data.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int elapsedRealCreateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "elapsed_real_create_time");
            int rechargeTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recharge_time");
            int rechargeClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recharge_click_time");
            int cardCurrentPriorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "card_current_priority");
            int cardDisplayPeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "card_display_period");
            // The list is sized to the row count, so an empty table returns an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WalletEntity entity = new WalletEntity();
                // id, priority and display period are read with getInt, so stored values must fit
                // in an int even though they are bound as longs.
                entity.setId(cursor.getInt(idIndex));
                entity.setCreateTime(cursor.getLong(createTimeIndex));
                entity.setElapsedRealCreateTime(cursor.getLong(elapsedRealCreateTimeIndex));
                entity.setRechargeTime(cursor.getLong(rechargeTimeIndex));
                entity.setRechargeClickTime(cursor.getLong(rechargeClickTimeIndex));
                entity.setCardCurrentPriority(cursor.getInt(cardCurrentPriorityIndex));
                entity.setCardDisplayPeriod(cursor.getInt(cardDisplayPeriodIndex));
                list.add(entity);
            }
        } finally {
            cursor.close();
            // The query is released only after the cursor is closed, which returns it to Room's
            // pool.
            query.release();
        }
        return list;
    }

    @Override
    public void deleteById(int id) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByIdStatement.acquire();
        // The id fills the single ? placeholder. An id with no matching row deletes nothing and
        // does not fail.
        statement.bindLong(1, id);
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByIdStatement.release(statement);
        }
    }

    /**
     * No type converters are needed because every column holds a plain number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
