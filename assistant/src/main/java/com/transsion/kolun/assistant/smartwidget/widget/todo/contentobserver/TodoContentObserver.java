package com.transsion.kolun.assistant.smartwidget.widget.todo.contentobserver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;

import unnamed.Logger;

public class TodoContentObserver extends ContentObserver {

    public static final String TAG = "TodoContentObserver";

    public static final String TODO_CONTENT_URI = "content://com.transsion.notebook.noteprovider/todo_table";

    private static final String QUERY_SELECTION = "is_todo = ?";
    private static final String[] QUERY_SELECTION_ARG = {"0"};
    private static final String COLUMN_NAME_IS_TODO = "is_todo";

    private static final String CREATE_TIME_ORDER = "create_time desc";
    private static final String COLUMN_NAME_CREATE_TIME = "create_time";

    private final Context mContext;
    private final Handler mWorkHandler;
    private final IContentChange mIContentChange;

    public TodoContentObserver(Context context, Handler handler,
                               final Handler workHandler,
                               final IContentChange changeCallback) {
        super(handler);
        mContext = context;
        mWorkHandler = workHandler;
        mIContentChange = changeCallback;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Removing a pending run before posting folds a burst of notifications into one query, as
        // long as the earlier run has not started yet.
        mWorkHandler.removeCallbacks(mUpdateRunnable);
        mWorkHandler.post(mUpdateRunnable);
    }

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // 设置线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // All columns are returned because the projection is null, and the thread priority
                // set just above remains on the work thread after this run.
                Cursor cursor = mContext.getContentResolver().query(Uri.parse(TODO_CONTENT_URI),
                        null,
                        QUERY_SELECTION,
                        QUERY_SELECTION_ARG,
                        CREATE_TIME_ORDER);
                if (cursor != null) {
                    try {
                        mIContentChange.onContentChanged(cursor);
                    } finally {
                        // The cursor is closed even if the callback throws, and the isClosed check
                        // lets the callback close it itself.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Query or callback exceptions are only logged, and the next change notification
                // queries again.
                Logger.error(TAG, "query TODO_CONTENT_URI, ", e);
            }
        }
    };
}
