package unnamed;

import android.content.Intent;

/**
 * A chooser for sending a piece of plain text to another app.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static Intent createShareIntent(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }
}
