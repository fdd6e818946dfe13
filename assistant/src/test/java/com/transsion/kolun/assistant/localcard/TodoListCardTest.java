package com.transsion.kolun.assistant.localcard;

import static com.transsion.kolun.assistant.cardtemplate.CardTemplateAppTest.startControllerAfresh;
import static com.transsion.kolun.assistant.cardtemplate.CardTemplateAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.cardtemplate.ICardActionInterface;
import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.TemplateRenderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.CardDataHelper;
import unnamed.CardEntity;
import unnamed.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class TodoListCardTest {

    /** The notebook app's provider: its todo rows and its sort-order setting (create time). */
    public static class Notebook extends ContentProvider {
        static final List<Object[]> TODOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().contains("config_table")) {
                MatrixCursor config = new MatrixCursor(new String[]{"event_key", "event_value"});
                config.addRow(new Object[]{"todo_order", 0});
                return config;
            }
            MatrixCursor todos = new MatrixCursor(new String[]{"_id", "todo_content", "is_todo", "remind_time"});
            for (Object[] row : TODOS) {
                if (args == null || args[0].equals(String.valueOf(row[2]))) {
                    todos.addRow(row);
                }
            }
            return todos;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            for (Object[] row : TODOS) {
                // args[0] must equal is_todo and args[1] must equal _id, both compared as text.
                // The first matching row takes the new is_todo, and the loop stops there.
                if (args[1].equals(String.valueOf(row[0])) && args[0].equals(String.valueOf(row[2]))) {
                    row[2] = values.getAsInteger("is_todo");
                    // Notifies observers of the updated URI so they can query again.
                    getContext().getContentResolver().notifyChange(uri, null);
                    return 1;
                }
            }
            // When no row matches, every row is left unchanged and 0 is reported.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns an empty string while the controller holds no entity for 9000, so the contains
     * checks inside waitFor stay false instead of throwing.
     */
    private static String cardData() {
        CardEntity card = TemplateController.getInstance().getCardTemplateEntity(9000L);
        return card == null ? "" : card.getCardData();
    }

    @Test
    public void theSubscribedTodoCardShowsTheNotebooksOpenTodosAndAClickCompletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notebook.TODOS.add(new Object[]{5, "Buy milk", 0, 0L});
        Notebook.TODOS.add(new Object[]{6, "Old errand", 1, 0L});
        // Registers the fake under the notebook's authority, so resolver calls to that authority
        // reach this class.
        Robolectric.setupContentProvider(Notebook.class, "com.transsion.notebook.noteprovider");
        ShadowSystemProperties.override("debug.kolun.assistant.download_url", "http://127.0.0.1:1");
        // The provider and the property are set up before the controller restarts, so its start
        // already sees them.
        startControllerAfresh(app);

        // The subscription side announces the subscribed local card 9000.
        Field subscriptions = TemplateController.class.getDeclaredField("mSubscriptionManager");
        // The subscription manager is a private field of the controller, so it is reached by
        // reflection.
        subscriptions.setAccessible(true);
        ((SubscriptionManager) subscriptions.get(TemplateController.getInstance())).notifyLocalCardStatusChanged(true, 9000L);

        waitFor(() -> cardData().contains("Buy milk"));
        assertFalse(cardData().contains("Old errand"));
        // The content reads as the selectable text list template (pack 1003 + content 70000).
        assertTrue(CardDataHelper.getInstance().isValidData(71003, cardData()));
        // What the launcher is handed renders as a list with one row per open todo.
        RecyclerView list = TemplateRenderTest.render(CardDataHelper.getInstance()
                .packData(TemplateController.getInstance().getCardTemplateEntity(9000L))).findViewById(R.id.sdk_koluncard_content_area);
        assertEquals(1, list.getAdapter().getItemCount());

        // The launcher reports the item ticked off; the notebook marks it done and the card drops it.
        ICardActionInterface actions = ICardActionInterface.Stub.asInterface(TemplateController.getInstance().getCardActionManagerService());
        actions.notifyLocalCardAction(9000L, "5");
        waitFor(() -> !cardData().contains("Buy milk"));
        assertTrue(Notebook.TODOS.get(0)[2].equals(1));
    }
}
