/*
 * Carries out the toolbar's copy, share and translate actions on the selected text; each needs
 * only a context and the text.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.translate.TranslateActivity;

/**
 * What the floating toolbar does with the selected text: copy it, share it or translate it.
 */
public final class TextActionUtils {
    private TextActionUtils() {
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no toast is shown.
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("ocr", text));
        Toast.makeText(context, R.string.ocr_copy_toast, Toast.LENGTH_SHORT).show();
    }

    public static void shareText(Context context, String text) {
        context.startActivity(ShareUtils.createShareIntent(text));
    }

    public static void translateText(Context context, String text) {
        Intent intent = new Intent(context, TranslateActivity.class);
        // TranslateActivity receives the text under the extra key ocr_select_content.
        intent.putExtra("ocr_select_content", text);
        // The context need not be an activity, and starting an activity from any other kind of
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
