/*
 * Stores questionnaire definitions and their display bookkeeping in a single SQLite table. It
 * offers batch insert and update, lookup by questionnaire id, a list of all ids, deletion, and
 * single-column updates of the show count and the show timestamp. One shared instance comes from
 * getInstance. Every method opens the database through SQLiteOpenHelper, which first runs
 * onCreate, onUpgrade or onDowngrade when the file is new or its version differs. Rows are matched
 * on questionnaire_id rather than the autoincrement _id, and the schema does not make
 * questionnaire_id unique, so inserting the same id twice leaves two rows that later updates and
 * deletes both hit. Errors are printed and swallowed, so callers get empty or default results
 * instead of exceptions.
 */
package com.gardedex.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷数据库操作的帮助类
 */
public class QuestionnaireDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "QuestionnaireDBHelper";

    /**
     * Created lazily and never cleared, so all callers share one helper and the database object it
     * caches.
     */
    private static QuestionnaireDBHelper sSingleton = null;

    private static final String DATABASE_NAME = "questionsdk.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade and lowering it calls onDowngrade; both
     * drop and recreate the table.
     */
    private static final int DATABASE_VERSION = 1;

    public interface Tables {
        String TABLE_QUESTIONNAIRE = "questionnaire";
    }

    public interface QuestionnaireColumns {
        String COLUMN_ID = "_id";                       // 本地数据库标识
        String QUESTIONNAIRE_ID = "questionnaire_id";   // 问卷唯一标识
        String DATA_TYPE = "type";                      // 问卷类型
        String DATA_TITLE = "title";                    // 问卷标题
        String DATA_URL = "url";                        // 问卷链接
        String MAX_SCORE = "max_score";                 // 问卷（NPS/CES）最高分值
        String MAX_DESC = "max_desc";                   // 问卷（NPS/CES）最高分描述
        String MIN_DESC = "min_desc";                   // 问卷（NPS/CES）最低分描述
        String SUCCESS_TIP = "success_tip";             // 问卷（NPS/CES）打分成功提示
        String FAIL_TIP = "fail_tip";                   // 问卷（NPS/CES）打分失败提示
        String TRIGGER_CONDITION = "trigger_cond";      // 问卷显示条件
        String MAX_SHOW = "max_show";                   // 问卷最大显示次数
        String SHOW_COUNT = "show_count";               // 问卷显示次数
        String SHOW_TIMESTAMP = "show_timestamp";       // 问卷显示时间戳
    }

    /**
     * Column order here does not affect the readers, because each query names its columns
     * explicitly. show_timestamp is INTEGER, so a Java long fits in SQLite's 64-bit integer
     * storage.
     */
    private static final String CREATE_QUESTIONNAIRE_TABLE = "CREATE TABLE "
            + Tables.TABLE_QUESTIONNAIRE
            + "("
            + QuestionnaireColumns.COLUMN_ID                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + QuestionnaireColumns.QUESTIONNAIRE_ID         + " TEXT,"
            + QuestionnaireColumns.DATA_TYPE                + " INTEGER,"
            + QuestionnaireColumns.DATA_TITLE               + " TEXT,"
            + QuestionnaireColumns.DATA_URL                 + " TEXT,"
            + QuestionnaireColumns.MAX_SCORE                + " INTEGER,"
            + QuestionnaireColumns.MAX_DESC                 + " TEXT,"
            + QuestionnaireColumns.MIN_DESC                 + " TEXT,"
            + QuestionnaireColumns.SUCCESS_TIP              + " TEXT,"
            + QuestionnaireColumns.FAIL_TIP                 + " TEXT,"
            + QuestionnaireColumns.TRIGGER_CONDITION        + " TEXT,"
            + QuestionnaireColumns.MAX_SHOW                 + " INTEGER,"
            + QuestionnaireColumns.SHOW_COUNT               + " INTEGER,"
            + QuestionnaireColumns.SHOW_TIMESTAMP           + " INTEGER"
            + ")";

    private QuestionnaireDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized QuestionnaireDBHelper getInstance(Context context) {
        if (sSingleton == null) {
            // The application context is kept instead of the caller's, so the static instance does
            // not keep an Activity alive after it is destroyed.
            sSingleton = new QuestionnaireDBHelper(context.getApplicationContext());
        }
        return sSingleton;
    }

    /**
     * 创建数据库表
     */
    private void setupTables(SQLiteDatabase db) {
        Log.d(TAG, "setupTables");
        db.execSQL(CREATE_QUESTIONNAIRE_TABLE);
    }

    /**
     * 移除数据库表
     */
    public void dropTables(SQLiteDatabase db) {
        Log.d(TAG, "dropTables");
        // IF EXISTS lets this run without throwing on a database where the table was never
        // created.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.TABLE_QUESTIONNAIRE);
    }

    /**
     * Deletes every row whose questionnaire_id equals id; an id with no row deletes nothing, and
     * any error is only printed.
     */
    public void deleteQuestionnaireData(String id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String where = QuestionnaireColumns.QUESTIONNAIRE_ID + "=?";
            db.delete(Tables.TABLE_QUESTIONNAIRE, where, new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的问卷id
     */
    public List<String> getAllQuestionnaireIds() {
        List<String> allIds = new ArrayList<>();
        String[] columns = new String[] { QuestionnaireColumns.QUESTIONNAIRE_ID };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        try {
            // Reads all rows without ordering, so the list order is whatever SQLite returns and an
            // id stored in several rows appears several times. On failure, the ids gathered so far
            // are returned.
            cursor = db.query(Tables.TABLE_QUESTIONNAIRE, columns, null, null,
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Index 0 is questionnaire_id, the only column requested.
                allIds.add(cursor.getString(0));
            }
            Log.d(TAG, "getAllQuestionnaireIds, allIds: " + allIds);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading throws midway.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return allIds;
    }

    /**
     * 获取问卷id所对应的数据
     */
    public QuestionClientData getQuestionnaireData(String questionnaireId) {
        // Returned unchanged when no row matches or the query fails, so a miss yields a newly
        // constructed object rather than null.
        QuestionClientData clientData = new QuestionClientData();
        String[] columns = new String[] { QuestionnaireColumns.DATA_TYPE,
                QuestionnaireColumns.DATA_TITLE, QuestionnaireColumns.DATA_URL,
                QuestionnaireColumns.MAX_SCORE, QuestionnaireColumns.MAX_DESC,
                QuestionnaireColumns.MIN_DESC, QuestionnaireColumns.SUCCESS_TIP,
                QuestionnaireColumns.FAIL_TIP, QuestionnaireColumns.MAX_SHOW,
                QuestionnaireColumns.SHOW_COUNT, QuestionnaireColumns.SHOW_TIMESTAMP
        };
        String where = QuestionnaireColumns.QUESTIONNAIRE_ID + "=?";
        String[] args = new String[]{ questionnaireId };
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(Tables.TABLE_QUESTIONNAIRE, columns, where, args, null, null, null);

            // Each matching row overwrites the same object, so with duplicate ids the last row the
            // cursor yields wins. The positions 0 to 10 below follow the order of the columns
            // array, so reordering that array requires renumbering them.
            while (cursor != null && cursor.moveToNext()) {
                clientData.setType(cursor.getInt(0));
                clientData.setTitle(cursor.getString(1));
                clientData.setUrl(cursor.getString(2));
                clientData.setMaxScore(cursor.getInt(3));
                clientData.setMaxDesc(cursor.getString(4));
                clientData.setMinDesc(cursor.getString(5));
                clientData.setSuccessTip(cursor.getString(6));
                clientData.setFailTip(cursor.getString(7));
                clientData.setMaxShow(cursor.getInt(8));
                clientData.setShowCount(cursor.getInt(9));
                // show_timestamp is read with getLong, unlike the int columns, to keep its full
                // 64-bit value.
                clientData.setShowTimestamp(cursor.getLong(10));
            }
            Log.d(TAG, "getQuestionnaireData, clientData: " + clientData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return clientData;
    }

    /**
     * 插入问卷数据
     */
    public void insertQuestionnaireData(List<QuestionClientData> clientDataList) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole list goes in one transaction. An exception anywhere in the loop skips
        // setTransactionSuccessful, and endTransaction then rolls back every row of this batch.
        db.beginTransaction();
        try {
            for (QuestionClientData clientData : clientDataList) {
                ContentValues values = new ContentValues();
                values.put(QuestionnaireColumns.QUESTIONNAIRE_ID, clientData.getQuestionnaireId());
                values.put(QuestionnaireColumns.DATA_TYPE, clientData.getType());
                values.put(QuestionnaireColumns.DATA_TITLE, clientData.getTitle());
                values.put(QuestionnaireColumns.DATA_URL, clientData.getUrl());
                values.put(QuestionnaireColumns.MAX_SCORE, clientData.getMaxScore());
                values.put(QuestionnaireColumns.MAX_DESC, clientData.getMaxDesc());
                values.put(QuestionnaireColumns.MIN_DESC, clientData.getMinDesc());
                values.put(QuestionnaireColumns.SUCCESS_TIP, clientData.getSuccessTip());
                values.put(QuestionnaireColumns.FAIL_TIP, clientData.getFailTip());
                values.put(QuestionnaireColumns.TRIGGER_CONDITION, clientData.getTriggerCond());
                values.put(QuestionnaireColumns.MAX_SHOW, clientData.getMaxShow());
                values.put(QuestionnaireColumns.SHOW_COUNT, clientData.getShowCount());
                values.put(QuestionnaireColumns.SHOW_TIMESTAMP, clientData.getShowTimestamp());
                // The nullColumnHack argument only matters for empty ContentValues; every call
                // here carries thirteen keys, so it never applies.
                db.insert(Tables.TABLE_QUESTIONNAIRE, QuestionnaireColumns.MAX_SHOW, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(TAG, "onCreate");
        // Runs only when the database file has no schema yet, during the first getReadableDatabase
        // or getWritableDatabase call.
        setupTables(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Detected schema version '" + oldVersion + "'. " +
                "Index needs to be rebuilt for schema version '" + newVersion + "'.");
        // The drop must come first because CREATE TABLE has no IF NOT EXISTS. All stored
        // questionnaires, counts and timestamps are lost. Overriding this also stops
        // SQLiteOpenHelper's default onDowngrade from throwing.
        dropTables(db);
        setupTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: ");
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below the requested
        // one, which here is DATABASE_VERSION, so this check passes on every call. The rebuild
        // discards all rows, just as onDowngrade does.
        if (oldVersion < DATABASE_VERSION) {
            Log.w(TAG, "Detected schema version '" + oldVersion + "'. " +
                    "Index needs to be rebuilt for schema version '" + newVersion + "'.");
            // upgrade DB
            dropTables(sqLiteDatabase);
            setupTables(sqLiteDatabase);
        }
    }

    /**
     * For the rows matching each element's id, rewrites every stored column except
     * questionnaire_id. It uses one transaction with the same rollback-on-exception rule as
     * insertQuestionnaireData. An element whose id has no row changes nothing and is not inserted.
     */
    public void updateQuestionnaireData(List<QuestionClientData> clientDataList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (QuestionClientData clientData : clientDataList) {
                String where = QuestionnaireColumns.QUESTIONNAIRE_ID + "=?";
                String[] args = { clientData.getQuestionnaireId() };
                ContentValues values = new ContentValues();
                values.put(QuestionnaireColumns.DATA_TYPE, clientData.getType());
                values.put(QuestionnaireColumns.DATA_TITLE, clientData.getTitle());
                values.put(QuestionnaireColumns.DATA_URL, clientData.getUrl());
                values.put(QuestionnaireColumns.MAX_SCORE, clientData.getMaxScore());
                values.put(QuestionnaireColumns.MAX_DESC, clientData.getMaxDesc());
                values.put(QuestionnaireColumns.MIN_DESC, clientData.getMinDesc());
                values.put(QuestionnaireColumns.SUCCESS_TIP, clientData.getSuccessTip());
                values.put(QuestionnaireColumns.FAIL_TIP, clientData.getFailTip());
                values.put(QuestionnaireColumns.TRIGGER_CONDITION, clientData.getTriggerCond());
                values.put(QuestionnaireColumns.MAX_SHOW, clientData.getMaxShow());
                values.put(QuestionnaireColumns.SHOW_COUNT, clientData.getShowCount());
                values.put(QuestionnaireColumns.SHOW_TIMESTAMP, clientData.getShowTimestamp());
                db.update(Tables.TABLE_QUESTIONNAIRE, values, where, args);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores count as the new absolute value, not as an increment: to go from 2 shows to 3, the
     * caller passes 3.
     */
    public void updateShowCount(String questionnaireId, int count) {
        Log.d(TAG, "updateShowCount, count: " + count);
        SQLiteDatabase db = getWritableDatabase();
        try {
            String where = QuestionnaireColumns.QUESTIONNAIRE_ID + "=?";
            String[] args = { questionnaireId };
            ContentValues values = new ContentValues();
            values.put(QuestionnaireColumns.SHOW_COUNT, count);
            db.update(Tables.TABLE_QUESTIONNAIRE, values, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites show_timestamp on every row with this questionnaire id. Like updateShowCount, it
     * runs outside a transaction and prints errors instead of throwing.
     */
    public void updateShowTimestamp(String questionnaireId, long timestamp) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String where = QuestionnaireColumns.QUESTIONNAIRE_ID + "=?";
            String[] args = { questionnaireId };
            ContentValues values = new ContentValues();
            values.put(QuestionnaireColumns.SHOW_TIMESTAMP, timestamp);
            db.update(Tables.TABLE_QUESTIONNAIRE, values, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
