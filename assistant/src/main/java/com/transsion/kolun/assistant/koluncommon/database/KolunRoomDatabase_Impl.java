/*
 * Extends the base database class for the AndroidX Room library. createOpenHelper() gives SQLite a
 * RoomOpenHelper whose delegate builds fifteen tables plus room_master_table, drops them, and
 * checks an existing file against the expected layouts before it is used. When the file opens,
 * onOpen() stores the handle in mDatabase, starts the invalidation tracker that
 * createInvalidationTracker() set up over the same fifteen names, and only then notifies
 * registered callbacks. The table list is repeated in createAllTables(), dropAllTables(),
 * onValidateSchema(), createInvalidationTracker() and clearAllTables(), and these five copies must
 * be kept in step.
 */
package com.transsion.kolun.assistant.koluncommon.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.SkillDao_Impl;
import unnamed.ExchangeRateDao;
import unnamed.PendingBatch;
import unnamed.ExchangeRateDao_Impl;
import unnamed.SkillConfigDao;
import unnamed.MemoryGalleryDao;
import unnamed.MemoryGalleryDao_Impl;
import unnamed.SkillDao;
import unnamed.CardTemplateDao;
import unnamed.LoanDao;
import unnamed.CardTemplateDaoImpl;
import unnamed.EntityDao;
import unnamed.CardWalletDaoImpl;
import unnamed.CardSwitchDao;
import unnamed.CardSwitchDao_Impl;
import unnamed.LocalCardDao_Impl;
import unnamed.LogisticsCardDao;
import unnamed.LogisticsCardDao_Impl;
import unnamed.TimeReminderDao_Impl;
import unnamed.SubscriptionDao;
import unnamed.SubscriptionDao_Impl;
import unnamed.CardEntityDao;
import unnamed.LocalCardDao;
import unnamed.LoanDaoImpl;
import unnamed.CardWalletDao;
import unnamed.TravelAlarmCardDao;
import unnamed.TravelAlarmCardDao_Impl;

/**
 * This is the concrete database for fifteen tables at schema version 15. It builds the open helper
 * that creates, drops and validates those tables. It also lists the tables for change tracking and
 * hands out one lazily built DAO per getter.
 */
public final class KolunRoomDatabase_Impl extends KolunRoomDatabase {
  /**
   * The DAO fields are volatile because the getters read them outside any lock. Each stays null
   * until its first getter call, and within this class it is then never replaced.
   */
  public volatile CardEntityDao _cardEntityDao;

  /**
   * Filled by getLoanDao() with a LoanDaoImpl. _cardEntityDao gets its own separate LoanDaoImpl,
   * so the two fields never share an instance.
   */
  public volatile LoanDao _loanDao;

  public volatile ExchangeRateDao _exchangeRateDao;

  public volatile MemoryGalleryDao _memoryGalleryDao;

  /**
   * Holds the CardTemplateDao created by getCardTemplateDao(). The logistics getter uses
   * _logisticsDao instead, so these two fields must not be swapped when either getter is edited.
   */
  public volatile CardTemplateDao _logisticsCardDao;

  /**
   * Holds the EntityDao that getEntityDao() creates. It is separate from _cardWalletDao, which
   * getCardWalletDao() fills with a CardWalletDaoImpl.
   */
  public volatile EntityDao _walletDao;

  public volatile SkillDao _skillDao;

  public volatile SubscriptionDao _birthdayDao;

  public volatile PendingBatch _skillConfigDao;

  public volatile LocalCardDao _localCardDao;

  public volatile TravelAlarmCardDao _travelAlarmCardDao;

  public volatile CardSwitchDao _cardSwitchDao;

  public volatile CardWalletDao _cardWalletDao;

  public volatile LogisticsCardDao _logisticsDao;

  /**
   * The tracker returned here only knows the listed table names. It does not watch anything until
   * onOpen() hands it the open database through internalInitInvalidationTracker(), so it stays
   * idle until the file opens.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are created with capacity 0 and stay empty.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These fifteen names must match the tables created in createAllTables(); observers asking about any other
    // name are rejected. Both maps are empty, meaning no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "card_entity", "loans", "memory_gallery", "card_birthday", "card_travel_alarm", "card_logistics", "card_template", "remote_config", "exchange_rate", "card_time_reminder", "subscription", "skill_entity", "skill_config", "card_wallet", "local_card");
  }

  /**
   * Builds the helper in three steps: wrap the delegate in a RoomOpenHelper, describe the file
   * with the context and name taken from configuration, then let the configured factory create the
   * helper. Every create, open, migrate and validate event for the file reaches the delegate
   * through that wrapper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 15 is the schema version handed to RoomOpenHelper, and the first string passed after
    // this delegate must equal the value that createAllTables() writes into room_master_table. If any table
    // below changes, the version and that string have to change with it and a migration has to
    // exist, or an existing file fails the check on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      // RoomOpenHelper runs this on a brand-new file, and again after dropAllTables() when tables
      // are rebuilt destructively. The same statements therefore have to work both on an empty
      // file and on one whose entity tables were just dropped.
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // createAllTables() only adds what is missing. IF NOT EXISTS makes a rerun on a partly built file
        // harmless, but it never alters a table that already exists, so a changed column needs a
        // migration. Every statement here must agree column for column with the TableInfo that onValidateSchema()
        // builds for the same table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_entity` (`card_id` INTEGER NOT NULL, `card_switch` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
        // loans.id is a plain INTEGER key without AUTOINCREMENT, so the caller supplies it.
        // repayment_date, cleared_time and status_interval are NOT NULL with no DEFAULT, so an
        // insert that leaves any of them out fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `loans` (`id` INTEGER NOT NULL, `repayment_date` INTEGER NOT NULL, `repayment_amount` TEXT, `lender` TEXT, `tail_number` TEXT, `repayment_status` TEXT, `cleared_time` INTEGER NOT NULL, `status_interval` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The primary key is card_id, not the first column album_id. Each card_id has one gallery
        // row, and a second insert with the same card_id collides with the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `memory_gallery` (`album_id` TEXT, `card_id` INTEGER NOT NULL, `mCardStatus` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
        // birthday_token is NOT NULL even though birthday_id is the key. onValidateSchema() marks both columns as
        // non-null to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_birthday` (`birthday_token` TEXT NOT NULL, `birthday_id` INTEGER NOT NULL, `name` TEXT, `birthday` TEXT, `friend_belong` TEXT, `link` TEXT, `ignore_state` INTEGER NOT NULL, `ignore_year` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `data_from` TEXT, PRIMARY KEY(`birthday_id`))");
        // The key here is a TEXT id declared NOT NULL, so rows are looked up by a caller-chosen
        // string. Inserting a second row with the same id collides with the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_travel_alarm` (`id` TEXT NOT NULL, `arrival_city` TEXT, `alarm_set` INTEGER NOT NULL, `alarm_uri` TEXT, `recommend_time` INTEGER NOT NULL, `alarm_id_in_clock` INTEGER NOT NULL, `card_create_time` INTEGER NOT NULL, `notification_send` INTEGER NOT NULL, `alarm_flight_start_date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // bill_code is the TEXT key, so there is one row per bill code. notification_send has the
        // same name as the column in card_travel_alarm, but the two tables are independent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_logistics` (`bill_code` TEXT NOT NULL, `bill_status` TEXT, `track_message` TEXT, `track_time` TEXT, `notification_send` INTEGER NOT NULL, PRIMARY KEY(`bill_code`))");
        // The DEFAULT clauses here reappear as "''" and "0" in onValidateSchema(). Editing a default on only one
        // side makes validation fail. Because id is AUTOINCREMENT, ids of deleted rows are not
        // handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `support_business` TEXT DEFAULT '', `data_source` TEXT DEFAULT '', `data` TEXT DEFAULT '', `layout` TEXT, `card_id` INTEGER NOT NULL, `pack_id` INTEGER NOT NULL, `content_id` INTEGER NOT NULL, `language_tag` TEXT, `template_source_apk` TEXT, `update_time` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER NOT NULL, `card_priority` TEXT, `ignore_time` INTEGER NOT NULL DEFAULT 0, `is_local` INTEGER NOT NULL DEFAULT 0, `is_smart_card` INTEGER NOT NULL DEFAULT 0, `card_show_value` TEXT DEFAULT '', `card_hide_value` TEXT DEFAULT '')");
        // Nothing makes config unique: each insert gets a new AUTOINCREMENT id, so the same config
        // name can appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remote_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config` TEXT, `value` TEXT)");
        // There is one row per currency pair. USD to EUR and EUR to USD are separate rows, while a
        // second USD to EUR row collides with the composite key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exchange_rate` (`base_currency` TEXT NOT NULL, `target_currency` TEXT NOT NULL, `money` REAL NOT NULL, `exchange_rate` REAL NOT NULL, PRIMARY KEY(`base_currency`, `target_currency`))");
        // Only id is NOT NULL. The four TEXT columns accept NULL, and the mixed-case name
        // originalDate must be written the same way in onValidateSchema().
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_time_reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `originalDate` TEXT, `rule` TEXT, `country` TEXT)");
        // card_id is not unique here, unlike memory_gallery where it is the key, so several
        // subscription rows can share one card_id. data and isSubscribe fall back to '' and 0 when
        // an insert omits them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `card_id` INTEGER NOT NULL, `data` TEXT DEFAULT '', `isSubscribe` INTEGER NOT NULL DEFAULT 0, `language` TEXT)");
        // skill_exposure_times and skill_times are NOT NULL with no DEFAULT, so every insert must
        // give both. id is a TEXT key chosen by the caller.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skill_entity` (`id` TEXT NOT NULL, `skill_package_name` TEXT, `skill_exposure_times` INTEGER NOT NULL, `skill_action` TEXT, `skill_content` TEXT, `skill_times` INTEGER NOT NULL, `skill_queue_id` TEXT, PRIMARY KEY(`id`))");
        // Same shape as remote_config: an AUTOINCREMENT id and two nullable TEXT columns, with no
        // constraint against repeated package names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skill_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `package_name` TEXT)");
        // id has no AUTOINCREMENT, so callers supply it, and a repeated id collides with the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_wallet` (`id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `elapsed_real_create_time` INTEGER NOT NULL, `recharge_time` INTEGER NOT NULL, `recharge_click_time` INTEGER NOT NULL, `card_current_priority` INTEGER NOT NULL, `card_display_period` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Five integer columns are NOT NULL DEFAULT 0. For example, an insert that names only
        // package_name stores 0 in card_id, pack_id, content_id, update_period and
        // next_update_time instead of failing the NOT NULL check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_card` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `card_id` INTEGER NOT NULL DEFAULT 0, `pack_id` INTEGER NOT NULL DEFAULT 0, `content_id` INTEGER NOT NULL DEFAULT 0, `update_period` INTEGER NOT NULL DEFAULT 0, `language_tag` TEXT, `content_uri` TEXT, `card_data` TEXT, `card_layout` TEXT, `next_update_time` INTEGER NOT NULL DEFAULT 0)");
        // room_master_table is not in the tracker list, dropAllTables() or clearAllTables(). It
        // therefore survives both, and its single row is rewritten by the INSERT OR REPLACE below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This keeps exactly one row at id 42. OR REPLACE overwrites that row when createAllTables() runs again
        // instead of adding a second one. The quoted string must stay identical to the first
        // string given to RoomOpenHelper, because the stored row is compared with it when the file
        // is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7f6c144c9e1b1f846732d6983a03321')");
      }

      // Room's destructive path calls this and then createAllTables(). Because room_master_table
      // is never dropped here, the hash row is refreshed by that later INSERT OR REPLACE rather
      // than recreated from nothing.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // No table has foreign keys, since every ForeignKey set in onValidateSchema() is empty, so the drop order
        // does not matter. IF EXISTS lets this run on a file where some tables were never created.
        // All tables are dropped before any callback in mCallbacks is handed _db.
        _db.execSQL("DROP TABLE IF EXISTS `card_entity`");
        // A table named in createAllTables() but missing from this list would keep its old layout
        // through a destructive rebuild, because CREATE TABLE IF NOT EXISTS leaves it alone, and
        // it would then fail onValidateSchema().
        _db.execSQL("DROP TABLE IF EXISTS `loans`");
        _db.execSQL("DROP TABLE IF EXISTS `memory_gallery`");
        _db.execSQL("DROP TABLE IF EXISTS `card_birthday`");
        _db.execSQL("DROP TABLE IF EXISTS `card_travel_alarm`");
        _db.execSQL("DROP TABLE IF EXISTS `card_logistics`");
        _db.execSQL("DROP TABLE IF EXISTS `card_template`");
        _db.execSQL("DROP TABLE IF EXISTS `remote_config`");
        _db.execSQL("DROP TABLE IF EXISTS `exchange_rate`");
        _db.execSQL("DROP TABLE IF EXISTS `card_time_reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `subscription`");
        _db.execSQL("DROP TABLE IF EXISTS `skill_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `skill_config`");
        _db.execSQL("DROP TABLE IF EXISTS `card_wallet`");
        _db.execSQL("DROP TABLE IF EXISTS `local_card`");
        // When mCallbacks is null, only the drops take place.
        if (KolunRoomDatabase_Impl.this.mCallbacks != null) {
          // The bound _size is read once before the first call, and callbacks are visited by index
          // in list order.
          for (int _i = 0, _size = KolunRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // Each callback gets the same _db after the tables are already gone, so a callback
            // sees the empty file before createAllTables() rebuilds it.
            KolunRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Room calls this after createAllTables() on a new file, so callbacks here run against
      // tables that already exist but hold no rows.
      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        // When mCallbacks is null, this does nothing. Otherwise each callback receives onCreate(_db) in list order.
        if (KolunRoomDatabase_Impl.this.mCallbacks != null) {
          // Same index loop as in dropAllTables(), with the size read once.
          for (int _i = 0, _size = KolunRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            KolunRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // This runs on every open, not only the first, so mDatabase and the tracker are set again
      // for each new handle.
      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // Keep the opened database and start invalidation tracking on it before notifying callbacks.
        KolunRoomDatabase_Impl.this.mDatabase = _db;
        // This prepares the tracker built in createInvalidationTracker() to work on _db. Without
        // it, writes to the fifteen tables would not reach observers.
        KolunRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // Callbacks in mCallbacks receive _db only after both steps above have run on it, so moving this loop
        // earlier would reverse that order.
        if (KolunRoomDatabase_Impl.this.mCallbacks != null) {
          // Callbacks are visited in list order, each with the same handle that was just stored in
          // mDatabase.
          for (int _i = 0, _size = KolunRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            KolunRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // No work is done after migrations; onPreMigrate() is the only migration hook with a body.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      // Runs before any migration step touches the file.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration. None of the statements in
        // createAllTables() create triggers, so a file built only by them has none for this call
        // to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's expected schema with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Tables are checked in the same order createAllTables() creates them, and the first mismatch returns at
        // once, so only that table is reported. Each Column lists the name, the SQL type, whether
        // NOT NULL applies, the place in the primary key (0 when outside it) and the default as
        // SQL text. For example, card_id here is INTEGER, non-null, key place 1, with no default.
        final HashMap<String, TableInfo.Column> _columnsCardEntity = new HashMap<String, TableInfo.Column>(2);
        // card_id gets key place 1 because it is the only column in PRIMARY KEY(`card_id`), while
        // card_switch is outside the key and gets 0.
        _columnsCardEntity.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 1, null, 1));
        _columnsCardEntity.put("card_switch", new TableInfo.Column("card_switch", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardEntity = new TableInfo("card_entity", _columnsCardEntity, _foreignKeysCardEntity, _indicesCardEntity);
        // read() looks the table up in _db. A table that is absent comes back with no columns, so
        // it compares unequal and the report shows an empty Found layout.
        final TableInfo _existingCardEntity = TableInfo.read(_db, "card_entity");
        // RoomOpenHelper treats a false result as a failed open, so one mismatched column in any
        // table stops the database from being used.
        if (!_infoCardEntity.equals(_existingCardEntity)) {
          // The message names the table and the entity class it maps to, then prints the expected
          // and found layouts so the differing column can be compared.
          return new RoomOpenHelper.ValidationResult(false, "card_entity(com.transsion.kolun.assistant.common.components.database.entity.CardEntityInfo).\n"
                  + " Expected:\n" + _infoCardEntity + "\n"
                  + " Found:\n" + _existingCardEntity);
        }
        // The presize of 8 equals the column count of loans. Only id is in the key, at place 1.
        final HashMap<String, TableInfo.Column> _columnsLoans = new HashMap<String, TableInfo.Column>(8);
        _columnsLoans.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLoans.put("repayment_date", new TableInfo.Column("repayment_date", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("repayment_amount", new TableInfo.Column("repayment_amount", "TEXT", false, 0, null, 1));
        _columnsLoans.put("lender", new TableInfo.Column("lender", "TEXT", false, 0, null, 1));
        _columnsLoans.put("tail_number", new TableInfo.Column("tail_number", "TEXT", false, 0, null, 1));
        _columnsLoans.put("repayment_status", new TableInfo.Column("repayment_status", "TEXT", false, 0, null, 1));
        _columnsLoans.put("cleared_time", new TableInfo.Column("cleared_time", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("status_interval", new TableInfo.Column("status_interval", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoans = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoans = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoans = new TableInfo("loans", _columnsLoans, _foreignKeysLoans, _indicesLoans);
        final TableInfo _existingLoans = TableInfo.read(_db, "loans");
        if (!_infoLoans.equals(_existingLoans)) {
          return new RoomOpenHelper.ValidationResult(false, "loans(com.transsion.kolun.assistant.common.components.database.entity.LoanInfo).\n"
                  + " Expected:\n" + _infoLoans + "\n"
                  + " Found:\n" + _existingLoans);
        }
        // card_id is at key place 1 even though album_id is listed first, matching PRIMARY
        // KEY(`card_id`). album_id is nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsMemoryGallery = new HashMap<String, TableInfo.Column>(4);
        _columnsMemoryGallery.put("album_id", new TableInfo.Column("album_id", "TEXT", false, 0, null, 1));
        _columnsMemoryGallery.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 1, null, 1));
        _columnsMemoryGallery.put("mCardStatus", new TableInfo.Column("mCardStatus", "INTEGER", true, 0, null, 1));
        _columnsMemoryGallery.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemoryGallery = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemoryGallery = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemoryGallery = new TableInfo("memory_gallery", _columnsMemoryGallery, _foreignKeysMemoryGallery, _indicesMemoryGallery);
        final TableInfo _existingMemoryGallery = TableInfo.read(_db, "memory_gallery");
        if (!_infoMemoryGallery.equals(_existingMemoryGallery)) {
          return new RoomOpenHelper.ValidationResult(false, "memory_gallery(com.transsion.kolun.assistant.common.components.database.entity.GalleryInfo).\n"
                  + " Expected:\n" + _infoMemoryGallery + "\n"
                  + " Found:\n" + _existingMemoryGallery);
        }
        final HashMap<String, TableInfo.Column> _columnsCardBirthday = new HashMap<String, TableInfo.Column>(10);
        _columnsCardBirthday.put("birthday_token", new TableInfo.Column("birthday_token", "TEXT", true, 0, null, 1));
        // birthday_id holds key place 1, while birthday_token, though non-null, has place 0
        // because it is not in the key.
        _columnsCardBirthday.put("birthday_id", new TableInfo.Column("birthday_id", "INTEGER", true, 1, null, 1));
        _columnsCardBirthday.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCardBirthday.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
        _columnsCardBirthday.put("friend_belong", new TableInfo.Column("friend_belong", "TEXT", false, 0, null, 1));
        _columnsCardBirthday.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsCardBirthday.put("ignore_state", new TableInfo.Column("ignore_state", "INTEGER", true, 0, null, 1));
        _columnsCardBirthday.put("ignore_year", new TableInfo.Column("ignore_year", "INTEGER", true, 0, null, 1));
        _columnsCardBirthday.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsCardBirthday.put("data_from", new TableInfo.Column("data_from", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardBirthday = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardBirthday = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardBirthday = new TableInfo("card_birthday", _columnsCardBirthday, _foreignKeysCardBirthday, _indicesCardBirthday);
        final TableInfo _existingCardBirthday = TableInfo.read(_db, "card_birthday");
        if (!_infoCardBirthday.equals(_existingCardBirthday)) {
          return new RoomOpenHelper.ValidationResult(false, "card_birthday(com.transsion.kolun.assistant.common.components.database.entity.BirthdayInfo).\n"
                  + " Expected:\n" + _infoCardBirthday + "\n"
                  + " Found:\n" + _existingCardBirthday);
        }
        final HashMap<String, TableInfo.Column> _columnsCardTravelAlarm = new HashMap<String, TableInfo.Column>(9);
        // The key column here is TEXT rather than INTEGER, and its type string must stay "TEXT" to
        // match the CREATE statement.
        _columnsCardTravelAlarm.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCardTravelAlarm.put("arrival_city", new TableInfo.Column("arrival_city", "TEXT", false, 0, null, 1));
        _columnsCardTravelAlarm.put("alarm_set", new TableInfo.Column("alarm_set", "INTEGER", true, 0, null, 1));
        _columnsCardTravelAlarm.put("alarm_uri", new TableInfo.Column("alarm_uri", "TEXT", false, 0, null, 1));
        _columnsCardTravelAlarm.put("recommend_time", new TableInfo.Column("recommend_time", "INTEGER", true, 0, null, 1));
        _columnsCardTravelAlarm.put("alarm_id_in_clock", new TableInfo.Column("alarm_id_in_clock", "INTEGER", true, 0, null, 1));
        _columnsCardTravelAlarm.put("card_create_time", new TableInfo.Column("card_create_time", "INTEGER", true, 0, null, 1));
        _columnsCardTravelAlarm.put("notification_send", new TableInfo.Column("notification_send", "INTEGER", true, 0, null, 1));
        _columnsCardTravelAlarm.put("alarm_flight_start_date", new TableInfo.Column("alarm_flight_start_date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardTravelAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardTravelAlarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardTravelAlarm = new TableInfo("card_travel_alarm", _columnsCardTravelAlarm, _foreignKeysCardTravelAlarm, _indicesCardTravelAlarm);
        final TableInfo _existingCardTravelAlarm = TableInfo.read(_db, "card_travel_alarm");
        if (!_infoCardTravelAlarm.equals(_existingCardTravelAlarm)) {
          return new RoomOpenHelper.ValidationResult(false, "card_travel_alarm(com.transsion.kolun.assistant.common.components.database.entity.TravelAlarmCardInfo).\n"
                  + " Expected:\n" + _infoCardTravelAlarm + "\n"
                  + " Found:\n" + _existingCardTravelAlarm);
        }
        final HashMap<String, TableInfo.Column> _columnsCardLogistics = new HashMap<String, TableInfo.Column>(5);
        // bill_code is TEXT at key place 1, matching PRIMARY KEY(`bill_code`). The other three
        // TEXT columns are nullable.
        _columnsCardLogistics.put("bill_code", new TableInfo.Column("bill_code", "TEXT", true, 1, null, 1));
        _columnsCardLogistics.put("bill_status", new TableInfo.Column("bill_status", "TEXT", false, 0, null, 1));
        _columnsCardLogistics.put("track_message", new TableInfo.Column("track_message", "TEXT", false, 0, null, 1));
        _columnsCardLogistics.put("track_time", new TableInfo.Column("track_time", "TEXT", false, 0, null, 1));
        _columnsCardLogistics.put("notification_send", new TableInfo.Column("notification_send", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardLogistics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardLogistics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardLogistics = new TableInfo("card_logistics", _columnsCardLogistics, _foreignKeysCardLogistics, _indicesCardLogistics);
        final TableInfo _existingCardLogistics = TableInfo.read(_db, "card_logistics");
        if (!_infoCardLogistics.equals(_existingCardLogistics)) {
          return new RoomOpenHelper.ValidationResult(false, "card_logistics(com.transsion.kolun.assistant.common.components.database.entity.LogisticsCardInfo).\n"
                  + " Expected:\n" + _infoCardLogistics + "\n"
                  + " Found:\n" + _existingCardLogistics);
        }
        // The capacity of 18 equals the column count. The sizes in onValidateSchema() only presize the maps and
        // do not limit how many columns fit.
        final HashMap<String, TableInfo.Column> _columnsCardTemplate = new HashMap<String, TableInfo.Column>(18);
        // Column has no field for AUTOINCREMENT, so this check cannot tell whether id was declared
        // with it. Only type, nullability, key place and default are compared.
        _columnsCardTemplate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // "''" is the SQL text of the default, copied from DEFAULT '' in createAllTables(). The quotes are part
        // of the value being compared.
        _columnsCardTemplate.put("support_business", new TableInfo.Column("support_business", "TEXT", false, 0, "''", 1));
        _columnsCardTemplate.put("data_source", new TableInfo.Column("data_source", "TEXT", false, 0, "''", 1));
        _columnsCardTemplate.put("data", new TableInfo.Column("data", "TEXT", false, 0, "''", 1));
        _columnsCardTemplate.put("layout", new TableInfo.Column("layout", "TEXT", false, 0, null, 1));
        _columnsCardTemplate.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 0, null, 1));
        _columnsCardTemplate.put("pack_id", new TableInfo.Column("pack_id", "INTEGER", true, 0, null, 1));
        _columnsCardTemplate.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, null, 1));
        _columnsCardTemplate.put("language_tag", new TableInfo.Column("language_tag", "TEXT", false, 0, null, 1));
        _columnsCardTemplate.put("template_source_apk", new TableInfo.Column("template_source_apk", "TEXT", false, 0, null, 1));
        // update_time carries the default "0" to match DEFAULT 0, whereas create_time on the next
        // line has none and must always be supplied.
        _columnsCardTemplate.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1));
        _columnsCardTemplate.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsCardTemplate.put("card_priority", new TableInfo.Column("card_priority", "TEXT", false, 0, null, 1));
        _columnsCardTemplate.put("ignore_time", new TableInfo.Column("ignore_time", "INTEGER", true, 0, "0", 1));
        _columnsCardTemplate.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0, "0", 1));
        _columnsCardTemplate.put("is_smart_card", new TableInfo.Column("is_smart_card", "INTEGER", true, 0, "0", 1));
        _columnsCardTemplate.put("card_show_value", new TableInfo.Column("card_show_value", "TEXT", false, 0, "''", 1));
        _columnsCardTemplate.put("card_hide_value", new TableInfo.Column("card_hide_value", "TEXT", false, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardTemplate = new TableInfo("card_template", _columnsCardTemplate, _foreignKeysCardTemplate, _indicesCardTemplate);
        final TableInfo _existingCardTemplate = TableInfo.read(_db, "card_template");
        if (!_infoCardTemplate.equals(_existingCardTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "card_template(com.transsion.kolun.assistant.common.components.database.entity.CardTemplateEntity).\n"
                  + " Expected:\n" + _infoCardTemplate + "\n"
                  + " Found:\n" + _existingCardTemplate);
        }
        // remote_config has three columns, and only id is non-null and in the key.
        final HashMap<String, TableInfo.Column> _columnsRemoteConfig = new HashMap<String, TableInfo.Column>(3);
        _columnsRemoteConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRemoteConfig.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, 1));
        _columnsRemoteConfig.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRemoteConfig = new TableInfo("remote_config", _columnsRemoteConfig, _foreignKeysRemoteConfig, _indicesRemoteConfig);
        final TableInfo _existingRemoteConfig = TableInfo.read(_db, "remote_config");
        if (!_infoRemoteConfig.equals(_existingRemoteConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "remote_config(com.transsion.kolun.assistant.common.components.database.entity.RemoteConfigEntity).\n"
                  + " Expected:\n" + _infoRemoteConfig + "\n"
                  + " Found:\n" + _existingRemoteConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsExchangeRate = new HashMap<String, TableInfo.Column>(4);
        // Key places 1 and 2 follow the order in PRIMARY KEY(`base_currency`, `target_currency`)
        // from createAllTables(), and this order must stay the same on both sides.
        _columnsExchangeRate.put("base_currency", new TableInfo.Column("base_currency", "TEXT", true, 1, null, 1));
        _columnsExchangeRate.put("target_currency", new TableInfo.Column("target_currency", "TEXT", true, 2, null, 1));
        // Both amount columns use the SQL type REAL and are non-null, so an insert without money
        // or exchange_rate fails.
        _columnsExchangeRate.put("money", new TableInfo.Column("money", "REAL", true, 0, null, 1));
        _columnsExchangeRate.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExchangeRate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExchangeRate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExchangeRate = new TableInfo("exchange_rate", _columnsExchangeRate, _foreignKeysExchangeRate, _indicesExchangeRate);
        final TableInfo _existingExchangeRate = TableInfo.read(_db, "exchange_rate");
        if (!_infoExchangeRate.equals(_existingExchangeRate)) {
          return new RoomOpenHelper.ValidationResult(false, "exchange_rate(com.transsion.kolun.assistant.common.components.database.entity.ExchangeCardInfo).\n"
                  + " Expected:\n" + _infoExchangeRate + "\n"
                  + " Found:\n" + _existingExchangeRate);
        }
        final HashMap<String, TableInfo.Column> _columnsCardTimeReminder = new HashMap<String, TableInfo.Column>(5);
        // Only id is non-null here, and the other four columns use null for both nullability and
        // default.
        _columnsCardTimeReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCardTimeReminder.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsCardTimeReminder.put("originalDate", new TableInfo.Column("originalDate", "TEXT", false, 0, null, 1));
        _columnsCardTimeReminder.put("rule", new TableInfo.Column("rule", "TEXT", false, 0, null, 1));
        _columnsCardTimeReminder.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardTimeReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardTimeReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardTimeReminder = new TableInfo("card_time_reminder", _columnsCardTimeReminder, _foreignKeysCardTimeReminder, _indicesCardTimeReminder);
        final TableInfo _existingCardTimeReminder = TableInfo.read(_db, "card_time_reminder");
        if (!_infoCardTimeReminder.equals(_existingCardTimeReminder)) {
          return new RoomOpenHelper.ValidationResult(false, "card_time_reminder(com.transsion.kolun.assistant.common.components.database.entity.TimeReminderEntity).\n"
                  + " Expected:\n" + _infoCardTimeReminder + "\n"
                  + " Found:\n" + _existingCardTimeReminder);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(5);
        _columnsSubscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubscription.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 0, null, 1));
        // "''" and "0" here mirror DEFAULT '' and DEFAULT 0 in the subscription CREATE statement,
        // so changing one side alone fails validation.
        _columnsSubscription.put("data", new TableInfo.Column("data", "TEXT", false, 0, "''", 1));
        _columnsSubscription.put("isSubscribe", new TableInfo.Column("isSubscribe", "INTEGER", true, 0, "0", 1));
        _columnsSubscription.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscription = new TableInfo("subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final TableInfo _existingSubscription = TableInfo.read(_db, "subscription");
        if (!_infoSubscription.equals(_existingSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription(com.transsion.kolun.assistant.common.components.database.entity.SubscriptionEntity).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription);
        }
        final HashMap<String, TableInfo.Column> _columnsSkillEntity = new HashMap<String, TableInfo.Column>(7);
        // id is TEXT at key place 1, and the two counters are non-null INTEGER columns with no
        // default.
        _columnsSkillEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSkillEntity.put("skill_package_name", new TableInfo.Column("skill_package_name", "TEXT", false, 0, null, 1));
        _columnsSkillEntity.put("skill_exposure_times", new TableInfo.Column("skill_exposure_times", "INTEGER", true, 0, null, 1));
        _columnsSkillEntity.put("skill_action", new TableInfo.Column("skill_action", "TEXT", false, 0, null, 1));
        _columnsSkillEntity.put("skill_content", new TableInfo.Column("skill_content", "TEXT", false, 0, null, 1));
        _columnsSkillEntity.put("skill_times", new TableInfo.Column("skill_times", "INTEGER", true, 0, null, 1));
        _columnsSkillEntity.put("skill_queue_id", new TableInfo.Column("skill_queue_id", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkillEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkillEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkillEntity = new TableInfo("skill_entity", _columnsSkillEntity, _foreignKeysSkillEntity, _indicesSkillEntity);
        final TableInfo _existingSkillEntity = TableInfo.read(_db, "skill_entity");
        if (!_infoSkillEntity.equals(_existingSkillEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "skill_entity(com.transsion.kolun.assistant.common.components.database.entity.SkillAppInfo).\n"
                  + " Expected:\n" + _infoSkillEntity + "\n"
                  + " Found:\n" + _existingSkillEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsSkillConfig = new HashMap<String, TableInfo.Column>(3);
        // skill_config is checked with the same three-column layout as remote_config, but under
        // its own table name.
        _columnsSkillConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSkillConfig.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsSkillConfig.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkillConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkillConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkillConfig = new TableInfo("skill_config", _columnsSkillConfig, _foreignKeysSkillConfig, _indicesSkillConfig);
        final TableInfo _existingSkillConfig = TableInfo.read(_db, "skill_config");
        if (!_infoSkillConfig.equals(_existingSkillConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "skill_config(com.transsion.kolun.assistant.common.components.database.entity.SkillConfigEntity).\n"
                  + " Expected:\n" + _infoSkillConfig + "\n"
                  + " Found:\n" + _existingSkillConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsCardWallet = new HashMap<String, TableInfo.Column>(7);
        // All seven wallet columns are non-null INTEGER with no default, and only id is in the
        // key.
        _columnsCardWallet.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCardWallet.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsCardWallet.put("elapsed_real_create_time", new TableInfo.Column("elapsed_real_create_time", "INTEGER", true, 0, null, 1));
        _columnsCardWallet.put("recharge_time", new TableInfo.Column("recharge_time", "INTEGER", true, 0, null, 1));
        _columnsCardWallet.put("recharge_click_time", new TableInfo.Column("recharge_click_time", "INTEGER", true, 0, null, 1));
        _columnsCardWallet.put("card_current_priority", new TableInfo.Column("card_current_priority", "INTEGER", true, 0, null, 1));
        _columnsCardWallet.put("card_display_period", new TableInfo.Column("card_display_period", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardWallet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardWallet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardWallet = new TableInfo("card_wallet", _columnsCardWallet, _foreignKeysCardWallet, _indicesCardWallet);
        final TableInfo _existingCardWallet = TableInfo.read(_db, "card_wallet");
        if (!_infoCardWallet.equals(_existingCardWallet)) {
          return new RoomOpenHelper.ValidationResult(false, "card_wallet(com.transsion.kolun.assistant.common.components.database.entity.WalletEntity).\n"
                  + " Expected:\n" + _infoCardWallet + "\n"
                  + " Found:\n" + _existingCardWallet);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalCard = new HashMap<String, TableInfo.Column>(11);
        _columnsLocalCard.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLocalCard.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        // The five "0" defaults in local_card must match the five DEFAULT 0 clauses in its CREATE
        // statement, column for column.
        _columnsLocalCard.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 0, "0", 1));
        _columnsLocalCard.put("pack_id", new TableInfo.Column("pack_id", "INTEGER", true, 0, "0", 1));
        _columnsLocalCard.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, "0", 1));
        _columnsLocalCard.put("update_period", new TableInfo.Column("update_period", "INTEGER", true, 0, "0", 1));
        _columnsLocalCard.put("language_tag", new TableInfo.Column("language_tag", "TEXT", false, 0, null, 1));
        _columnsLocalCard.put("content_uri", new TableInfo.Column("content_uri", "TEXT", false, 0, null, 1));
        _columnsLocalCard.put("card_data", new TableInfo.Column("card_data", "TEXT", false, 0, null, 1));
        _columnsLocalCard.put("card_layout", new TableInfo.Column("card_layout", "TEXT", false, 0, null, 1));
        _columnsLocalCard.put("next_update_time", new TableInfo.Column("next_update_time", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCard = new TableInfo("local_card", _columnsLocalCard, _foreignKeysLocalCard, _indicesLocalCard);
        final TableInfo _existingLocalCard = TableInfo.read(_db, "local_card");
        if (!_infoLocalCard.equals(_existingLocalCard)) {
          return new RoomOpenHelper.ValidationResult(false, "local_card(com.transsion.kolun.assistant.common.components.database.entity.LocalCardEntity).\n"
                  + " Expected:\n" + _infoLocalCard + "\n"
                  + " Found:\n" + _existingLocalCard);
        }
        // This is reached only when all fifteen tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a7f6c144c9e1b1f846732d6983a03321", "7dfd7fc9073a5f234d75e5e92d876053");
    // The helper is built around _openCallback, so open and create events for the file pass
    // through RoomOpenHelper to the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqlHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from configuration, so the concrete SQLite helper is chosen by whoever
    // built the configuration, not by this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqlHelperConfiguration);
    return _helper;
  }

  /**
   * Returns a map with fourteen keys, one per DAO getter in this class. Each value is the
   * converter list reported by the class that the matching getter builds.
   */
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // This maps each DAO type to the converter classes it needs. All entries are rebuilt
    // on every call.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value must come from the same class the matching getter builds. CardEntityDao pairs
    // with LoanDaoImpl because getCardEntityDao constructs a LoanDaoImpl. Likewise EntityDao pairs with
    // TimeReminderDao_Impl, PendingBatch with SkillConfigDao, and LocalCardDao with LocalCardDao_Impl.
    _typeConvertersMap.put(CardEntityDao.class, LoanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LoanDao.class, LoanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EntityDao.class, TimeReminderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExchangeRateDao.class, ExchangeRateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MemoryGalleryDao.class, MemoryGalleryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDao_Impl.getRequiredConverters());
    // CardTemplateDao and PendingBatch take their lists from emptyClassList() and
    // getEmptyClassList() instead of getRequiredConverters(). Whatever those methods return is
    // stored as is.
    _typeConvertersMap.put(CardTemplateDao.class, CardTemplateDaoImpl.emptyClassList());
    _typeConvertersMap.put(CardWalletDao.class, CardWalletDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SkillDao.class, SkillDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CardSwitchDao.class, CardSwitchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingBatch.class, SkillConfigDao.getEmptyClassList());
    _typeConvertersMap.put(LocalCardDao.class, LocalCardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogisticsCardDao.class, LogisticsCardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TravelAlarmCardDao.class, TravelAlarmCardDao_Impl.getRequiredConverters());
    // A fresh HashMap is returned each time, so a caller that changes it does not affect later
    // calls.
    return _typeConvertersMap;
  }

  @Override
  public ExchangeRateDao getExchangeRateDao() {
    // This is double-checked creation. The unlocked read is the fast path once the DAO exists. The
    // second check under the lock stops two threads that race here from each building an instance.
    // The field is volatile so a thread that skips the lock still sees a fully built object. Every
    // getter locks on this, so the first creation of different DAOs happens one at a time.
    if (_exchangeRateDao != null) {
      return _exchangeRateDao;
    } else {
      synchronized(this) {
        if(_exchangeRateDao == null) {
          // The DAO is given this database, so its queries run through the same open helper and
          // transactions as the rest of the class.
          _exchangeRateDao = new ExchangeRateDao_Impl(this);
        }
        // The field is read again inside the lock, so a thread that waited here returns the
        // instance another thread just built.
        return _exchangeRateDao;
      }
    }
  }

  @Override
  public CardTemplateDao getCardTemplateDao() {
    // This getter keeps its CardTemplateDaoImpl in _logisticsCardDao.
    if (_logisticsCardDao != null) {
      return _logisticsCardDao;
    } else {
      synchronized(this) {
        if(_logisticsCardDao == null) {
          _logisticsCardDao = new CardTemplateDaoImpl(this);
        }
        return _logisticsCardDao;
      }
    }
  }

  /**
   * getLoanDao() and getCardEntityDao() both build a LoanDaoImpl but keep them in separate fields,
   * so the two getters return different instances.
   */
  @Override
  public LoanDao getLoanDao() {
    if (_loanDao != null) {
      return _loanDao;
    } else {
      synchronized(this) {
        if(_loanDao == null) {
          _loanDao = new LoanDaoImpl(this);
        }
        return _loanDao;
      }
    }
  }

  @Override
  public CardEntityDao getCardEntityDao() {
    // _cardEntityDao is built as LoanDaoImpl, the same class getRequiredTypeConverters() pairs with CardEntityDao.
    if (_cardEntityDao != null) {
      return _cardEntityDao;
    } else {
      synchronized(this) {
        if(_cardEntityDao == null) {
          // This instance is separate from the one in _loanDao, even though both come from
          // LoanDaoImpl.
          _cardEntityDao = new LoanDaoImpl(this);
        }
        return _cardEntityDao;
      }
    }
  }

  /**
   * Same double-checked pattern: the first caller builds TravelAlarmCardDao_Impl under the lock,
   * and later callers take the field directly.
   */
  @Override
  public TravelAlarmCardDao getTravelAlarmCardDao() {
    if (_travelAlarmCardDao != null) {
      return _travelAlarmCardDao;
    } else {
      synchronized(this) {
        if(_travelAlarmCardDao == null) {
          _travelAlarmCardDao = new TravelAlarmCardDao_Impl(this);
        }
        return _travelAlarmCardDao;
      }
    }
  }

  /**
   * Builds MemoryGalleryDao_Impl once. The lock on this is shared with every other getter, so a
   * first call here can wait behind another getter's first call.
   */
  @Override
  public MemoryGalleryDao getMemoryGalleryDao() {
    if (_memoryGalleryDao != null) {
      return _memoryGalleryDao;
    } else {
      synchronized(this) {
        if(_memoryGalleryDao == null) {
          _memoryGalleryDao = new MemoryGalleryDao_Impl(this);
        }
        return _memoryGalleryDao;
      }
    }
  }

  @Override
  public SubscriptionDao getSubscriptionDao() {
    // _birthdayDao holds the SubscriptionDao, built as SubscriptionDao_Impl.
    if (_birthdayDao != null) {
      return _birthdayDao;
    } else {
      synchronized(this) {
        if(_birthdayDao == null) {
          _birthdayDao = new SubscriptionDao_Impl(this);
        }
        return _birthdayDao;
      }
    }
  }

  @Override
  public PendingBatch getPendingBatch() {
    // _skillConfigDao holds the PendingBatch, built as SkillConfigDao.
    if (_skillConfigDao != null) {
      return _skillConfigDao;
    } else {
      synchronized(this) {
        if(_skillConfigDao == null) {
          _skillConfigDao = new SkillConfigDao(this);
        }
        return _skillConfigDao;
      }
    }
  }

  /**
   * Builds SkillDao_Impl on first use and returns the same instance on every later call.
   */
  @Override
  public SkillDao getSkillDao() {
    if (_skillDao != null) {
      return _skillDao;
    } else {
      synchronized(this) {
        if(_skillDao == null) {
          _skillDao = new SkillDao_Impl(this);
        }
        return _skillDao;
      }
    }
  }

  @Override
  public EntityDao getEntityDao() {
    // _walletDao holds the EntityDao, built as TimeReminderDao_Impl.
    if (_walletDao != null) {
      return _walletDao;
    } else {
      synchronized(this) {
        if(_walletDao == null) {
          _walletDao = new TimeReminderDao_Impl(this);
        }
        return _walletDao;
      }
    }
  }

  @Override
  public LocalCardDao getLocalCardDao() {
    // _localCardDao holds the LocalCardDao, built as LocalCardDao_Impl.
    if (_localCardDao != null) {
      return _localCardDao;
    } else {
      synchronized(this) {
        if(_localCardDao == null) {
          _localCardDao = new LocalCardDao_Impl(this);
        }
        return _localCardDao;
      }
    }
  }

  /**
   * Builds CardSwitchDao_Impl once, following the same check, lock and recheck order as the other
   * getters.
   */
  @Override
  public CardSwitchDao getCardSwitchDao() {
    if (_cardSwitchDao != null) {
      return _cardSwitchDao;
    } else {
      synchronized(this) {
        if(_cardSwitchDao == null) {
          _cardSwitchDao = new CardSwitchDao_Impl(this);
        }
        return _cardSwitchDao;
      }
    }
  }

  /**
   * Fills _cardWalletDao with a CardWalletDaoImpl. _walletDao, despite its name, belongs to
   * getEntityDao().
   */
  @Override
  public CardWalletDao getCardWalletDao() {
    if (_cardWalletDao != null) {
      return _cardWalletDao;
    } else {
      synchronized(this) {
        if(_cardWalletDao == null) {
          _cardWalletDao = new CardWalletDaoImpl(this);
        }
        return _cardWalletDao;
      }
    }
  }

  /**
   * Uses _logisticsDao, not _logisticsCardDao, which getCardTemplateDao() owns.
   */
  @Override
  public LogisticsCardDao getLogisticsCardDao() {
    if (_logisticsDao != null) {
      return _logisticsDao;
    } else {
      synchronized(this) {
        if(_logisticsDao == null) {
          _logisticsDao = new LogisticsCardDao_Impl(this);
        }
        return _logisticsDao;
      }
    }
  }

  /**
   * Empties the rows of all fifteen entity tables in one transaction but keeps the tables
   * themselves, and room_master_table is not touched.
   */
  @Override
  public void clearAllTables() {
    // Room's base class rejects this call on the main thread, so callers must run it on a
    // background thread.
    super.assertNotMainThread();
    // Getting the writable database can open the file, which runs the onOpen() path above before
    // any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE without WHERE removes every row, and the deletes run in the same order the tables
      // are created.
      _db.execSQL("DELETE FROM `card_entity`");
      _db.execSQL("DELETE FROM `loans`");
      _db.execSQL("DELETE FROM `memory_gallery`");
      _db.execSQL("DELETE FROM `card_birthday`");
      _db.execSQL("DELETE FROM `card_travel_alarm`");
      _db.execSQL("DELETE FROM `card_logistics`");
      // DELETE keeps SQLite's AUTOINCREMENT counter. For example, if the last card_template id was
      // 57, the first insert after clearing gets 58, not 1. The same holds for every AUTOINCREMENT
      // table here.
      _db.execSQL("DELETE FROM `card_template`");
      _db.execSQL("DELETE FROM `remote_config`");
      _db.execSQL("DELETE FROM `exchange_rate`");
      _db.execSQL("DELETE FROM `card_time_reminder`");
      _db.execSQL("DELETE FROM `subscription`");
      _db.execSQL("DELETE FROM `skill_entity`");
      _db.execSQL("DELETE FROM `skill_config`");
      _db.execSQL("DELETE FROM `card_wallet`");
      _db.execSQL("DELETE FROM `local_card`");
      // This is reached only if all fifteen deletes succeed. If any one throws, it is skipped and
      // endTransaction() rolls back, so either every table is emptied or none is.
      super.setTransactionSuccessful();
    } finally {
      // Commits when setTransactionSuccessful() ran, and rolls back otherwise.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // this one ended but the outer one is still active, so the step is skipped.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file and returns the pages freed by the deletes. It sits in finally,
        // so it runs after a rollback as well as after a commit.
        _db.execSQL("VACUUM");
      }
    }
  }
}
