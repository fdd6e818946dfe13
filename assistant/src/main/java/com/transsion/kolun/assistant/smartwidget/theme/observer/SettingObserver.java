/*
 * Watches a content URI and, for each change notification, queries that URI on a worker handler
 * and passes the resulting cursor to an ISettingChange callback. Notifications are delivered on
 * the observer handler given to the constructor, but the query always runs on the separate worker
 * handler.
 */
package com.transsion.kolun.assistant.smartwidget.theme.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import unnamed.Logger;

/**
 * <p>描述：系统设置观察者
 */
public class SettingObserver extends ContentObserver {
    private static final String TAG = "SettingObserver";
    private final Context mContext;
    private final ISettingChange mIContentChange;
    private final Handler mWorkHandler;
    /**
     * This runnable queries mContentUri and hands a non-null cursor to the callback. The cursor is
     * closed in finally once the callback returns, so the callback must read it at once and must
     * not keep it. Errors from the query or from the callback are only logged.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(mContentUri, null, null, null, null);
                if (cursor != null) {
                    mIContentChange.onContentChanged(cursor);
                }
            } catch (Exception e) {
                Logger.i(TAG, "get launcher setting error, info : " + e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    };
    private final Uri mContentUri;

    public SettingObserver(Context context, Handler observerHandler, Handler workerHandler, Uri contentUri, ISettingChange iContentChange) {
        super(observerHandler);
        mContext = context;
        mWorkHandler = workerHandler;
        mIContentChange = iContentChange;
        mContentUri = contentUri;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Removing a still-pending run before posting again merges a burst of notifications into a
        // single query.
        mWorkHandler.removeCallbacks(mUpdateRunnable);
        mWorkHandler.post(mUpdateRunnable);
    }

    public interface ISettingChange {
        void onContentChanged(Cursor cursor);
    }
}
