// Stand-in for the gallery app's story album provider (authority com.gallery20.StoryAlbumProvider),
// which lives in another app. It keeps the albums inserted into it in memory and serves them the way
// the assistant reads them: content://com.gallery20.StoryAlbumProvider/album/<id> gives that album's
// row, /support gives one row whose "support" column says whether story albums are offered. When an album is
// added, it tells the assistant with the gallery's new-story-album broadcast (the album id in "media-story-id").
package com.gallery20;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoryAlbumProvider extends ContentProvider {
    public static final String AUTHORITY = "com.gallery20.StoryAlbumProvider";
    /** The column that names an album; the assistant keeps an album only while it matches the id asked for. */
    public static final String COLUMN_ALBUM_ID = "holiday_id";
    public static final String COLUMN_SUPPORT = "support";
    public static final String ACTION_NEW_STORY_ALBUM = "transsion.gallery.intent.action.new.STORYALBUM";
    public static final String EXTRA_STORY_ID = "media-story-id";
    private static final String ASSISTANT = "com.transsion.kolun.assistant";

    private final Map<String, ContentValues> mAlbums = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1 && COLUMN_SUPPORT.equals(segments.get(0))) {
            MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_SUPPORT});
            cursor.addRow(new Object[]{"true"});
            return cursor;
        }
        if (segments.size() != 2 || !"album".equals(segments.get(0))) {
            return null;
        }
        ContentValues album;
        synchronized (mAlbums) {
            album = mAlbums.get(segments.get(1));
        }
        if (album == null) {
            return new MatrixCursor(new String[]{COLUMN_ALBUM_ID});
        }
        List<String> columns = new ArrayList<>(album.keySet());
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = album.get(columns.get(i));
        }
        cursor.addRow(row);
        return cursor;
    }

    /** Adds or replaces the album named by the values' holiday_id; a new album is announced to the assistant. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String albumId = values == null ? null : values.getAsString(COLUMN_ALBUM_ID);
        if (albumId == null) {
            return null;
        }
        boolean added;
        synchronized (mAlbums) {
            added = mAlbums.put(albumId, new ContentValues(values)) == null;
        }
        Uri albumUri = Uri.parse("content://" + AUTHORITY + "/album/" + albumId);
        getContext().getContentResolver().notifyChange(albumUri, null);
        if (added) {
            getContext().sendBroadcast(new Intent(ACTION_NEW_STORY_ALBUM).setPackage(ASSISTANT)
                    .putExtra(EXTRA_STORY_ID, albumId));
        }
        return albumUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2) {
            return 0;
        }
        int count;
        synchronized (mAlbums) {
            count = mAlbums.remove(segments.get(1)) == null ? 0 : 1;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return insert(uri, values) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
