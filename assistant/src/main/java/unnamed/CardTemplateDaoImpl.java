/*
 * Maps CardEntity objects to and from rows of the card_template table through Room prepared
 * statements. Insert, update and delete use adapters built once in the constructor, each binding
 * entity fields to numbered placeholders in the same order as the columns named in its SQL; insert
 * and delete run inside one transaction per call. The two queries bind their arguments into a
 * pooled statement, read each column by name, and close the cursor and release the statement in a
 * finally block. Strings may be null; booleans are stored as 1 or 0.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardTemplateDaoImpl implements CardTemplateDao {
  /**
   * Database shared by every adapter and query; all statements and transactions run against it.
   */
  public final RoomDatabase db;

  /**
   * Inserts with INSERT OR REPLACE, so a row that conflicts on a unique key is replaced rather
   * than rejected.
   */
  public final EntityInsertionAdapter<CardEntity> insertAdapter;

  /**
   * Deletes by id only; the other fields of the entity are ignored.
   */
  public final EntityDeletionOrUpdateAdapter<CardEntity> deleteAdapter;

  /**
   * Rewrites all 18 columns of the row whose id matches, with id bound twice: once as a new value
   * and once in the WHERE clause.
   */
  public final EntityDeletionOrUpdateAdapter<CardEntity> updateAdapter;

  /**
   * Creates the three statement adapters once per DAO; each returns its fixed SQL from createQuery
   * for every call.
   */
  public CardTemplateDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<CardEntity>(db) {
      @Override
      public void bind(SupportSQLiteStatement statement, CardEntity entity) {
        // Placeholder numbers 1 to 18 must follow the column list in createQuery; moving one
        // binding without the other writes a value into the wrong column.
        statement.bindLong(1, entity.getId());
        // Nullable strings get bindNull, because bindString does not accept null.
        if (entity.getSupportBusiness() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSupportBusiness());
        }
        if (entity.getDataSource() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDataSource());
        }
        if (entity.getData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getData());
        }
        if (entity.getLayout() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLayout());
        }
        // card_id, pack_id and content_id come from primitive getters, so they are never bound as
        // NULL.
        statement.bindLong(6, entity.getCardId());
        statement.bindLong(7, entity.getPackId());
        statement.bindLong(8, entity.getContentId());
        if (entity.getLanguageTag() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLanguageTag());
        }
        if (entity.getTemplateSourceApk() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTemplateSourceApk());
        }
        // The times and ignore_time are bound as plain longs; a zero is stored as zero, unlike id.
        statement.bindLong(11, entity.getUpdateTime());
        statement.bindLong(12, entity.getCreateTime());
        if (entity.getCardPriority() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCardPriority());
        }
        statement.bindLong(14, entity.getIgnoreTime());
        // Booleans become 1 for true and 0 for false; readers treat any non-zero value as true.
        final int _tmp = entity.isLocal() ? 1 : 0;
        statement.bindLong(15, _tmp);
        final int _tmp_1 = entity.isSmartCard() ? 1 : 0;
        statement.bindLong(16, _tmp_1);
        if (entity.getCardShowValue() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCardShowValue());
        }
        if (entity.getCardHideValue() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCardHideValue());
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for the id, while any non-zero id is written as
        // given.
        return "INSERT OR REPLACE INTO `card_template` (`id`,`support_business`,`data_source`,`data`,`layout`,`card_id`,`pack_id`,`content_id`,`language_tag`,`template_source_apk`,`update_time`,`create_time`,`card_priority`,`ignore_time`,`is_local`,`is_smart_card`,`card_show_value`,`card_hide_value`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CardEntity>(db) {
      @Override
      public String createQuery() {
        // Matches on id alone; an entity whose id has no row deletes nothing and raises no error.
        return "DELETE FROM `card_template` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CardEntity>(db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and undo its changes instead of
        // replacing rows.
        return "UPDATE OR ABORT `card_template` SET `id` = ?,`support_business` = ?,`data_source` = ?,`data` = ?,`layout` = ?,`card_id` = ?,`pack_id` = ?,`content_id` = ?,`language_tag` = ?,`template_source_apk` = ?,`update_time` = ?,`create_time` = ?,`card_priority` = ?,`ignore_time` = ?,`is_local` = ?,`is_smart_card` = ?,`card_show_value` = ?,`card_hide_value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardEntity entity) {
        // Binds the same 18 values in the same order as the insert adapter, so a change to one
        // bind method must be mirrored in the other.
        statement.bindLong(1, entity.getId());
        if (entity.getSupportBusiness() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSupportBusiness());
        }
        if (entity.getDataSource() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDataSource());
        }
        if (entity.getData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getData());
        }
        if (entity.getLayout() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLayout());
        }
        statement.bindLong(6, entity.getCardId());
        statement.bindLong(7, entity.getPackId());
        statement.bindLong(8, entity.getContentId());
        if (entity.getLanguageTag() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLanguageTag());
        }
        if (entity.getTemplateSourceApk() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTemplateSourceApk());
        }
        statement.bindLong(11, entity.getUpdateTime());
        statement.bindLong(12, entity.getCreateTime());
        if (entity.getCardPriority() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCardPriority());
        }
        statement.bindLong(14, entity.getIgnoreTime());
        final int _tmp = entity.isLocal() ? 1 : 0;
        statement.bindLong(15, _tmp);
        final int _tmp_1 = entity.isSmartCard() ? 1 : 0;
        statement.bindLong(16, _tmp_1);
        if (entity.getCardShowValue() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCardShowValue());
        }
        if (entity.getCardHideValue() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCardHideValue());
        }
        // Parameter 19 is the WHERE id, taken from the same entity, so the update targets the row
        // with the entity's current id.
        statement.bindLong(19, entity.getId());
      }
    };
  }

  @Override
  public void insert(CardEntity... entities) {
    // Room rejects blocking calls made inside a suspending transaction; this check throws before
    // any work starts.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Runs the INSERT OR REPLACE once per entity in argument order; an empty array inserts
      // nothing but still commits an empty transaction.
      insertAdapter.insert(entities);
      // Marking success before endTransaction commits every insert together; if any insert throws,
      // this is skipped and the finally block rolls all of them back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the first row matching both card id and language, or null if none; further matches are
   * ignored.
   */
  @Override
  public CardEntity findByCardIdAndLanguage(long cardId, String language) {
    // Two placeholders: card id at index 1, language at index 2; acquire takes the argument count
    // so Room can hand out a pooled statement of that size.
    final String _sql = "SELECT * FROM card_template WHERE card_id = ? AND language_tag = ?";
    int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cardId);
    _argIndex = 2;
    // A null language binds NULL, and since = NULL is never true in SQL, the query then finds no
    // row and the method returns null.
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the cursor stays
    // open until the finally block below.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name so the mapping does not depend on the column order SELECT *
      // returns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfSupportBusiness = CursorUtil.getColumnIndex(_cursor, "support_business");
      final int _cursorIndexOfDataSource = CursorUtil.getColumnIndex(_cursor, "data_source");
      final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndex(_cursor, "layout");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndex(_cursor, "card_id");
      final int _cursorIndexOfPackId = CursorUtil.getColumnIndex(_cursor, "pack_id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndex(_cursor, "content_id");
      final int _cursorIndexOfLanguageTag = CursorUtil.getColumnIndex(_cursor, "language_tag");
      final int _cursorIndexOfTemplateSourceApk = CursorUtil.getColumnIndex(_cursor, "template_source_apk");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfCardPriority = CursorUtil.getColumnIndex(_cursor, "card_priority");
      final int _cursorIndexOfIgnoreTime = CursorUtil.getColumnIndex(_cursor, "ignore_time");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndex(_cursor, "is_local");
      final int _cursorIndexOfIsSmartCard = CursorUtil.getColumnIndex(_cursor, "is_smart_card");
      final int _cursorIndexOfCardShowValue = CursorUtil.getColumnIndex(_cursor, "card_show_value");
      final int _cursorIndexOfCardHideValue = CursorUtil.getColumnIndex(_cursor, "card_hide_value");
      // Assigned on both branches below, so every path ends with either a filled entity or null.
      final CardEntity _result;
      // Only the first row is read; moveToFirst is false on an empty result, which yields null.
      if (_cursor.moveToFirst()) {
        _result = new CardEntity();
        final int _tmpId;
        // id, pack_id and content_id are read as int while card_id and the two time columns and
        // ignore_time are read as long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSupportBusiness;
        if (_cursor.isNull(_cursorIndexOfSupportBusiness)) {
          _tmpSupportBusiness = null;
        } else {
          _tmpSupportBusiness = _cursor.getString(_cursorIndexOfSupportBusiness);
        }
        _result.setSupportBusiness(_tmpSupportBusiness);
        final String _tmpDataSource;
        if (_cursor.isNull(_cursorIndexOfDataSource)) {
          _tmpDataSource = null;
        } else {
          _tmpDataSource = _cursor.getString(_cursorIndexOfDataSource);
        }
        _result.setDataSource(_tmpDataSource);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _result.setData(_tmpData);
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        _result.setLayout(_tmpLayout);
        final long _tmpCardId;
        _tmpCardId = _cursor.getLong(_cursorIndexOfCardId);
        _result.setCardId(_tmpCardId);
        final int _tmpPackId;
        _tmpPackId = _cursor.getInt(_cursorIndexOfPackId);
        _result.setPackId(_tmpPackId);
        final int _tmpContentId;
        _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        _result.setContentId(_tmpContentId);
        final String _tmpLanguageTag;
        if (_cursor.isNull(_cursorIndexOfLanguageTag)) {
          _tmpLanguageTag = null;
        } else {
          _tmpLanguageTag = _cursor.getString(_cursorIndexOfLanguageTag);
        }
        _result.setLanguageTag(_tmpLanguageTag);
        final String _tmpTemplateSourceApk;
        if (_cursor.isNull(_cursorIndexOfTemplateSourceApk)) {
          _tmpTemplateSourceApk = null;
        } else {
          _tmpTemplateSourceApk = _cursor.getString(_cursorIndexOfTemplateSourceApk);
        }
        _result.setTemplateSourceApk(_tmpTemplateSourceApk);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpCardPriority;
        if (_cursor.isNull(_cursorIndexOfCardPriority)) {
          _tmpCardPriority = null;
        } else {
          _tmpCardPriority = _cursor.getString(_cursorIndexOfCardPriority);
        }
        _result.setCardPriority(_tmpCardPriority);
        final long _tmpIgnoreTime;
        _tmpIgnoreTime = _cursor.getLong(_cursorIndexOfIgnoreTime);
        _result.setIgnoreTime(_tmpIgnoreTime);
        final boolean _tmpLocal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        // Any non-zero stored value reads as true, so values other than 1 still count as true.
        _tmpLocal = _tmp != 0;
        _result.setLocal(_tmpLocal);
        final boolean _tmpIsSmartCard;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSmartCard);
        _tmpIsSmartCard = _tmp_1 != 0;
        _result.setSmartCard(_tmpIsSmartCard);
        final String _tmpCardShowValue;
        if (_cursor.isNull(_cursorIndexOfCardShowValue)) {
          _tmpCardShowValue = null;
        } else {
          _tmpCardShowValue = _cursor.getString(_cursorIndexOfCardShowValue);
        }
        _result.setCardShowValue(_tmpCardShowValue);
        final String _tmpCardHideValue;
        if (_cursor.isNull(_cursorIndexOfCardHideValue)) {
          _tmpCardHideValue = null;
        } else {
          _tmpCardHideValue = _cursor.getString(_cursorIndexOfCardHideValue);
        }
        _result.setCardHideValue(_tmpCardHideValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement back to Room's pool happen even when
      // mapping throws; the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes each entity by its id within one transaction, so either all deletions commit or, if
   * one throws, none do.
   */
  @Override
  public void delete(CardEntity... entities) {
    db.assertNotSuspendingTransaction();
    // Same transaction pattern as insert: commit only when every delete succeeds.
    db.beginTransaction();
    try {
      // Runs the DELETE once per entity.
      deleteAdapter.handleMultiple(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns every row with the given language in cursor order, or an empty list when none match; a
   * null language matches no row, as in findByCardIdAndLanguage.
   */
  @Override
  public List<CardEntity> findByLanguage(String language) {
    final String _sql = "SELECT * FROM card_template WHERE language_tag = ?";
    int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    final int _argIndex_1 = 1;
    if (language == null) {
      _statement.bindNull(_argIndex_1);
    } else {
      _statement.bindString(_argIndex_1, language);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfSupportBusiness = CursorUtil.getColumnIndex(_cursor, "support_business");
      final int _cursorIndexOfDataSource = CursorUtil.getColumnIndex(_cursor, "data_source");
      final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndex(_cursor, "layout");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndex(_cursor, "card_id");
      final int _cursorIndexOfPackId = CursorUtil.getColumnIndex(_cursor, "pack_id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndex(_cursor, "content_id");
      final int _cursorIndexOfLanguageTag = CursorUtil.getColumnIndex(_cursor, "language_tag");
      final int _cursorIndexOfTemplateSourceApk = CursorUtil.getColumnIndex(_cursor, "template_source_apk");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "update_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfCardPriority = CursorUtil.getColumnIndex(_cursor, "card_priority");
      final int _cursorIndexOfIgnoreTime = CursorUtil.getColumnIndex(_cursor, "ignore_time");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndex(_cursor, "is_local");
      final int _cursorIndexOfIsSmartCard = CursorUtil.getColumnIndex(_cursor, "is_smart_card");
      final int _cursorIndexOfCardShowValue = CursorUtil.getColumnIndex(_cursor, "card_show_value");
      final int _cursorIndexOfCardHideValue = CursorUtil.getColumnIndex(_cursor, "card_hide_value");
      // Presized to the row count; each loop pass builds a fresh entity, so no instance is shared
      // between list items.
      final List<CardEntity> _result = new ArrayList<CardEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the first call moves to row 0 and the loop ends
      // after the last.
      while (_cursor.moveToNext()) {
        final CardEntity _item;
        _item = new CardEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSupportBusiness;
        if (_cursor.isNull(_cursorIndexOfSupportBusiness)) {
          _tmpSupportBusiness = null;
        } else {
          _tmpSupportBusiness = _cursor.getString(_cursorIndexOfSupportBusiness);
        }
        _item.setSupportBusiness(_tmpSupportBusiness);
        final String _tmpDataSource;
        if (_cursor.isNull(_cursorIndexOfDataSource)) {
          _tmpDataSource = null;
        } else {
          _tmpDataSource = _cursor.getString(_cursorIndexOfDataSource);
        }
        _item.setDataSource(_tmpDataSource);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item.setData(_tmpData);
        final String _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfLayout)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = _cursor.getString(_cursorIndexOfLayout);
        }
        _item.setLayout(_tmpLayout);
        final long _tmpCardId;
        _tmpCardId = _cursor.getLong(_cursorIndexOfCardId);
        _item.setCardId(_tmpCardId);
        final int _tmpPackId;
        _tmpPackId = _cursor.getInt(_cursorIndexOfPackId);
        _item.setPackId(_tmpPackId);
        final int _tmpContentId;
        _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        _item.setContentId(_tmpContentId);
        final String _tmpLanguageTag;
        if (_cursor.isNull(_cursorIndexOfLanguageTag)) {
          _tmpLanguageTag = null;
        } else {
          _tmpLanguageTag = _cursor.getString(_cursorIndexOfLanguageTag);
        }
        _item.setLanguageTag(_tmpLanguageTag);
        final String _tmpTemplateSourceApk;
        if (_cursor.isNull(_cursorIndexOfTemplateSourceApk)) {
          _tmpTemplateSourceApk = null;
        } else {
          _tmpTemplateSourceApk = _cursor.getString(_cursorIndexOfTemplateSourceApk);
        }
        _item.setTemplateSourceApk(_tmpTemplateSourceApk);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpCardPriority;
        if (_cursor.isNull(_cursorIndexOfCardPriority)) {
          _tmpCardPriority = null;
        } else {
          _tmpCardPriority = _cursor.getString(_cursorIndexOfCardPriority);
        }
        _item.setCardPriority(_tmpCardPriority);
        final long _tmpIgnoreTime;
        _tmpIgnoreTime = _cursor.getLong(_cursorIndexOfIgnoreTime);
        _item.setIgnoreTime(_tmpIgnoreTime);
        final boolean _tmpLocal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _tmpLocal = _tmp != 0;
        _item.setLocal(_tmpLocal);
        final boolean _tmpIsSmartCard;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSmartCard);
        _tmpIsSmartCard = _tmp_1 != 0;
        _item.setSmartCard(_tmpIsSmartCard);
        final String _tmpCardShowValue;
        if (_cursor.isNull(_cursorIndexOfCardShowValue)) {
          _tmpCardShowValue = null;
        } else {
          _tmpCardShowValue = _cursor.getString(_cursorIndexOfCardShowValue);
        }
        _item.setCardShowValue(_tmpCardShowValue);
        final String _tmpCardHideValue;
        if (_cursor.isNull(_cursorIndexOfCardHideValue)) {
          _tmpCardHideValue = null;
        } else {
          _tmpCardHideValue = _cursor.getString(_cursorIndexOfCardHideValue);
        }
        _item.setCardHideValue(_tmpCardHideValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finishes or throws, so the cursor and pooled statement are released
      // on every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list of classes.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
