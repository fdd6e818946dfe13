package unnamed;

import android.content.Intent;

/**
 * Hands the text to another app's ACTION_PROCESS_TEXT activity; the title is that app's label.
 */
public class OtherAppMenuAction extends MenuAction {
    private final Intent intent;

    public OtherAppMenuAction(Intent intent, CharSequence label, String text) {
        super(TYPE_OTHER_APP, text, label);
        this.intent = intent;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
