/*
 * Reads one story album row from the gallery's content provider and builds the intent that opens
 * that album. The constructor creates an AlbumProvider for a URI ending in the story ID and
 * connects it at once. getValues reconnects if needed and returns the first row, registerObserver
 * works only while connected, and close disconnects the provider.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;

public class StoryAlbumHelper {
    /** The gallery's broadcast to the assistant that it has made a new story album, named by EXTRA_STORY_ID. */
    public static final String ACTION_NEW_STORY_ALBUM = "transsion.gallery.intent.action.new.STORYALBUM";
    /**
     * Extra key carrying the story ID, used both by the incoming broadcast and by the open intent
     * built below.
     */
    public static final String EXTRA_STORY_ID = "media-story-id";

    public final AlbumProvider albumProvider;

    public StoryAlbumHelper(Context context, String storyID) {
        albumProvider = new AlbumProvider(context, storyID);
        albumProvider.connect();
    }

    public Intent createStoryAlbumIntent(String id) {
        Intent intent = new Intent();
        intent.setAction("transsion.gallery.intent.action.open.STORYALBUM");
        intent.setPackage("com.gallery20");
        intent.putExtra(EXTRA_STORY_ID, id);
        // NEW_TASK lets the intent start from a non-activity context; CLEAR_TASK used with it
        // clears any existing task for the target activity before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Returns null when the provider has no row or the query fails.
     */
    public ContentValues getValues() {
        if (!albumProvider.isConnected()) {
            albumProvider.connect();
        }
        return albumProvider.queryValues();
    }

    public boolean registerObserver(ContentSources.ContentProvider2.ContentObserver2 observer, Handler uiHandler) {
        // Unlike getValues, this does not reconnect: when disconnected it registers nothing and
        // returns false.
        if (albumProvider.isConnected()) {
            albumProvider.registerObserver(observer, uiHandler);
            return true;
        } else {
            return false;
        }
    }

    public void close() {
        albumProvider.disconnect();
    }

    public static class AlbumProvider extends ContentSources.ContentProvider2 {

        public AlbumProvider(Context context, String storyID) {
            // The story ID becomes the last path segment, so story 42 gives a URI ending in
            // /album/42.
            super(context, "com.gallery20", Uri.parse(
                    "content://com.gallery20.StoryAlbumProvider/album/" + storyID));
        }

        @Override
        public void registerObserver(ContentSources.ContentProvider2.ContentObserver2 observer, Handler uiHandler) throws IllegalArgumentException, IllegalStateException {
            super.registerObserver(observer, uiHandler);
        }

        public ContentValues queryValues() {
            ContentValues entityRow = null;
            Cursor entityCursor = null;
            try {
                entityCursor = getResolver().query(getUri(), null, null, null, null);
                // Only the first row is copied, and any further rows are ignored.
                if (entityCursor != null && entityCursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(entityCursor, values);
                    entityRow = values;
                }

            } catch (Exception e) {
                // Any query error is logged and swallowed, leaving the result null; the finally
                // block still closes the cursor.
                Logger.warn(tag, "Failed to query content " + e);
            } finally {
                if (entityCursor != null) {
                    entityCursor.close();
                }
            }
            return entityRow;
        }
    }

}
