/*
 * Checks the Room database singleton at its current schema version and along its migration path.
 * One test opens a fresh database and counts its entity tables in sqlite_master. The other
 * hand-builds a version 1 file, lets getInstance migrate it, then reads the old rows and uses
 * later tables through the DAOs. An @After hook closes the static INSTANCE and nulls it, so each
 * test opens the file afresh instead of reusing a connection left over from an earlier one.
 */
package com.transsion.kolun.assistant.koluncommon.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.CardEntity;
import unnamed.LoanInfo;

@RunWith(RobolectricTestRunner.class)
public class KolunRoomDatabaseTest {

    /**
     * The Robolectric application, so the database file lives in its database directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // INSTANCE is static and shared with the app's own startup. Without this reset,
        // getInstance would hand back a database bound to a file that the next test deletes or
        // rebuilds.
        if (KolunRoomDatabase.INSTANCE != null) {
            KolunRoomDatabase.INSTANCE.close();
            KolunRoomDatabase.INSTANCE = null;
        }
    }

    @Test
    public void opensAtVersion15WithEveryTable() {
        KolunRoomDatabase db = KolunRoomDatabase.getInstance(context);
        // getVersion reads SQLite's user_version, which Room sets to its schema version when it
        // opens the file.
        assertEquals(15, db.getOpenHelper().getWritableDatabase().getVersion());
        // Android's android_metadata, SQLite's sqlite_sequence and Room's room_master_table are
        // excluded, so the 15 counts only the entity tables.
        try (Cursor cursor = db.query("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN"
                + " ('android_metadata', 'sqlite_sequence', 'room_master_table')", null)) {
            cursor.moveToFirst();
            assertEquals(15, cursor.getInt(0));
        }
    }

    /**
     * A version 1 file (the six first tables, card_travel_alarm without alarm_flight_start_date)
     * goes through all fourteen migrations, keeps its rows and then passes Room's schema check.
     */
    @Test
    public void migratesVersion1FileKeepingItsRows() {
        // the app's start has opened the current database already: begin from a version 1 file instead
        closeDatabase();
        // Deleting first removes the database file the app's start created, so the tables below
        // begin empty.
        context.deleteDatabase("kolun-assistant-room.db");
        // Opened with the framework SQLiteDatabase rather than Room, so the file carries only
        // these tables and the version set below.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("kolun-assistant-room.db"), null);
        v1.execSQL("CREATE TABLE `card_entity` (`card_id` INTEGER NOT NULL, `card_switch` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
        v1.execSQL("CREATE TABLE `loans` (`id` INTEGER NOT NULL, `repayment_date` INTEGER NOT NULL, `repayment_amount` TEXT, `lender` TEXT, `tail_number` TEXT, `repayment_status` TEXT, `cleared_time` INTEGER NOT NULL, `status_interval` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE `memory_gallery` (`album_id` TEXT, `card_id` INTEGER NOT NULL, `mCardStatus` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
        v1.execSQL("CREATE TABLE `card_birthday` (`birthday_token` TEXT NOT NULL, `birthday_id` INTEGER NOT NULL, `name` TEXT, `birthday` TEXT, `friend_belong` TEXT, `link` TEXT, `ignore_state` INTEGER NOT NULL, `ignore_year` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `data_from` TEXT, PRIMARY KEY(`birthday_id`))");
        // Lacks alarm_flight_start_date. A migration has to add it to the existing row, which is
        // expected to read 0 afterwards.
        v1.execSQL("CREATE TABLE `card_travel_alarm` (`id` TEXT NOT NULL, `arrival_city` TEXT, `alarm_set` INTEGER NOT NULL, `alarm_uri` TEXT, `recommend_time` INTEGER NOT NULL, `alarm_id_in_clock` INTEGER NOT NULL, `card_create_time` INTEGER NOT NULL, `notification_send` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE `card_logistics` (`bill_code` TEXT NOT NULL, `bill_status` TEXT, `track_message` TEXT, `track_time` TEXT, `notification_send` INTEGER NOT NULL, PRIMARY KEY(`bill_code`))");
        // This loans row must survive every migration and come back from
        // getCardEntityDao().getAll() with lender Bank.
        v1.execSQL("INSERT INTO loans VALUES (7, 1700000000000, '120.50', 'Bank', '1234', 'unpaid', 0, 3)");
        v1.execSQL("INSERT INTO card_travel_alarm VALUES ('CA981', 'Paris', 1, NULL, 0, 0, 0, 0)");
        // Version 1 is what makes Room run the migration chain up to 15 instead of treating the
        // file as current.
        v1.setVersion(1);
        v1.close();

        // The migrations run when the database is first used below. A missing step or a migrated
        // schema that differs from the entities makes that first use fail.
        KolunRoomDatabase db = KolunRoomDatabase.getInstance(context);

        List<LoanInfo> loans = db.getCardEntityDao().getAll();
        assertEquals(1, loans.size());
        assertEquals("Bank", loans.get(0).getLender());
        try (Cursor cursor = db.query("SELECT alarm_flight_start_date FROM card_travel_alarm WHERE id = 'CA981'", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getLong(0));
        }
        // Insert and lookup through the template DAO: card 11 is found for en and absent for fr,
        // so the lookup keys on both the card id and the language tag.
        CardEntity card = new CardEntity();
        card.setCardId(11);
        card.setLanguageTag("en");
        card.setCardShowValue("show");
        db.getCardTemplateDao().insert(card);
        assertEquals("show", db.getCardTemplateDao().findByCardIdAndLanguage(11, "en").getCardShowValue());
        assertNull(db.getCardTemplateDao().findByCardIdAndLanguage(11, "fr"));
        // Only checks that the switch DAO can be obtained from the migrated database.
        assertNotNull(db.getCardSwitchDao());
    }
}
