/*
 * A share entry for the given text, labelled with the ocr_menu_share string and shown with the
 * drawable of that name.
 */
package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.smartrecognize.R;

public class ShareMenuAction extends MenuAction {
    public ShareMenuAction(Context context, String text) {
        super(TYPE_SHARE, text, context.getString(R.string.ocr_menu_share));
    }

    @Override
    public int getIconRes() {
        return R.drawable.ocr_menu_share;
    }
}
