/*
 * Implements Registrar over a single SQLite database. Callers register a table's column
 * definitions by name, and the table is created lazily the first time add, delete, modify or query
 * touches it. createTableIfNotExist checks existence, builds and runs the CREATE statement from
 * the registered columns, and remembers tables already verified so later calls skip the check.
 * Each data method returns -1, or null for query, when the table can't be created.
 */
package com.transsion.kolun.assistant.card;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseOpenHelper;
import unnamed.Logger;
import unnamed.Registrar;

final class CardDataBaseHelper implements Registrar {
    private static final String TAG = "CardDataBaseHelper";
    private final Map<String, List<String[]>> mTableMap = new HashMap();
    private final List<String> mCheckedList = new ArrayList();
    private final DatabaseOpenHelper mHelper;

    /**
     * Each column array is joined with trailing spaces and columns are separated by commas. For
     * example, table "t" with [["id","INTEGER"],["name","TEXT"]], called with false, yields
     * "CREATE TABLE IF NOT EXISTS t(id INTEGER ,name TEXT )".
     */
    private void createTable(String tableName, boolean ifNotExist) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        List<String[]> colums = this.mTableMap.get(tableName);
        if (colums == null) {
            // An unregistered name throws instead of returning, and that propagates through add,
            // delete, modify and query.
            throw new RuntimeException("table " + tableName + " was not registered");
        }
        if (!ifNotExist) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append(tableName);
        sb.append('(');
        boolean isFirst = true;
        for (String[] it : colums) {
            if (!isFirst) {
                sb.append(',');
            }
            for (String colum : it) {
                sb.append(colum);
                sb.append(' ');
            }
            isFirst = false;
        }
        sb.append(')');
        String creator = sb.toString();
        try {
            this.mHelper.getWritableDatabase().execSQL(creator);
        } catch (SQLException e) {
            Logger.warn(TAG, "Failed to create table " + tableName + ", " + e);
        }
    }

    private boolean createTableIfNotExist(String tableName) {
        // Tables verified once are cached here, so later calls skip the existence query.
        if (this.mCheckedList.contains(tableName)) {
            return true;
        }
        if (!isTableExist(tableName)) {
            createTable(tableName, false);
            if (!isTableExist(tableName)) {
                Logger.warn(TAG, "can't create table " + tableName);
                return false;
            }
        }
        this.mCheckedList.add(tableName);
        return true;
    }

    public CardDataBaseHelper(Context context) {
        this.mHelper = DatabaseOpenHelper.getInstance(context);
    }

    public static CardDataBaseHelper getInstance() {
        return CardController.getInstance().getDataBaseHelper();
    }

    public int add(String tableName, String nullColumnHack, ContentValues values) {
        if (!createTableIfNotExist(tableName)) {
            return -1;
        }
        // Returns the new row id narrowed to int; SQLiteDatabase.insert gives -1 when the insert
        // fails.
        return (int) this.mHelper.getWritableDatabase().insert(tableName, null, values);
    }

    public int delete(String tableName, String where, String[] whereArgs) {
        if (!createTableIfNotExist(tableName)) {
            return -1;
        }
        return this.mHelper.getWritableDatabase().delete(tableName, where, whereArgs);
    }

    public int modify(String tableName, ContentValues values, String where, String[] whereArgs) {
        if (!createTableIfNotExist(tableName)) {
            return -1;
        }
        return this.mHelper.getWritableDatabase().update(tableName, values, where, whereArgs);
    }

    public List<ContentValues> query(String tableName, String[] columns, String selection, String[] selectionArgs, String order) {
        if (!createTableIfNotExist(tableName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Each row is copied into its own ContentValues; an empty table gives an empty list
            // rather than null.
            cursor = this.mHelper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, null, null, null, order);
            if (cursor != null) {
                List<ContentValues> ret = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ContentValues content = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, content);
                    ret.add(content);
                }
                return ret;
            }
            return null;
        } finally {
            // The cursor is closed on every exit, including when a row copy throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isTableExist(String tableName) {
        return this.mHelper.hasTable(tableName);
    }

    @Override
    public int register(String tableName, List<String[]> colums) {
        // Registering a name again replaces its columns, but a table already in mCheckedList is
        // not rebuilt; the return value is always 0.
        this.mTableMap.put(tableName, colums);
        return 0;
    }
}
