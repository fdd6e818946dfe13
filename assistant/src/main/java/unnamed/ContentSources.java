/*
 * Wraps one content provider uri of another app. connect checks through the package manager that
 * some provider answers for the uri's authority. registerObserver turns platform ContentObserver
 * callbacks into ContentObserver2 calls and records each wrapper per listener, so disconnect can
 * unregister every one.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Data read from another app's content provider.
 */
public final class ContentSources {
    private ContentSources() {
    }

    /**
     * One provider uri of another app. connect() succeeds only while a provider answers for the
     * uri's authority; observers registered through it are dropped again on disconnect().
     */
    public static class ContentProvider2 {
        public final String tag;
        private final Context mContext;
        private final String mPackageName;
        private final Uri mUri;
        /**
         * Maps each listener to the platform observer made for it, under this map's own lock, so
         * registering the same listener again replaces its wrapper.
         */
        private final Map<ContentObserver2, ContentObserver> mObservers = new HashMap<>();
        /**
         * Volatile so isConnected on another thread sees the latest connect or disconnect result.
         */
        private volatile boolean mConnected;

        /**
         * Called on the registering handler when the data behind the uri changed.
         */
        public interface ContentObserver2 {
            void onConfigChanged();
        }

        public ContentProvider2(Context context, String packageName, Uri uri) {
            mContext = context;
            mPackageName = packageName;
            mUri = uri;
            tag = getClass().getSimpleName();
        }

        public boolean connect() {
            // Only records whether a provider resolves right now; nothing is bound or queried, and
            // the flag stays true until disconnect.
            mConnected = isAvailable();
            return mConnected;
        }

        public void disconnect() {
            synchronized (mObservers) {
                for (ContentObserver observer : mObservers.values()) {
                    getResolver().unregisterContentObserver(observer);
                }
                mObservers.clear();
            }
            mConnected = false;
        }

        public boolean isConnected() {
            return mConnected;
        }

        public boolean isAvailable() {
            // Non-null when any installed provider answers for the authority; mPackageName plays
            // no part here.
            return mContext.getPackageManager().resolveContentProvider(mUri.getAuthority(), 0) != null;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public ContentResolver getResolver() {
            return mContext.getContentResolver();
        }

        public Uri getUri() {
            return mUri;
        }

        public ContentResolver getContentResolver() {
            return getResolver();
        }

        public Uri getBaseUri() {
            return mUri;
        }

        public void registerObserver(ContentObserver2 observer, Handler uiHandler) {
            // onChange runs on uiHandler's thread and drops selfChange; changes to descendant uris
            // also reach the listener (see the true flag below).
            ContentObserver contentObserver = new ContentObserver(uiHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    observer.onConfigChanged();
                }
            };
            synchronized (mObservers) {
                // put returns the previous wrapper for an equal listener; unregistering it keeps
                // each change from calling that listener twice.
                ContentObserver old = mObservers.put(observer, contentObserver);
                if (old != null) {
                    getResolver().unregisterContentObserver(old);
                }
            }
            getResolver().registerContentObserver(mUri, true, contentObserver);
        }
    }
}
