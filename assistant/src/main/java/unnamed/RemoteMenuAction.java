package unnamed;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

/**
 * The action the text classifier suggests for the selection (dial, open link, …). trackType is the
 * classified entity type, reported when the action is tapped.
 */
public class RemoteMenuAction extends MenuAction {
    private final RemoteAction remoteAction;
    private final int trackType;

    public RemoteMenuAction(RemoteAction remoteAction, String text, int trackType) {
        super(TYPE_REMOTE, text, remoteAction.getTitle());
        this.remoteAction = remoteAction;
        this.trackType = trackType;
    }

    @Override
    public Icon getIcon() {
        return remoteAction.getIcon();
    }

    @Override
    public PendingIntent getPendingIntent() {
        return remoteAction.getActionIntent();
    }

    @Override
    public int getTrackType() {
        return trackType;
    }
}
