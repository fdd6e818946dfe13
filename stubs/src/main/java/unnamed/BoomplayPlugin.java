package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the music player's plugin client. It plays the track put in with setTrack:
 * command 768 binds (a link-state event to the registered callbacks), 848 asks the play state,
 * 850 the current music info, 785 pauses, 788 plays; other commands (next, previous) only
 * answer success. Each command is answered through the callback it came with.
 */
public class BoomplayPlugin {
    private static final List<BpEventCallback> sCallbacks = new CopyOnWriteArrayList<>();
    private static String sAlbumName = "";
    private static String sArtwork = "";
    private static boolean sPlaying;

    public static synchronized void setTrack(String albumName, String artwork, boolean playing) {
        sAlbumName = albumName;
        sArtwork = artwork;
        sPlaying = playing;
    }

    public static void registerCallback(BpEventCallback callback) {
        sCallbacks.add(callback);
    }

    public static void sendCommand(int cmd, String args, BpEventCallback callback) {
        String data = "";
        synchronized (BoomplayPlugin.class) {
            switch (cmd) {
                case 768:
                    for (BpEventCallback registered : sCallbacks) {
                        registered.onEvent("event_callback_link_state", json("state", "true"));
                    }
                    break;
                case 848:
                    data = String.valueOf(sPlaying);
                    break;
                case 850:
                    try {
                        data = new JSONObject().put("albumName", sAlbumName).put("artwork", sArtwork)
                                .put("isPlaying", String.valueOf(sPlaying)).toString();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                case 785:
                    sPlaying = false;
                    break;
                case 788:
                    sPlaying = true;
                    break;
                default:
                    break;
            }
        }
        if (callback != null) {
            try {
                callback.onEvent("event_callback_cmd_execute_result", new JSONObject().put("code", "0").put("data", data).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
