package unnamed;

import android.os.Bundle;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.localcard.TodoListCard.TodoListCard;

/**
 * The app's own local template card, the to-do card 9000: started while it is subscribed,
 * stopped when it is not, and told of the clicks on its items. Its content goes to the template
 * cards through the controller.
 */
public class TimedEventService implements TimedEventListener {
    private static final String TAG = "TimedEventService";
    private static final long TODO_LIST_CARD_ID = 9000L;
    private static final int MSG_CONTENT_CLICK = 4096;
    private BaseCard mTodoListCard;

    private synchronized BaseCard getCard(long cardId, boolean create) {
        if (cardId != TODO_LIST_CARD_ID) {
            return null;
        }
        if (mTodoListCard == null && create) {
            mTodoListCard = new TodoListCard(AppContext.getApplication(), TimedEventService::update);
        }
        return mTodoListCard;
    }

    private static void update(long cardId, String content) {
        TemplateController.getInstance().requestUpdateLocalCardData(cardId, content);
    }

    @Override
    public void onStart(long cardId) {
        BaseCard card = getCard(cardId, true);
        if (card != null) {
            Logger.d(TAG, "activate " + cardId);
            card.activate();
        }
    }

    @Override
    public void onEvent(long cardId, String contentId) {
        BaseCard card = getCard(cardId, false);
        if (card != null) {
            Bundle bundle = new Bundle();
            bundle.putString("card_content_id", contentId);
            card.onClickEvent(MSG_CONTENT_CLICK, bundle);
        }
    }

    @Override
    public void onStop(long cardId) {
        BaseCard card = getCard(cardId, false);
        if (card != null) {
            Logger.d(TAG, "inactivate " + cardId);
            card.inactivate();
        }
    }
}
