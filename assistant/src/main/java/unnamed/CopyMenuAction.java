/*
 * Copy-type menu action carrying the given text, labelled with the localized copy string.
 */
package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.smartrecognize.R;

public class CopyMenuAction extends MenuAction {
    public CopyMenuAction(Context context, String text) {
        super(TYPE_COPY, text, context.getString(R.string.ocr_menu_copy));
    }
}
