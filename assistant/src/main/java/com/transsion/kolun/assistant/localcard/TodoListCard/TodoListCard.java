package com.transsion.kolun.assistant.localcard.TodoListCard;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AlarmTimeUtil;
import unnamed.BaseCard;
import unnamed.DebugConfig;
import unnamed.Logger;
import unnamed.TodoCardDataUtil;
import unnamed.TodoItem;
import unnamed.TodoObserver;
import unnamed.TodoTrackEvent;
import unnamed.TrackerManager;

@Keep
public class TodoListCard extends BaseCard {
    /**
     * Tokens 0 to 4 tag the async queries and handleQueryMsg dispatches on them; 0 has no branch
     * there, so a result carrying it is dropped.
     */
    public static final int ALL_CONTENT_CHANGE_QUERY_TOKEN = 0;
    private static final String COLUMN_NAME_CONTROL_KEY = "event_key";
    private static final String COLUMN_NAME_CREATE_TIME = "create_time";
    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_IS_TODO = "is_todo";
    private static final String COLUMN_NAME_REMIND_TIME = "remind_time";
    private static final String COLUMN_NAME_TODO_CONTENT = "todo_content";
    private static final String COLUMN_NAME_TODO_ORDER = "event_value";
    public static final int CONTENT_CHANGE_QUERY_TOKEN = 1;
    private static final String CONTENT_URI = "content://com.transsion.notebook.noteprovider/todo_table";
    private static final String CREATE_TIME_ORDER = "create_time desc";
    private static final String ORDER_CONTENT_URI = "content://com.transsion.notebook.noteprovider/config_table";
    private static final String ORDER_QUERY_SELECTION = "event_key = ?";
    public static final int ORDER_QUERY_TOKEN = 2;
    /**
     * Used with the argument "0" to select rows whose is_todo is 0; removeTodoItem sets that
     * column to 1 to complete an item.
     */
    private static final String QUERY_SELECTION = "is_todo = ?";
    public static final int REGISTER_CONTENT_VALIDATION_QUERY_TOKEN = 3;
    public static final int REGISTER_ORDER_VALIDATION_QUERY_TOKEN = 4;
    private static final String REMIND_TIME_ORDER = "remind_time desc";
    private static final String TAG = "TodoListCard";
    private static final String TODO_ORDER_FLAG = "todo_order";
    /**
     * Matching only rows still at is_todo 0 means completing an already-completed or unknown id
     * updates zero rows.
     */
    private static final String UPDATE_SELECTION = "is_todo = ? and _id = ?";
    private TodoObserver mCardContentObserver;
    private TodoObserver mOrderObserver;
    private static final String[] ORDER_QUERY_SELECTION_ARG = {TODO_ORDER_FLAG};
    private static final String[] QUERY_SELECTION_ARG = {"0"};
    /**
     * Built in a field initializer, which runs after the superclass constructor, so mApplication
     * is already set. A null cursor fails the instanceof test, so failed queries return false here
     * and never reach handleQueryMsg.
     */
    private final AsyncQueryCallbackHandler mAsynQueryHandler = new AsyncQueryCallbackHandler(this.mApplication.getContentResolver(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof Cursor) {
                TodoListCard.this.handleQueryMsg(msg.what, (Cursor) msg.obj);
                return true;
            }
            return false;
        }
    });
    /**
     * Read and written from both the main handler and query callbacks; every access in this class
     * is inside synchronized on this list.
     */
    private final List<TodoItem> mTodoItemList = new ArrayList();
    /**
     * Stays at create-time order until handleOrderQuery reads 1; stored values other than 0 or 1
     * leave the current order unchanged.
     */
    private String mSortOrder = CREATE_TIME_ORDER;
    /**
     * Both flags must be true before observers are registered; checkUriValidation resets them at
     * each activation.
     */
    private boolean mContentUriValid = false;
    private boolean mOrderUriValid = false;

    public TodoListCard(Application app, BaseCard.Callback callback) {
        super(app, callback);
        Logger.d(TAG, "instance card");
        // Observers are only created here; registration waits until activation has validated both
        // URIs.
        initContentProviderObservers();
    }

    /**
     * Each of the two queries completes separately into handleValidationQuery, so registration is
     * triggered by whichever completion finds both flags true.
     */
    private void checkUriValidation() {
        Logger.i(TAG, "checkUriValidation, start query notebook");
        this.mOrderUriValid = false;
        this.mContentUriValid = false;
        this.mAsynQueryHandler.startQuery(REGISTER_CONTENT_VALIDATION_QUERY_TOKEN, null, Uri.parse(CONTENT_URI), null, null, null, null);
        this.mAsynQueryHandler.startQuery(REGISTER_ORDER_VALIDATION_QUERY_TOKEN, null, Uri.parse(ORDER_CONTENT_URI), null, null, null, null);
    }

    /**
     * Reads every remaining row in cursor order and always closes the cursor, so callers must not
     * use it afterwards; an exception mid-read keeps the items read so far.
     */
    private List<TodoItem> getAllTodoBySortOrder(@NonNull Cursor cursor) {
        List<TodoItem> todoItems = new ArrayList<>();
        int columnIndexId = cursor.getColumnIndex("_id");
        int columnIndexContent = cursor.getColumnIndex(COLUMN_NAME_TODO_CONTENT);
        int columnIndexIsTodo = cursor.getColumnIndex(COLUMN_NAME_IS_TODO);
        int columnIndexRemindTime = cursor.getColumnIndex(COLUMN_NAME_REMIND_TIME);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndexId);
                String content = cursor.getString(columnIndexContent);
                int isTodo = cursor.getInt(columnIndexIsTodo);
                long remindTime = cursor.getLong(columnIndexRemindTime);
                todoItems.add(new TodoItem(id, content, isTodo, remindTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return todoItems;
    }

    /**
     * Orders reminded items as past, then today, then future, then items without reminders. Each
     * group is reversed, so a cursor sorted by remind_time desc yields ascending times within a
     * group. Example at noon: reminders yesterday 9:00, today 15:00, tomorrow 8:00 and one with no
     * reminder come out in exactly that order.
     */
    private List<TodoItem> getTodoAndSortByRemindTime(@NonNull List<TodoItem> todoItems) {
        if (todoItems.isEmpty()) {
            return todoItems;
        }
        // Items without a reminder come from a separate synchronous query sorted newest-created
        // first, not from the input list, so this runs provider I/O on the calling thread.
        List<TodoItem> todoItemsByCreateTime = queryAllTodoByCreateTime();
        long currentSystemTime = System.currentTimeMillis();
        List<TodoItem> sortTodoItems = new ArrayList<>();
        List<TodoItem> past = new ArrayList<>();
        List<TodoItem> today = new ArrayList<>();
        List<TodoItem> future = new ArrayList<>();
        List<TodoItem> notRemind = new ArrayList<>();
        for (TodoItem todoItem : todoItems) {
            // A remind time of 0 means no reminder; those items are skipped in this loop.
            if (todoItem.getRemindTime() != 0) {
                // Today is tested before past, so a reminder earlier today still lands in the
                // today group.
                if (AlarmTimeUtil.isToday(todoItem.getRemindTime(), currentSystemTime)) {
                    today.add(todoItem);
                } else if (todoItem.getRemindTime() < currentSystemTime) {
                    past.add(todoItem);
                } else {
                    future.add(todoItem);
                }
            }
        }
        for (TodoItem todoItem : todoItemsByCreateTime) {
            if (todoItem.getRemindTime() == 0) {
                notRemind.add(todoItem);
            }
        }
        if (!past.isEmpty()) {
            Collections.reverse(past);
            sortTodoItems.addAll(past);
        }
        if (!today.isEmpty()) {
            Collections.reverse(today);
            sortTodoItems.addAll(today);
        }
        if (!future.isEmpty()) {
            Collections.reverse(future);
            sortTodoItems.addAll(future);
        }
        if (!notRemind.isEmpty()) {
            sortTodoItems.addAll(notRemind);
        }
        return sortTodoItems;
    }

    /**
     * Replaces the cached list and pushes it only when the new content differs; the cursor is
     * consumed by queryCardContent.
     */
    @WorkerThread
    private void handleContentChangeQuery(Cursor cursor) {
        if (cursor == null) {
            Logger.e(TAG, "handleContentQuery cursor is null");
            return;
        }
        synchronized (this.mTodoItemList) {
            Logger.d(TAG, "handleContentQuery");
            List<TodoItem> content = queryCardContent(cursor);
            if (DebugConfig.isEnabled(TAG)) {
                Logger.d(TAG, "-----------START-----------");
                for (TodoItem item : content) {
                    Logger.d(TAG, item.toString());
                }
                Logger.d(TAG, "-----------END-----------");
            }
            // An empty new list always counts as a change, so an empty result is pushed even when
            // the card was already empty.
            if (isContentsChanged(content)) {
                Logger.d(TAG, "data change, notify update");
                this.mTodoItemList.clear();
                this.mTodoItemList.addAll(content);
                String contentString = TodoCardDataUtil.serialize(this.mApplication, this.mTodoItemList);
                this.mCallback.update(9000L, contentString);
            }
            // The cursor is normally already closed by getAllTodoBySortOrder; the check avoids
            // closing it twice.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * A null cursor resets to create-time order, while an empty cursor leaves mSortOrder as it
     * was.
     */
    private void handleOrderQuery(Cursor cursor) {
        if (cursor == null) {
            Logger.e(TAG, "handleOrderQuery: cursor is null");
            this.mSortOrder = CREATE_TIME_ORDER;
        } else {
            boolean moved = cursor.moveToFirst();
            if (moved) {
                int order = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_TODO_ORDER));
                if (order == 0) {
                    this.mSortOrder = CREATE_TIME_ORDER;
                } else if (order == 1) {
                    this.mSortOrder = REMIND_TIME_ORDER;
                }
            }
            cursor.close();
        }
        // Copied to a local before the null check because doInactivate can null the field; the
        // content observer receives the order for its later queries.
        TodoObserver todoObserver = this.mCardContentObserver;
        if (todoObserver != null) {
            todoObserver.setSortOrder(this.mSortOrder);
        }
    }

    /**
     * Tokens 3 and 4 both go to validation; any other unknown token, such as 0, is ignored.
     */
    private void handleQueryMsg(int token, Cursor cursor) {
        if (token != CONTENT_CHANGE_QUERY_TOKEN) {
            if (token != ORDER_QUERY_TOKEN) {
                if (token == REGISTER_CONTENT_VALIDATION_QUERY_TOKEN || token == REGISTER_ORDER_VALIDATION_QUERY_TOKEN) {
                    handleValidationQuery(token, cursor);
                    return;
                }
                return;
            }
            handleOrderQuery(cursor);
            return;
        }
        handleContentChangeQuery(cursor);
    }

    /**
     * Each token sets only its own flag, and a null cursor marks that URI invalid.
     */
    private void handleValidationQuery(int msgToken, Cursor cursor) {
        if (msgToken == REGISTER_CONTENT_VALIDATION_QUERY_TOKEN) {
            this.mContentUriValid = cursor != null;
        }
        if (msgToken == REGISTER_ORDER_VALIDATION_QUERY_TOKEN) {
            this.mOrderUriValid = cursor != null;
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.d(TAG, "handleValidationQuery: mContentUriValid = " + this.mContentUriValid + " mOrderUriValid = " + this.mOrderUriValid + ", active = true");
        if (this.mContentUriValid && this.mOrderUriValid) {
            // Registration is posted to the main handler rather than run on the thread delivering
            // the query result.
            getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    TodoListCard.this.registerContentProviderObservers();
                }
            });
        }
    }

    /**
     * The content observer captures the current mSortOrder at construction; later changes arrive
     * through setSortOrder.
     */
    private void initContentProviderObservers() {
        this.mOrderObserver = new TodoObserver("TodoObserver_Order", ORDER_QUERY_TOKEN, getMainHandler(), this.mAsynQueryHandler, Uri.parse(ORDER_CONTENT_URI), null, ORDER_QUERY_SELECTION, ORDER_QUERY_SELECTION_ARG, null);
        this.mCardContentObserver = new TodoObserver("TodoObserver_Content", CONTENT_CHANGE_QUERY_TOKEN, getMainHandler(), this.mAsynQueryHandler, Uri.parse(CONTENT_URI), null, QUERY_SELECTION, QUERY_SELECTION_ARG, this.mSortOrder);
    }

    /**
     * Compares size first, then elements in order with equals, so a pure reorder counts as a
     * change; old [A,B] against new [B,A] returns true at index 0.
     */
    private boolean isContentsChanged(List<TodoItem> newList) {
        int oldSize = this.mTodoItemList.size();
        int newSize = newList.size();
        if (oldSize != newSize || newSize == 0) {
            return true;
        }
        for (int i = 0; i < oldSize; i++) {
            if (!this.mTodoItemList.get(i).equals(newList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocking query with the same open-item selection, ordered by create_time desc; only
     * getTodoAndSortByRemindTime calls it.
     */
    private List<TodoItem> queryAllTodoByCreateTime() {
        ContentResolver contentResolver = this.mApplication.getContentResolver();
        String[] selectionArgs = {"0"};
        Cursor cursor = contentResolver.query(Uri.parse(CONTENT_URI), null, "is_todo = ?", selectionArgs, CREATE_TIME_ORDER);
        List<TodoItem> todos = new ArrayList<>();
        int columnIndexId = cursor.getColumnIndex("_id");
        int columnIndexContent = cursor.getColumnIndex(COLUMN_NAME_TODO_CONTENT);
        int columnIndexIsTodo = cursor.getColumnIndex(COLUMN_NAME_IS_TODO);
        int columnIndexRemindTime = cursor.getColumnIndex(COLUMN_NAME_REMIND_TIME);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(columnIndexId);
                String content = cursor.getString(columnIndexContent);
                int isTodo = cursor.getInt(columnIndexIsTodo);
                long remindTime = cursor.getLong(columnIndexRemindTime);
                todos.add(new TodoItem(id, content, isTodo, remindTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return todos;
    }

    /**
     * Remind-time grouping applies only when mSortOrder equals the remind-time string; otherwise
     * the cursor order is kept.
     */
    private List<TodoItem> queryCardContent(@NonNull Cursor cursor) {
        if (REMIND_TIME_ORDER.equals(this.mSortOrder)) {
            return getTodoAndSortByRemindTime(getAllTodoBySortOrder(cursor));
        }
        return getAllTodoBySortOrder(cursor);
    }

    /**
     * Rebuilds the observers if an inactivation nulled them, then registers both URIs including
     * descendants. onChange is then invoked by hand on the order observer, without waiting for a
     * provider notification. Exceptions are logged, not rethrown.
     */
    private void registerContentProviderObservers() {
        try {
            Logger.d(TAG, "registerContentProviderObservers");
            if (this.mOrderObserver == null || this.mCardContentObserver == null) {
                initContentProviderObservers();
            }
            this.mApplication.getContentResolver().registerContentObserver(Uri.parse(ORDER_CONTENT_URI), true, this.mOrderObserver);
            this.mApplication.getContentResolver().registerContentObserver(Uri.parse(CONTENT_URI), true, this.mCardContentObserver);
            if (this.mOrderObserver != null) {
                this.mOrderObserver.onChange(true);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "registerContentProviderObservers", e);
        }
    }

    /**
     * Nulling both fields makes the next registration rebuild the observers, and handleOrderQuery
     * and removeTodoItem check for null afterward.
     */
    private void unRegisterContentProviderObservers() {
        Logger.i(TAG, "unRegisterContentProviderObservers");
        try {
            if (this.mOrderObserver != null) {
                this.mApplication.getContentResolver().unregisterContentObserver(this.mOrderObserver);
            }
            if (this.mCardContentObserver != null) {
                this.mApplication.getContentResolver().unregisterContentObserver(this.mCardContentObserver);
            }
            this.mOrderObserver = null;
            this.mCardContentObserver = null;
        } catch (Exception e) {
            Logger.logException(TAG, "unRegisterContentProviderObservers", e);
        }
    }

    /**
     * Returns true at once; the activation work runs later on the main handler.
     */
    @Override
    public boolean activate() {
        getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                TodoListCard.this.doActivate();
            }
        });
        return true;
    }

    /**
     * Pushes the cached list immediately, which is empty after an inactivation, while the
     * validation queries are still in flight.
     */
    private void doActivate() {
        Logger.d(TAG, "activate card");
        updateCardStatus(true);
        checkUriValidation();
        synchronized (this.mTodoItemList) {
            String contentString = TodoCardDataUtil.serialize(this.mApplication, this.mTodoItemList);
            this.mCallback.update(9000L, contentString);
        }
    }

    @Override
    public boolean inactivate() {
        getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                TodoListCard.this.doInactivate();
            }
        });
        return true;
    }

    /**
     * Clearing the list means the next content result is compared against an empty list and
     * therefore always pushed.
     */
    private void doInactivate() {
        Logger.d(TAG, "inactivate card");
        updateCardStatus(false);
        unRegisterContentProviderObservers();
        synchronized (this.mTodoItemList) {
            this.mTodoItemList.clear();
        }
    }

    @Override
    public void onClickEvent(int actionId, Bundle bundle) {
        long idContent;
        // Only action 4096 is handled. A missing or non-numeric card_content_id becomes -1 and
        // returns early; "42" parses to 42 and removes item 42.
        if (actionId == 4096) {
            TrackerManager.getInstance().create(TodoTrackEvent.class).track("to_do_completed_cl");
            String idString = bundle.getString("card_content_id", "-1");
            try {
                idContent = Long.parseLong(idString);
            } catch (NumberFormatException e) {
                Logger.d(TAG, "NumberFormatException -> parseLong content id");
                idContent = -1;
            }
            if (idContent == -1) {
                return;
            }
            Logger.d("CardActionManager", "Todolist Card -> Remove item : " + idContent);
            removeTodoItem(idContent);
        }
    }

    @Override
    public void onReload() {
        synchronized (this.mTodoItemList) {
            String contentString = TodoCardDataUtil.serialize(this.mApplication, this.mTodoItemList);
            this.mCallback.update(9000L, contentString);
            Logger.i(TAG, "Todolist card reload");
        }
    }

    /**
     * Completes an item by setting is_todo to 1 with a synchronous provider update on the caller's
     * thread, holding the list lock. When no row changes, onChange is called on the content
     * observer by hand.
     */
    public void removeTodoItem(long id) {
        synchronized (this.mTodoItemList) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_IS_TODO, 1);
            values.put("_id", String.valueOf(id));
            String[] args = {"0", String.valueOf(id)};
            int rows = this.mApplication.getContentResolver().update(Uri.parse(CONTENT_URI), values, UPDATE_SELECTION, args);
            if (rows == 0 && this.mCardContentObserver != null) {
                this.mCardContentObserver.onChange(true);
            }
        }
    }

    /**
     * Same id that every callback update in this class sends.
     */
    @Override
    public long getId() {
        return 9000L;
    }

    /**
     * Forwards each query result as a Message whose what is the token and whose obj is the cursor.
     * The message is handed straight to the callback, not sent, on the thread whose looper this
     * handler was created with.
     */
    public static final class AsyncQueryCallbackHandler extends AsyncQueryHandler {
        public final Handler.Callback callback;

        public AsyncQueryCallbackHandler(ContentResolver contentResolver, Handler.Callback callback) {
            super(contentResolver);
            this.callback = callback;
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (this.callback != null) {
                this.callback.handleMessage(Message.obtain(null, token, cursor));
            }
        }
    }
}
