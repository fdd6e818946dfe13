/*
 * Shows upcoming to-do reminders in a widget, using the to-do table of a notebook content
 * provider. The constructor probes the provider on the work handler and then registers a content
 * observer on the main handler. Registering starts a refresh through the observer's onChange,
 * which hands a cursor to onContentChanged. That call parses unchecked items into mAllTodoList,
 * narrows them by time and by per-item click day into mCurrentShowList, and pushes that list to
 * the widget. Checkbox actions map to show-list indices; removing one marks the row done in the
 * provider and redraws.
 */
package com.transsion.kolun.assistant.smartwidget.widget.todo;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.util.SparseLongArray;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.bean.TodoItemInfo;
import com.transsion.kolun.assistant.smartwidget.widget.todo.contentobserver.IContentChange;
import com.transsion.kolun.assistant.smartwidget.widget.todo.contentobserver.TodoContentObserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import unnamed.Logger;
import unnamed.AlarmTimeUtil;

public class TodoWidgetPresenter implements IContentChange {
    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_IS_TODO = "is_todo";
    private static final String COLUMN_NAME_REMIND_TIME = "remind_time";
    private static final String COLUMN_NAME_TODO_CONTENT = "todo_content";
    /**
     * Delay in milliseconds before onScreenStateChanged retries registering the observer.
     */
    private static final int REG_DELAY_DURING = 2000;
    /**
     * 30 minutes in milliseconds (1,800,000), used both after the daily unlock and ahead of the
     * current time.
     */
    private static final long TIME_HALF_HOUR = 30 * 60 * 1000;
    private final TodoWidget mWidget;
    private TodoContentObserver mTodoContentObserver;
    /**
     * Set only after registerContentObserver succeeds; it guards against registering twice and
     * stops the screen-state retries.
     */
    private boolean isRegistered;
    private static final String TAG = "TodoWidgetPresenter";
    private final Handler mWorkHandler;
    private final Handler mMainHandler;
    private final Context mContext;
    private final Uri mUri;

    /**
     * Unchecked items that have a reminder time, taken from the last cursor; onContentChanged
     * locks this list while it rebuilds it.
     */
    private final List<TodoItemInfo> mAllTodoList = new ArrayList<>();
    /**
     * The displayed subset; checkbox actions address it by position 0, 1 or 2.
     */
    private final List<TodoItemInfo> mCurrentShowList = new ArrayList<>();
    private boolean isFirstInit = true;
    /**
     * True from startRefresh until onContentChanged finishes, so time ticks don't recompute from a
     * stale list meanwhile.
     */
    private final AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Indices queued by addRemoveQueue, without duplicates, until doRemoveQueue consumes them.
     */
    private final List<Integer> mRemoteQueue = new ArrayList<>();
    private boolean isFirstPresenter = false;
    private long mLastPresenterTime = 0;
    private long mLastClickTime = 0;
    /**
     * Maps item id to the time it was clicked, in milliseconds; filterClickList hides that item
     * for the rest of that calendar day.
     */
    private final SparseLongArray mClickSparseArray = new SparseLongArray();

    public TodoWidgetPresenter(Context context
            , Handler workHandler
            , TodoWidget widget) {
        mContext = context;
        mWorkHandler = workHandler;
        mWidget = widget;
        mUri = Uri.parse("content://com.transsion.notebook.noteprovider/todo_table");
        mMainHandler = new Handler(context.getMainLooper());

        // The provider probe runs on the work thread, and observer creation and registration are
        // then posted to the main thread.
        mWorkHandler.post(() -> {
                if (isContentObserverInit()) {
                    mMainHandler.post(this::initContentObserver);
                }
        });
    }

    private static final String QUERY_SELECTION =
            COLUMN_NAME_IS_TODO + " = ?";
    private static final String UPDATE_SELECTION =
            COLUMN_NAME_IS_TODO + " = ? and " + COLUMN_NAME_ID + " = ?";

    /**
     * Maps "_2" to index 1, "_3" to index 2 and any other string to 0; a null action throws from
     * the string switch.
     */
    private static int convertActionIndex(String action) {
        return switch (action) {
            case "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_2" -> 1;
            case "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_3" -> 2;
            default -> 0;
        };
    }

    private void filterClickList(List<TodoItemInfo> showList) {
        Log.i(TAG, "filterClickList showList: " + showList.toString());
        mCurrentShowList.clear();
        // SparseLongArray.get returns 0 for ids never clicked, so those are kept; a click made on
        // an earlier day also leaves the item visible.
        mCurrentShowList.addAll(showList.stream().filter(item -> {
            int id = item.getId();
            Log.i(TAG, "filterClickList id: " + id + ", click time: " + mClickSparseArray.get(id));
            if (mClickSparseArray.get(id) > 0) {
                 if (AlarmTimeUtil.isSameDay(mClickSparseArray.get(id)
                     , System.currentTimeMillis())) {
                    Log.i(TAG,id + " is clicked today");
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList()));

        Log.i(TAG, "filterClickList result: " + mCurrentShowList);
    }

    /**
     * On failure the observer is unregistered and nulled, so onTimeTickChange can build it again
     * once the provider is reachable.
     */
    private void initContentObserver() {
        try {
            if (mTodoContentObserver == null) {
                mTodoContentObserver = new TodoContentObserver(mContext, mMainHandler, mWorkHandler, this);
            }
            registerProvider();
        } catch (Exception e) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mTodoContentObserver);
            } catch (Exception e1) {
                Logger.e(TAG, "unregisterContentObserver", e1);
            }
            mTodoContentObserver = null;
            Logger.e(TAG, "registerContentProviderObservers", e);
        }
    }

    /**
     * Acquires and closes a client at once, only to test whether the provider for mUri is
     * available.
     */
    private boolean isContentObserverInit() {
        Logger.i(TAG, "isContentObserverInit: ");
        boolean flag = false;
        ContentProviderClient contentProviderClient =
                mContext.getContentResolver().acquireContentProviderClient(mUri);
        if (contentProviderClient != null) {
            flag = true;
            contentProviderClient.close();
        }
        return flag;
    }

    private boolean isValidContentUri() throws SecurityException {
        boolean isValid = false;
        // Lowers the priority of the calling thread for good, not just for this query.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Uri uri = Uri.parse("content://com.transsion.notebook.noteprovider/todo_table");
        // All rows are queried only to learn whether a cursor comes back; a SecurityException
        // reaches the caller.
        Cursor cursor = mContext.getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor != null) {
            isValid = true;
            cursor.close();
        }
        Logger.d(TAG, "isValidContentUri : " + isValid);
        return isValid;
    }

    /**
     * Consumes and closes the cursor, so callers must not read it afterwards.
     */
    private List<TodoItemInfo> queryTodoList(Cursor cursor) {
        int columnIndexId = cursor.getColumnIndex(COLUMN_NAME_ID);
        int columnIndexTodoContent = cursor.getColumnIndex(COLUMN_NAME_TODO_CONTENT);
        int columnIndexIsTodo = cursor.getColumnIndex(COLUMN_NAME_IS_TODO);
        int columnIndexRemindTime = cursor.getColumnIndex(COLUMN_NAME_REMIND_TIME);
        List<TodoItemInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(columnIndexId);
            String content = cursor.getString(columnIndexTodoContent);

            int checkedId = cursor.getInt(columnIndexIsTodo);
            boolean isCheck = checkedId != 0;
            long remindTime = cursor.getLong(columnIndexRemindTime);
            // Keep only unchecked items that have a reminder time
            if (!isCheck && remindTime > 0) {
                list.add(new TodoItemInfo(id
                        , content
                        , checkedId
                        , remindTime));
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Kept in a field so the same Runnable instance is posted on each retry.
     */
    private Runnable registerRunnable = () -> initContentObserver();

    private void registerProvider() {
        if (!isRegistered) {
            try {
                // Passing true also delivers changes for descendant URIs of the table.
                mContext.getContentResolver().registerContentObserver(
                        mUri, true, mTodoContentObserver);
                isRegistered = true;
                startRefresh();
            } catch (Exception e) {
                Logger.e(TAG, "registerProvider", e);
            }
        }
        Logger.i(TAG, "initContentObserver and startRefresh");
    }

    /**
     * An index past the end is ignored: with two shown items, index 2 returns at once. The item
     * leaves mCurrentShowList right away, before the provider update is posted.
     */
    private void removeByIndex(int removeIndex) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int listSize = mCurrentShowList.size();
        if (listSize <= removeIndex) {
            return;
        }

        TodoItemInfo item = mCurrentShowList.get(removeIndex);
        int id = item.getId();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_IS_TODO, 1);
        // Argument order follows UPDATE_SELECTION, so only a row still at is_todo 0 with this id
        // is set to 1.
        String[] args = { "0", String.valueOf(id) };
        mCurrentShowList.remove(item);

        mWorkHandler.post(() -> {
            try {
                if (isValidContentUri()) {
                    mContext.getContentResolver().update(
                            Uri.parse("content://com.transsion.notebook.noteprovider/todo_table")
                            , values, UPDATE_SELECTION, args);
                    // Redraws from mAllTodoList after the write; this runs only when the probe
                    // query returns a cursor.
                    updateCurrentDisplay();
                }
            } catch (SecurityException e) {
                Logger.e(TAG, "removeTodoItem", e);
            }
        });
    }

    private void startRefresh() {
        if (mTodoContentObserver != null) {
            // The flag is set before the synthetic onChange, so a tick arriving during the query
            // is skipped.
            isRefreshing.set(true);
            mTodoContentObserver.onChange(true);
        }
    }

    private void updateCurrentDisplay() {
        // The rebuild holds the mCurrentShowList lock; the widget call runs after the lock is
        // released.
        synchronized (mCurrentShowList) {
            filterClickList(filterDisplayList());
        }
        mWidget.updateTodoListUpdate(mCurrentShowList, isFirstInit);
    }

    public void addRemoveQueue(String action) {
        int removeIndex = convertActionIndex(action);
        if (!mRemoteQueue.contains(removeIndex)) {
            mRemoteQueue.add(removeIndex);
        }
    }
    /**
     * Calls removeByIndex at the smallest queued index once per entry. Each call removes an item
     * before the next, so later items shift into that slot: a queue of [2, 0] removes the items
     * first at positions 0 and 1.
     */
    public synchronized void doRemoveQueue() {
        if (mRemoteQueue.isEmpty()) {
            return;
        }
        mRemoteQueue.sort(Comparator.comparingInt(index -> index));
        int removeIndex = mRemoteQueue.get(0);
        int size = mRemoteQueue.size();
        Logger.i(TAG, "doRemoveQueue removeIndex " + removeIndex + " size " + size);
        for (int i = 0; i < size; i++) {
            removeByIndex(removeIndex);
        }
        mRemoteQueue.clear();
    }

    @Override
    public void onContentChanged(Cursor cursor) {
        synchronized (mAllTodoList) {
            Logger.d(TAG, "onContentChanged");
            List<TodoItemInfo> allList = queryTodoList(cursor);
            mAllTodoList.clear();
            mAllTodoList.addAll(allList);
            filterClickList(filterDisplayList());
            mWidget.updateTodoListUpdate(mCurrentShowList, isFirstInit);
            isFirstInit = false;
            isRefreshing.set(false);
        }
    }

    /**
     * Only the full list is cleared; the shown list stays until the next recompute.
     */
    public void onPackageUninstall() {
        synchronized (mAllTodoList) {
            mAllTodoList.clear();
        }
    }

    public void onScreenStateChanged() {
        if (isRegistered) {
            return;
        }
        // Registration is retried 2000 ms later only while the observer is not registered.
        mMainHandler.postDelayed(registerRunnable, REG_DELAY_DURING);
    }

    /**
     * Tries to create the observer while none exists and the provider is reachable. Otherwise it
     * recomputes only when there are items and no refresh is pending.
     */
    public void onTimeTickChange() {
        if (mTodoContentObserver == null && isContentObserverInit()) {
            Logger.i(TAG, "onTimeTickChange, initContentObserver");
            initContentObserver();
            return;
        }

        if (mAllTodoList.size() == 0
                || isRefreshing.get()) {
            return;
        }

        updateCurrentDisplay();
        isFirstInit = false;
    }

    /**
     * The first unlock of each day between hours 7 and 24 sets mLastPresenterTime and redraws.
     * When the day changes, the flag resets for the next unlock.
     */
    public void onUserPresent() {
        long now = System.currentTimeMillis();
        if (!AlarmTimeUtil.isSameDay(mLastPresenterTime, now)) {
            isFirstPresenter = false;
        }
        if (!isFirstPresenter
                && AlarmTimeUtil.isCurrentHourBetween(7, 24)) {
            Logger.d(TAG, "onUserPresent, isFirstPresenter time: " + now);
            mLastPresenterTime = now;
            isFirstPresenter = true;
            updateCurrentDisplay();
        }
    }

    public synchronized void removeTodoItem(String action) {
        int removeIndex = convertActionIndex(action);
        removeByIndex(removeIndex);
    }

    /**
     * Reminders already past are dropped, and the rest are sorted by reminder time, earliest
     * first.
     */
    public List<TodoItemInfo> filterDisplayList() {
        Logger.d(TAG, "filterDisplayList, mLastPresenterTime: " + mLastPresenterTime
                + ", " + mAllTodoList);
        List<TodoItemInfo> showList = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (TodoItemInfo item : mAllTodoList) {
            long reminderTime = item.getReminderTime();
            Logger.d(TAG, "item: " + item.toString()
                    + ", mLastPresenterTime: " + mLastPresenterTime
                    + ", mLastClickTime: " + mLastClickTime);
            if (reminderTime >= now) {
                // Within half an hour after the first unlock, without a click since then: show all of today's items
                boolean alreadyClick = mLastPresenterTime < now
                            && mLastPresenterTime + TIME_HALF_HOUR > now
                            && (mLastPresenterTime > mLastClickTime
                            || mLastPresenterTime + TIME_HALF_HOUR < mLastClickTime);
                if (alreadyClick) {
                    if (AlarmTimeUtil.isSameDay(now, reminderTime)) {
                        showList.add(item);
                    }
                } else if (now + TIME_HALF_HOUR >= reminderTime){
                    showList.add(item);
                }
            }
        }

        showList.sort(Comparator.comparingLong(TodoItemInfo::getReminderTime));

        Logger.d(TAG, "filterDisplayList, showList: " + showList);
        return showList;
    }

    /**
     * Stamps the current time on the first two shown items, and on the third in three-item mode.
     * It also sets mLastClickTime, which can end the after-unlock window in filterDisplayList; it
     * does not redraw.
     */
    public void markTodoAsClick() {
        if (!mCurrentShowList.isEmpty()) {
            long now = System.currentTimeMillis();
            mLastClickTime = now;
            TodoItemInfo item1 = mCurrentShowList.get(0);
            if(item1 != null) {
                int key1 = item1.getId();
                Log.i(TAG, "markTodoAsClick1: " + key1);
                mClickSparseArray.put(key1, now);
            }
            if (mCurrentShowList.size() > 1) {
                TodoItemInfo item2 = mCurrentShowList.get(1);
                if(item2 != null) {
                    int key2 = item2.getId();
                    Log.i(TAG, "markTodoAsClick2: " + key2);
                    mClickSparseArray.put(key2, now);
                }
            }
            if (CommonUtils.isThreeItemMode()
                    && (mCurrentShowList.size() > 2)) {
                TodoItemInfo item3 = mCurrentShowList.get(2);
                if(item3 != null) {
                    int key3 = item3.getId();
                    Log.i(TAG, "markTodoAsClick3: " + key3);
                    mClickSparseArray.put(item3.getId(), now);
                }
            }
        }
    }
}
