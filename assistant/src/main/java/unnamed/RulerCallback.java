package unnamed;

import android.content.Context;

import com.transsion.kolun.cardtemplate.bean.base.CloudCardId;

import java.util.Map;

/**
 * Host of the smart-subscription rulers (time, event, scene, context, message): it maps an event
 * id to its cloud card and shows or hides the card when the event's condition changes.
 */
public interface RulerCallback {
    Context getContext();

    void dismissSmartCard(String trigger);

    CloudCardId getCloudCardId(String trigger);

    void onSmartEventAction(String trigger, boolean isMatch);

    boolean isSmartEventStateMatch(String trigger, boolean isMatch);

    Map<Long, String> getCardTitles(int cardType, Map<Long, String> cardIds);
}
