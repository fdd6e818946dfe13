package com.transsion.kolun.stub.theme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/*
 * Stand-in for the system theme app's "themes in use" provider that the widgets' ThemeManager
 * queries: it answers with the theme put in through apply (one row, theme_used_string_id, with
 * theme_apply_status 1) and tells observers of the theme uri when it changes.
 */
public class ThemeProviderStub extends ContentProvider {
    private static volatile String sAppliedTheme;

    /** Applies the theme of the given name and notifies the observers of uri. */
    public static void apply(Context context, Uri uri, String themeName) {
        sAppliedTheme = themeName;
        context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"theme_used_string_id", "theme_apply_status"});
        if (sAppliedTheme != null) {
            cursor.addRow(new Object[]{sAppliedTheme, 1});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
