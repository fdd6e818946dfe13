/*
 * Builds a translate-type menu action from the given text and the localized translate label.
 */
package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.smartrecognize.R;

public class TranslateMenuAction extends MenuAction {
    public TranslateMenuAction(Context context, String text) {
        super(TYPE_TRANSLATE, text, context.getString(R.string.ocr_menu_translate));
    }
}
