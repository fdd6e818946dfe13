/*
 * Adapts Android's Filter to a cursor-backed client. performFiltering runs the client's query for
 * the constraint and wraps the cursor and its row count in FilterResults. publishResults then
 * hands a new cursor back to the client.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {
    public FilterClient client;

    public interface FilterClient {
        /**
         * 同步调用数据库方式
         */
        Cursor runQuery(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);

        CharSequence convertToString(Cursor cursor);
    }

    public CursorFilter(FilterClient client) {
        this.client = client;
    }
    /**
     * A null cursor yields count 0 and null values, so publishResults leaves the client's cursor
     * as it is.
     */
    @Override public Filter.FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQuery(constraint);
        Filter.FilterResults results = new Filter.FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        Cursor oldCursor = client.getCursor();

        // The cursor is swapped only when the result is non-null and a different object from the
        // client's current cursor.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor) results.values);
        }
    }

    /**
     * resultValue must be a Cursor, or the cast throws ClassCastException.
     */
    @Override public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }
}
