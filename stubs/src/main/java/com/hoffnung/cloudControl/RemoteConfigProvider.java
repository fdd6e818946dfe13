// Stand-in for the vendor cloud-control app's config provider (package com.hoffnung, authority
// com.hoffnung.cloudControl.RemoteConfigProvider), which lives in another app. It holds the configs it is
// given in memory: an insert on content://com.hoffnung.cloudControl.RemoteConfigProvider/config/<key> sets
// config <key> to the values' column <key> and tells the observers of that uri; a query on that uri answers
// one row with the column <key> holding the config (no row while the config is not set).
package com.hoffnung.cloudControl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigProvider extends ContentProvider {
    public static final String PACKAGE = "com.hoffnung";
    public static final String AUTHORITY = "com.hoffnung.cloudControl.RemoteConfigProvider";

    private final Map<String, String> mConfigs = new ConcurrentHashMap<>();

    /** The config key of content://AUTHORITY/config/<key>, or null for another uri. */
    private static String key(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 2 && "config".equals(segments.get(0)) ? segments.get(1) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = key(uri);
        if (key == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{key});
        String config = mConfigs.get(key);
        if (config != null) {
            cursor.addRow(new Object[]{config});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = key(uri);
        String config = key == null || values == null ? null : values.getAsString(key);
        if (config == null) {
            return null;
        }
        mConfigs.put(key, config);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
