package unnamed;

import android.app.Application;

import com.transsion.kolun.assistant.R;
import com.transsion.kolun.cardtemplate.bean.base.CardResSource;
import com.transsion.kolun.cardtemplate.bean.base.CardTitle;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.layout.base.CardBrandLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardOperationLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardReminderLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardTitleLyt;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ListTemplateLyt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the to-do card's record: the selectable text list template (pack 1003, content 70000),
 * one item per open to-do, whose content id is the to-do's row id that a click sends back.
 */
public class TodoCardDataUtil {

    public static String serialize(Application app, List<TodoItem> todoItems) {
        List<SelectableTextContent> contents = new ArrayList<>();
        for (TodoItem item : todoItems) {
            contents.add(new SelectableTextContent(item.getId(), item.getContent()));
        }
        ListTemplateData<SelectableTextContent> data = new ListTemplateData<>();
        data.setCardTitle(new CardTitle(null, app.getString(R.string.todo_card_title)));
        data.setCardContent(contents);
        data.setEmptyCardContent(app.getString(R.string.todo_card_empty));
        ListTemplateLyt<SelectableTextLyt> layout = new ListTemplateLyt<>();
        // The list shows while there are items, the empty-state text otherwise.
        layout.setCardContentLyt(new SelectableTextLyt(1, !contents.isEmpty()));
        // A title over the list; the card has no reminder, brand, buttons or menu.
        layout.setCardTitleLyt(new CardTitleLyt());
        layout.setCardReminderLyt(new CardReminderLyt(true));
        layout.setCardBrandLyt(new CardBrandLyt(true));
        layout.setCardOperationLyt(new CardOperationLyt(true, true, true, true));
        layout.setCardPopMenuLyts(new ArrayList<>());

        CardEntity entity = new CardEntity();
        entity.setCardId(9000L);
        entity.setPackId(1003);
        entity.setContentId(70000);
        entity.setLanguageTag(Locale.getDefault().getLanguage());
        // No source package: the launcher inflates the template from the SDK's own layouts.
        entity.setTemplateSourceApk(JsonUtils.toJSONString(new CardResSource()));
        entity.setCardData(JsonUtils.toJSONString(data));
        entity.setCardLayout(JsonUtils.toJSONString(layout));
        return CardDataHelper.getInstance().packData(entity);
    }
}
