/*
 * Checks that the app's content provider answers queries on its authority from the same SQLite
 * tables the database helper writes. Rows inserted straight into the helper's writable database
 * must come back through the ContentResolver, filtered by the selection and cut down to the
 * projected columns. The first test also drops the flight table under the provider and expects the
 * next query to return an empty cursor and leave the table in place again.
 */
package com.transsion.kolun.assistant.koluncommon.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.KolunDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class KolunAssistantProviderTest {

    /**
     * The path segment is the table name that the rows below are inserted into.
     */
    private static final Uri FLIGHTS = Uri.parse("content://com.transsion.kolun.assistant/flight_data_info");

    @Test
    public void answersFlightQueriesThroughTheResolver() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Rows are written directly through the helper, not through the resolver, so the queries
        // show that the provider reads that same database.
        SQLiteDatabase db = KolunDatabaseHelper.getInstance(app).getWritableDatabase();
        db.insert("flight_data_info", null, flight("CA981_20261217", 1));
        db.insert("flight_data_info", null, flight("MU501_20261218", 0));

        // Of the two rows, only the one with card_status 1 matches, so the count is 1 and column 0
        // is flightId_startdate, the single projected column.
        try (Cursor cursor = resolver.query(FLIGHTS, new String[]{"flightId_startdate"}, "card_status = ?", new String[]{"1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("CA981_20261217", cursor.getString(0));
        }

        // A missing table is created on first use, and the query then finds no rows.
        db.execSQL("DROP TABLE flight_data_info");
        // The drop has just happened under the provider, so this query must not throw.
        try (Cursor cursor = resolver.query(FLIGHTS, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // The check comes after the query and goes through the provider's static instance, so the
        // table must have been recreated inside that query call.
        assertTrue(KolunAssistantProvider.instance.tableExists("flight_data_info"));
    }

    @Test
    public void answersTheRowsInsertedIntoFunctionInSetting() {
        Uri functions = Uri.parse("content://com.transsion.kolun.assistant/functionInSetting");
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("function_name", "smart_card");
        values.put("function_status", 1);
        KolunDatabaseHelper.getInstance(app).getWritableDatabase().insert("functionInSetting", null, values);

        // Only the smart_card row, stored with function_status 1, is expected back, projected to
        // function_name.
        try (Cursor cursor = app.getContentResolver().query(functions, new String[]{"function_name"}, "function_status = ?", new String[]{"1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("smart_card", cursor.getString(0));
        }
    }

    /**
     * Fills the two columns the queries read, plus raw_data_info as the text of an empty JSON
     * object.
     */
    private static ContentValues flight(String flightIdStartDate, int cardStatus) {
        ContentValues values = new ContentValues();
        values.put("flightId_startdate", flightIdStartDate);
        values.put("card_status", cardStatus);
        values.put("raw_data_info", "{}");
        return values;
    }
}
