package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.transsion.kolun.assistant.R;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.koluncard.KolunCardDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the card settings list that ToggleListAdapter shows: a header, then one switch row for
 * each card the card controller offers. A row's switch turns its card on or off through the card's
 * toggle service; a card with a launch intent also opens its own settings from the row.
 */
public class ToggleListModel {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_TOGGLE = 2;

    public static class Item {
        public int viewType;
        public CharSequence title;
        public CharSequence subtitle;
        public boolean checked;
        public ToggleListAdapter.OnToggleListener toggleListener;
        public ToggleListAdapter.OnItemButtonClickListener buttonClickListener;
    }

    public static Item header(CharSequence title) {
        Item item = new Item();
        item.viewType = VIEW_TYPE_HEADER;
        item.title = title;
        return item;
    }

    /**
     * The card's switch row. The toggle service answers with the card's state after the toggle, which
     * the row and the switch view handed to the button listener then show.
     */
    public static Item toggle(Context context, KolunCardDescription description) {
        Item item = new Item();
        item.viewType = VIEW_TYPE_TOGGLE;
        item.title = description.title;
        item.subtitle = description.summary;
        item.checked = description.isEnabled();
        item.buttonClickListener = view -> {
            item.checked = description.toggle(!item.checked);
            if (view instanceof Switch) {
                ((Switch) view).setChecked(item.checked);
            }
        };
        Intent launchIntent = description.launchIntent;
        if (launchIntent != null) {
            item.toggleListener = () -> context.startActivity(new Intent(launchIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return item;
    }

    /**
     * The header and a row for every visible card that the card controller describes.
     */
    public static List<Item> build(Context context) {
        List<Item> items = new ArrayList<>();
        items.add(header(context.getText(R.string.setting_cards_header)));
        List<KolunCardDescription> descriptions = CardController.getInstance()
                .querySupportedCardDescription(null, context.getResources().getConfiguration().getLocales());
        if (descriptions != null) {
            for (KolunCardDescription description : descriptions) {
                if (!description.isInvisible()) {
                    items.add(toggle(context, description));
                }
            }
        }
        return items;
    }
}
