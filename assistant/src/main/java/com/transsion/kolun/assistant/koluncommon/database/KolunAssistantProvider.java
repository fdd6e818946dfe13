/*
 * ContentProvider over a SQLite database with two tables, chosen by URI path: flight_data_info and
 * functionInSetting. Each operation maps the URI to a table name and creates the table first if
 * sqlite_master does not list it. It then runs the statement and, for writes that changed rows,
 * notifies observers of the URI. Insert, update and delete compare the caller's package with this
 * app's package and refuse other callers. The database handle is static and opened lazily, so all
 * instances share it.
 */
package com.transsion.kolun.assistant.koluncommon.database;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.AssistantLog;
import unnamed.KolunDatabaseHelper;

public class KolunAssistantProvider extends ContentProvider {

    /**
     * Both paths share one authority. Any other URI matches nothing, and getTableName returns null
     * for it.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final int FUNCTION_STATUS_DATA_URI_CODE = 1;
    public static final int FLIGHT_DATA_URI_CODE = 3;

    public static final String FLIGHT_DATA_INFO_TABLE_NAME = "flight_data_info";

    static {
        uriMatcher.addURI("com.transsion.kolun.assistant", FLIGHT_DATA_INFO_TABLE_NAME, FLIGHT_DATA_URI_CODE);
        uriMatcher.addURI("com.transsion.kolun.assistant", "functionInSetting", FUNCTION_STATUS_DATA_URI_CODE);
    }

    /**
     * Set in the constructor, so it holds the most recently created provider.
     */
    @SuppressLint("StaticFieldLeak")
    public static KolunAssistantProvider instance;
    public KolunDatabaseHelper dbHelper = null;
    public static SQLiteDatabase database;
    public Context context;

    public KolunAssistantProvider() {
        AssistantLog.log("KolunAssistantProvider", "KolunAssistantProvider()");
        instance = this;
    }

    /**
     * Empty SQL, which getCreateSql returns for unknown table names, opens the database but runs
     * nothing.
     */
    public void createTable(String sql) {
        AssistantLog.log("KolunAssistantProvider", "create table");
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        if (TextUtils.isEmpty(sql)) {
            return;
        }
        database.execSQL(sql);
    }

    public final String getTableName(Uri uri) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case FLIGHT_DATA_URI_CODE:
                tableName = FLIGHT_DATA_INFO_TABLE_NAME;
                break;

            case FUNCTION_STATUS_DATA_URI_CODE:
                tableName = "functionInSetting";
                break;
        }
        AssistantLog.log("KolunAssistantProvider", "tableName: " + tableName + " uri: " + uri);
        return tableName;
    }

    /**
     * Counts sqlite_master entries of type table with this name. Any exception is logged and
     * reported as false, so callers then run the create statement.
     */
    public boolean tableExists(String tableName) {
        Cursor cursor = null;
        if (tableName == null) {
            return false;
        }
        boolean result = false;
        try {
            // Reassigns the shared handle on every call, not only when it is null.
            database = dbHelper.getWritableDatabase();
            String sql = "select count(*) as c from Sqlite_master"
                    + "  where type ='table' and name =?";
            cursor = database.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                result = true;
            }
        } catch (Exception e) {
            AssistantLog.log("KolunAssistantProvider", "e: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AssistantLog.log("KolunAssistantProvider", "sqlTableIsExist result: " + result);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AssistantLog.log("KolunAssistantProvider", "delete: " + getCallingPackage());
        // Calls from another package get -1 and touch no data.
        if (!context.getPackageName().equals(getCallingPackage())) return -1;
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        String tableName = getTableName(uri);
        // Creating a missing table first keeps the delete from failing on a table that was never
        // made.
        if (!tableExists(tableName)) {
            createTable(getCreateSql(tableName));
        }
        int count = database.delete(tableName, selection, selectionArgs);
        // Observers are told only when at least one row changed.
        if (count > 0) {
            notifyUriChange(uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AssistantLog.log("KolunAssistantProvider", "insert: " + getCallingPackage());
        if (!context.getPackageName().equals(getCallingPackage())) return null;
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        String tableName = getTableName(uri);
        if (!tableExists(tableName)) {
            createTable(getCreateSql(tableName));
        }
        long rowId = database.insert(tableName, null, values);
        Uri newUri = null;
        // functionInSetting returns its URI with the new row id appended, for example
        // .../functionInSetting/7 for row 7. flight_data_info returns the bare table URI.
        switch (tableName) {
            case "functionInSetting":
                newUri = ContentUris.withAppendedId(Uri.parse("content://com.transsion.kolun.assistant/functionInSetting"), rowId);
                break;

            case FLIGHT_DATA_INFO_TABLE_NAME:
                newUri = Uri.parse("content://com.transsion.kolun.assistant/flight_data_info");
                break;
        }
        if (newUri != null) {
            notifyUriChange(newUri);
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {
        this.context = getContext();
        dbHelper = KolunDatabaseHelper.getInstance(getContext());
        // Opens the database eagerly here. The null checks in the other methods open it again if
        // the shared handle is null.
        database = dbHelper.getWritableDatabase();
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AssistantLog.log("KolunAssistantProvider", "query: " + getCallingPackage());
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        String tableName = getTableName(uri);
        if (!tableExists(tableName)) {
            createTable(getCreateSql(tableName));
        }
        // Resolves the table name from the URI a second time, which logs the mapping again.
        return database.query(getTableName(uri), projection,
                selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        AssistantLog.log("KolunAssistantProvider", "update: " + getCallingPackage());
        if (!context.getPackageName().equals(getCallingPackage())) return -1;
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        String tableName = getTableName(uri);
        if (!tableExists(tableName)) {
            createTable(getCreateSql(tableName));
        }
        int count = database.update(tableName, values, selection, selectionArgs);
        if (count > 0) {
            notifyUriChange(uri);
        }
        return count;
    }

    public final String getCreateSql(String tableName) {
        switch (tableName) {
            case FLIGHT_DATA_INFO_TABLE_NAME:
                // IF NOT EXISTS lets this run even when the table is already there.
                return "CREATE TABLE IF NOT EXISTS flight_data_info (id INTEGER PRIMARY KEY AUTOINCREMENT ,flightId_startdate TEXT ,card_status INTEGER ,raw_data_info  TEXT)";

            case "functionInSetting":
                return "CREATE TABLE IF NOT EXISTS functionInSetting (_id INTEGER PRIMARY KEY AUTOINCREMENT,function_name TEXT,function_status INTEGER)";
        }
        return "";
    }

    public final void notifyUriChange(Uri uri) {
        // A null observer argument means no observer is left out of the notification.
        context.getContentResolver().notifyChange(uri, null);
    }
}
