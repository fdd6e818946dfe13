/*
 * Opens one shared Room database for the app and defines how its on-disk schema is upgraded.
 * getInstance builds the database once, lazily, through buildDatabase, which registers every
 * Migration declared below. When an older database file is opened, Room runs the registered steps
 * as a chain from the file's version up to the schema version it expects, and hands each step the
 * open SupportSQLiteDatabase. Room's generated subclass fills in the abstract getters, so callers
 * get DAOs bound to this one instance. Several later steps wrap their SQL in try/catch and only
 * log failures.
 */
package com.transsion.kolun.assistant.koluncommon.database;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import unnamed.Logger;
import unnamed.CardTemplateDao;
import unnamed.CardEntityDao;
import unnamed.CardWalletDao;
import unnamed.ExchangeRateDao;
import unnamed.EntityDao;
import unnamed.CardSwitchDao;
import unnamed.LoanDao;
import unnamed.LocalCardDao;
import unnamed.LogisticsCardDao;
import unnamed.MemoryGalleryDao;
import unnamed.MigrationSql;
import unnamed.PendingBatch;
import unnamed.SkillDao;
import unnamed.SubscriptionDao;
import unnamed.TravelAlarmCardDao;

/**
 * Room database stored in "kolun-assistant-room.db". Its schema changes only through the
 * Migration chain that buildDatabase registers.
 */
public abstract class KolunRoomDatabase extends RoomDatabase {

    /**
     * Room generates the bodies of these getters in its subclass. Reaching them through
     * getInstance keeps every DAO on the same database object and connection pool.
     */
    public abstract EntityDao getEntityDao();
    public abstract CardTemplateDao getCardTemplateDao();
    public abstract LoanDao getLoanDao();
    public abstract CardEntityDao getCardEntityDao();
    public abstract TravelAlarmCardDao getTravelAlarmCardDao();
    public abstract LocalCardDao getLocalCardDao();
    public abstract MemoryGalleryDao getMemoryGalleryDao();
    public abstract CardSwitchDao getCardSwitchDao();
    public abstract PendingBatch getPendingBatch();
    public abstract SkillDao getSkillDao();
    public abstract SubscriptionDao getSubscriptionDao();
    public abstract ExchangeRateDao getExchangeRateDao();
    public abstract CardWalletDao getCardWalletDao();
    public abstract LogisticsCardDao getLogisticsCardDao();

    /**
     * Marked volatile so that a thread seeing a non-null value on the unlocked first check in
     * getInstance also sees the fully built database. It stays null until the first getInstance
     * call.
     */
    public static volatile KolunRoomDatabase INSTANCE;

    /**
     * The outer check skips the lock once the database is built. The inner check stops two threads
     * that both saw null from building two databases. The application context is passed on so the
     * singleton does not keep the caller's Activity or Service alive.
     */
    public static KolunRoomDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (KolunRoomDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each call builds a new database object, so a caller that uses this directly instead of
     * getInstance gets a separate instance over the same file. allowMainThreadQueries stops Room's
     * main-thread check from throwing on DAO calls. On a downgrade, Room drops and recreates the
     * tables instead of failing, so stored rows are lost.
     */
    public static KolunRoomDatabase buildDatabase(Context context) {
        // Migrations are listed in version order, from 1→2 through 14→15. A new schema version
        // needs its Migration declared below and also appended to this list.
        return (KolunRoomDatabase) Room.databaseBuilder(context,
                KolunRoomDatabase.class, "kolun-assistant-room.db")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15)
                .fallbackToDestructiveMigrationOnDowngrade()
                .build();

    }

    public static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite needs a default for a NOT NULL column added by ALTER TABLE, and DEFAULT 0
            // fills every existing card_travel_alarm row with 0.
            database.execSQL(
                    "alter table card_travel_alarm add column alarm_flight_start_date INTEGER NOT NULL DEFAULT 0"
            );
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE 'remote_config' ('id' INTEGER NOT NULL, 'config' TEXT, 'value' TEXT, PRIMARY KEY('id'))");

        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
           // The statement text comes from MigrationSql, and execSQL runs it as a single
           // statement. Nothing here catches an exception, so one would propagate out of the
           // migration.
           database.execSQL(MigrationSql.migration3To4Sql());
        }
    };


    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // IF NOT EXISTS turns this into a no-op when card_time_reminder is already present. In
            // that case the existing table keeps whatever columns it already has.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'card_time_reminder' ('id' INTEGER NOT NULL , 'title' TEXT, 'originalDate' TEXT, 'rule' TEXT, 'country' TEXT,PRIMARY KEY('id'))");
        }
    };

    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The composite primary key allows one row per base and target currency pair. For
            // example, USD→EUR and EUR→USD are separate rows, but a second USD→EUR insert
            // conflicts with the first.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'exchange_rate' ('base_currency' TEXT NOT NULL , 'target_currency' TEXT NOT NULL, 'money' DOUBLE NOT NULL, 'exchange_rate' DOUBLE NOT NULL, PRIMARY KEY('base_currency', 'target_currency'))");
        }
    };

    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Because data defaults to '' and isSubscribe to 0, an insert that omits them stores
            // '' and 0 rather than null.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'subscription' ('id' INTEGER NOT NULL , 'card_id' INTEGER NOT NULL, 'data' TEXT DEFAULT '',  'language' TEXT,  'isSubscribe' INTEGER NOT NULL DEFAULT 0, PRIMARY KEY('id'))");
        }
    };

    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Here id is TEXT, unlike the integer ids of the other tables. The two counters are
            // NOT NULL with no DEFAULT, so every insert must supply both.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS 'skill_entity' " +
                            "('id' TEXT NOT NULL ," +
                            "'skill_exposure_times' INTEGER NOT NULL ," +
                            "'skill_times' INTEGER NOT NULL , " +
                            "'skill_package_name' TEXT DEFAULT '',  " +
                            "'skill_action' TEXT DEFAULT '',  " +
                            "'skill_content' TEXT DEFAULT '',  " +
                            "'skill_queue_id' TEXT DEFAULT '',  " +
                            "PRIMARY KEY('id'))"
            );
        }
    };

    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // When an insert omits title or package_name, the column holds '' rather than null.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS 'skill_config' " +
                            "('id' INTEGER NOT NULL , " +
                            "'title' TEXT DEFAULT '',  " +
                            "'package_name' TEXT DEFAULT '',  " +
                            "PRIMARY KEY('id'))"
            );
        }
    };

    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // All six time and priority columns default to 0, so a row inserted with only an id
            // has each of them at 0.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS 'card_wallet' " +
                            "('id' INTEGER NOT NULL , " +
                            "'create_time' INTEGER NOT NULL DEFAULT 0,  " +
                            "'recharge_time' INTEGER NOT NULL DEFAULT 0,  " +
                            "'recharge_click_time' INTEGER NOT NULL DEFAULT 0,  " +
                            "'card_current_priority' INTEGER NOT NULL DEFAULT 0,  " +
                            "'elapsed_real_create_time' INTEGER NOT NULL DEFAULT 0, " +
                            "'card_display_period' INTEGER NOT NULL DEFAULT 0, " +
                            "PRIMARY KEY('id'))"
            );
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both statements share one try block. If the first throws, the ADD COLUMN is skipped.
            // Any exception is only logged and not rethrown, so Room carries on as if this step
            // had succeeded.
            try {
                database.execSQL(MigrationSql.migration3To4Sql());
                // 添加 ignore_time 列
                database.execSQL(
                        "ALTER TABLE 'card_template' ADD COLUMN " +
                                "'ignore_time' INTEGER NOT NULL DEFAULT 0"
                );
            } catch (Exception e) {
                Logger.error("KolunRoomDatabase", "MIGRATION_10_11 error: " + e.getMessage());
            }
        }
    };

    /**
     * 向 card_template 表中添加一个名为 is_local 的 INTEGER 类型字段
     */
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // As in MIGRATION_10_11, a failure in the MigrationSql statement means is_local is
                // never added, and the error reaches only the log.
                database.execSQL(MigrationSql.migration11To12Sql());
                // 更新字段
                database.execSQL(
                        "ALTER TABLE 'card_template' ADD COLUMN " +
                                "'is_local' INTEGER NOT NULL DEFAULT 0"
                );
            } catch (Exception e) {
                Logger.error("KolunRoomDatabase", "MIGRATION_11_12 error: " + e.getMessage());
            }
        }
    };

    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The columns without NOT NULL (package_name, language_tag, content_uri, card_data and
            // card_layout) accept null. The integer columns fall back to 0.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS 'local_card' " +
                            "( 'id' INTEGER NOT NULL , " +
                            "'package_name' TEXT, " +
                            "'card_id' INTEGER NOT NULL DEFAULT 0,  " +
                            "'pack_id' INTEGER NOT NULL DEFAULT 0,  " +
                            "'content_id' INTEGER NOT NULL DEFAULT 0,  " +
                            "'update_period' INTEGER NOT NULL DEFAULT 0,  " +
                            "'next_update_time' INTEGER NOT NULL DEFAULT 0,  " +
                            "'language_tag' TEXT,  " +
                            "'content_uri' TEXT,  " +
                            "'card_data' TEXT, " +
                            "'card_layout' TEXT, " +
                            "PRIMARY KEY('id'))"
            );
        }
    };

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // If migration13To14Sql throws, is_smart_card is not added and the error is only
                // logged.
                database.execSQL(MigrationSql.migration13To14Sql());
                database.execSQL(
                        "ALTER TABLE " + "'card_template'" + " ADD COLUMN " +
                                "'is_smart_card' INTEGER NOT NULL DEFAULT 0"
                );
            } catch (Exception e) {
                Logger.error("KolunRoomDatabase", "MIGRATION_13_14 error: " + e.getMessage());
            }
        }
    };

    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                // The three statements run in order inside one try block, so a failure skips every
                // statement after it. For example, if adding card_show_value fails,
                // card_hide_value is not added either. Existing rows get '' in both new columns.
                database.execSQL(MigrationSql.migration14To15Sql());

                database.execSQL(
                        "ALTER TABLE " + "'card_template'" + " ADD COLUMN " +
                                "'card_show_value'" +" TEXT DEFAULT ''"
                );
                database.execSQL(
                        "ALTER TABLE " + "'card_template'" + " ADD COLUMN " +
                                "'card_hide_value'" +" TEXT DEFAULT ''"
                );
            } catch (Exception e) {
                Logger.error("KolunRoomDatabase", "MIGRATION_14_15 error: " + e.getMessage());
            }
        }
    };
}
