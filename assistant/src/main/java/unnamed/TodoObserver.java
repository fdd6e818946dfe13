package unnamed;

import android.content.AsyncQueryHandler;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches one notebook table and, on each change, queries it again through the card's query
 * handler; the result comes back to the card under this observer's token.
 */
public class TodoObserver extends ContentObserver {
    private final String mName;
    private final int mToken;
    private final AsyncQueryHandler mQueryHandler;
    private final Uri mUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private String mSortOrder;

    public TodoObserver(String name, int token, Handler handler, AsyncQueryHandler queryHandler, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(handler);
        this.mName = name;
        this.mToken = token;
        this.mQueryHandler = queryHandler;
        this.mUri = uri;
        this.mProjection = projection;
        this.mSelection = selection;
        this.mSelectionArgs = selectionArgs;
        this.mSortOrder = sortOrder;
    }

    /**
     * The notebook's sort order has been read: the list is queried again in that order.
     */
    public void setSortOrder(String sortOrder) {
        this.mSortOrder = sortOrder;
        onChange(true);
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.d(mName, "onChange, query " + mUri);
        mQueryHandler.startQuery(mToken, null, mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
    }
}
