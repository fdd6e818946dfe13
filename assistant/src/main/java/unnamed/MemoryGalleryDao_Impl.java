/*
 * Keeps the memory gallery rows of memory_gallery in Room through one insertion adapter and one
 * deletion adapter, built once in the constructor. insert and delete each run in their own
 * transaction, which commits only when setTransactionSuccessful is reached. getAll fills a fresh
 * GalleryInfo through its setters for each row. All calls are synchronous on the calling thread.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over memory_gallery, keyed by card_id.
 */
public final class MemoryGalleryDao_Impl implements MemoryGalleryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<GalleryInfo> __insertionAdapterOfGalleryInfo;

  public final EntityDeletionOrUpdateAdapter<GalleryInfo> __deletionAdapterOfGalleryInfo;

  public MemoryGalleryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGalleryInfo = new EntityInsertionAdapter<GalleryInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a row that collides on a key overwrite the stored one, so inserting the
        // same card again updates it.
        return "INSERT OR REPLACE INTO `memory_gallery` (`album_id`,`card_id`,`mCardStatus`,`create_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GalleryInfo value) {
        // album_id may be absent, so a null album is bound as SQL NULL; the other three columns
        // are always numbers.
        if (value.getAlbumId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAlbumId());
        }
        // Placeholders 2 to 4 follow the INSERT's column order: card id, status, creation time.
        stmt.bindLong(2, value.getCardId());
        stmt.bindLong(3, value.getCardStatus());
        stmt.bindLong(4, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfGalleryInfo = new EntityDeletionOrUpdateAdapter<GalleryInfo>(__db) {
      @Override
      public String createQuery() {
        // Matching only on card_id means the other fields of the GalleryInfo passed to delete play
        // no part; any object with the right card id removes the row.
        return "DELETE FROM `memory_gallery` WHERE `card_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GalleryInfo value) {
        stmt.bindLong(1, value.getCardId());
      }
    };
  }

  @Override
  public void insert(final GalleryInfo galleryInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGalleryInfo.insert(galleryInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GalleryInfo galleryInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the card id and runs the DELETE; the finally below rolls back if it throws.
      __deletionAdapterOfGalleryInfo.handle(galleryInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GalleryInfo> getAll() {
    // Pooled query with no arguments, released with the cursor in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM memory_gallery", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
      // The status column's name is used exactly as the table declares it, mCardStatus.
      final int _cursorIndexOfCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mCardStatus");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final List<GalleryInfo> _result = new ArrayList<GalleryInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GalleryInfo _item = new GalleryInfo();
        _item.setAlbumId(_cursor.getString(_cursorIndexOfAlbumId));
        // card_id is read as an int although it is bound as a long; creation time stays a long.
        _item.setCardId(_cursor.getInt(_cursorIndexOfCardId));
        _item.setCardStatus(_cursor.getInt(_cursorIndexOfCardStatus));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters: each column maps to a String, int or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
