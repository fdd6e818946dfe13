package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;

/**
 * One button of the floating text toolbar. The type tells how it shows and what a tap does:
 * 1 a remote action (icon, pending intent), 2 share (icon), 3 copy, 4 another app's text
 * processing, 5 translate (titles).
 */
public abstract class MenuAction {
    public static final int TYPE_REMOTE = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_COPY = 3;
    public static final int TYPE_OTHER_APP = 4;
    public static final int TYPE_TRANSLATE = 5;
    private final int type;
    private final String text;
    private final CharSequence title;

    protected MenuAction(int type, String text, CharSequence title) {
        this.type = type;
        this.text = text;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Icon getIcon() {
        return null;
    }

    public int getIconRes() {
        return 0;
    }

    public Intent getIntent() {
        return null;
    }

    public PendingIntent getPendingIntent() {
        return null;
    }

    public int getTrackType() {
        return 0;
    }
}
