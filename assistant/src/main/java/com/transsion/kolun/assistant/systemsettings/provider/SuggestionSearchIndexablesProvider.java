/*
 * Exposes two assistant screens to the system settings search as raw index entries, one per
 * screen, each naming an activity in this app. queryRawData builds IndexableRow objects through
 * addEntry, turns each into an array with toRow whose positions follow IndexColumns.columns, and
 * returns them in a MatrixCursor. The XML-resource and non-indexable-key queries return null, so
 * the raw rows are this provider's only index content.
 */
package com.transsion.kolun.assistant.systemsettings.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesProvider;

import com.transsion.kolun.assistant.systemsettings.R;
import com.transsion.kolun.assistant.systemsettings.SmartAccelerationActivity;
import com.transsion.kolun.assistant.systemsettings.SystemSettingsActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.IndexColumns;
import unnamed.IndexableRow;

public class SuggestionSearchIndexablesProvider extends SearchIndexablesProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        return null;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        return null;
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        // The cursor's columns come from IndexColumns.columns, so every array passed to addRow
        // must have that same length and order, which toRow keeps.
        MatrixCursor matrixCursor = new MatrixCursor(IndexColumns.columns);
        List<IndexableRow> rows = new ArrayList<>();
        // The application context is used both to look up the localized titles and, inside
        // addEntry, as the source of each row's target package.
        Context context = getContext().getApplicationContext();
        // The order of these calls sets the order of rows in the returned cursor: the intelligent
        // settings entry comes first, then smart acceleration.
        addEntry(context, rows, context.getString(R.string.intelligent_title),
                SystemSettingsActivity.class.getName(), "key_suggestion_settings",
                "com.android.settings.action.EXTRA_SETTINGS",
                "com.transsion.kolun.assistant.systemsettings.SystemSettingsActivity");
        addEntry(context, rows, context.getString(R.string.smart_acceleration),
                SmartAccelerationActivity.class.getName(), "key_acceleration_settings",
                "com.android.settings.action.EXTRA_SMARTACCELERATION",
                "com.transsion.kolun.assistant.systemsettings.SmartAccelerationActivity");
        for (IndexableRow row : rows) {
            matrixCursor.addRow(toRow(row));
        }
        return matrixCursor;
    }

    // Column 0 is left empty; the rest follow the order of IndexColumns.columns.
    public static Object[] toRow(IndexableRow row) {
        // Sizing the array from the column list means any column past index 13 stays null; a
        // column list shorter than 14 entries would make the writes below throw
        // ArrayIndexOutOfBoundsException.
        final Object[] values = new Object[IndexColumns.columns.length];
        values[1] = row.title;
        values[2] = row.summary;
        values[3] = row.keywords;
        values[4] = row.screenTitle;
        values[5] = row.iconResId;
        values[6] = row.titleAlt;
        values[7] = row.className;
        values[8] = row.summaryOn;
        values[9] = row.intentAction;
        values[10] = row.targetPackage;
        values[11] = row.targetClass;
        values[12] = row.key;
        values[13] = row.summaryOff;
        return values;
    }

    /**
     * Fills only the title, alternate title, class name, key, intent action and target fields;
     * summary, keywords, screen title and icon stay at whatever IndexableRow's constructor gives
     * them.
     */
    public final void addEntry(Context context, List<IndexableRow> entries, String title,
                          String className, String key,
                          String action, String targetClass) {
        IndexableRow entry = new IndexableRow(context);
        entry.title = title;
        entry.className = className;
        // titleAlt repeats the title, so both title columns carry the same text.
        entry.titleAlt = title;
        entry.key = key;
        entry.intentAction = action;
        // The target package is this app's own package, so the row's intent is aimed at
        // targetClass inside this app.
        entry.targetPackage = context.getPackageName();
        entry.targetClass = targetClass;
        entries.add(entry);
    }
}
