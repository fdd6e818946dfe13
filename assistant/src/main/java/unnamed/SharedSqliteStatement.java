/*
 * Hands out a compiled statement for one query. It reuses a single cached instance while that
 * instance is free and builds a throwaway one while it is in use. Callers pair acquire with
 * release; only releasing the cached statement frees it for the next caller.
 */
package unnamed;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSqliteStatement {
    public final RoomDatabase database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public volatile SqliteStatement cachedStatement;

    public SharedSqliteStatement(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public void assertNotMainThread() {
        database.c();
    }


    public final SqliteStatement createNewStatement() {
        String query = createQuery();
        return database.f(query);
    }

    public SqliteStatement acquire() {
        assertNotMainThread();

        // compareAndSet lets exactly one caller at a time claim the cached statement; others get a
        // fresh one.
        return getStatement(inUse.compareAndSet(false, true));
    }

    public final SqliteStatement getStatement(boolean canUseCached) {
        final SqliteStatement statement;
        if (canUseCached) {
            if (cachedStatement == null) {

                cachedStatement = createNewStatement();
            }
            statement = cachedStatement;
        } else {

            statement = createNewStatement();
        }
        return statement;
    }

    public void release(SqliteStatement statement) {
        if (statement == cachedStatement) {
            inUse.set(false);
        }
    }
}
