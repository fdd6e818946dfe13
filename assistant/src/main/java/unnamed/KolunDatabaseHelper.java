/*
 * Opens one SQLite file at version 1 and creates both tables the first time it is opened.
 * getInstance builds the shared helper under double-checked locking.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The plain SQLite file behind KolunAssistantProvider, with its two tables flight_data_info and
 * functionInSetting. One helper serves the whole process.
 */
public class KolunDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "kolun_assistant.db";
    public static final int DATABASE_VERSION = 1;

    private static volatile KolunDatabaseHelper sInstance;

    private KolunDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The application context is kept, so the process-long helper holds no activity. Any context
     * passed on a later call is ignored.
     */
    public static KolunDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KolunDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new KolunDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps onCreate harmless when a table is already there. flight_data_info
        // keys its rows by an autoincrement id, functionInSetting by _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS flight_data_info (id INTEGER PRIMARY KEY AUTOINCREMENT ,flightId_startdate TEXT ,card_status INTEGER ,raw_data_info  TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS functionInSetting (_id INTEGER PRIMARY KEY AUTOINCREMENT,function_name TEXT,function_status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
