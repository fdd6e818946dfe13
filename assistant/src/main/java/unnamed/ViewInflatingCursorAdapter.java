/*
 * Builds list item views for a cursor adapter by inflating fixed layout resources, one for normal
 * rows and one for dropdown rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewInflatingCursorAdapter extends CursorAdapterBase {
    public LayoutInflater inflater;
    public int dropdownLayoutResId;
    public int layoutResId;

    @Deprecated
    public ViewInflatingCursorAdapter(Context context, int resId, Cursor cursor, boolean shouldRequest) {
        super(context, cursor, shouldRequest);
        layoutResId = resId;
        dropdownLayoutResId = resId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates with the parent for layout parameters but without attaching, so the adapter's
        // caller adds the view.
        return inflater.inflate(layoutResId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropdownLayoutResId, parent, false);
    }
}
