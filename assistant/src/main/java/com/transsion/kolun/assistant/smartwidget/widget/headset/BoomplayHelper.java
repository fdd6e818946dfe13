/*
 * Talks to the Boomplay music app through BoomplayPlugin and reports album data to an IDataChanged
 * listener. The constructor registers BpPlayCallback for pushed events and creates the shared
 * play-state flag. Commands go out through sendCommand, and their results come back to
 * BpDefaultCallback or to an inline lambda. Link events set mBindState and, on connect, query
 * music info; play-state events update mPlayState and query again. Each music-info result goes
 * through parseMusicInfo, which refreshes mPlayState and then either reports the album name and
 * artwork url or signals an error when both are empty.
 */
package com.transsion.kolun.assistant.smartwidget.widget.headset;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BoomplayPlugin;
import unnamed.BpEventCallback;
import unnamed.Logger;

public class BoomplayHelper {

    private static final String TAG = "BoomplayHelper";
    /**
     * State strings carried in the "state" field of event_callback_state_change events: start and
     * resume set the play flag true, pause and stop set it false.
     */
    private static final String STATE_ON_TRACK_START = "onTrackStart";
    private static final String STATE_ON_TRACK_RESUME = "onTrackResume";
    private static final String STATE_ON_TRACK_PAUSE = "onTrackPause";
    private static final String STATE_ON_TRACK_STOP = "onTrackStop";

    /**
     * Keys read from the music info JSON in parseMusicInfo; optString turns a missing key into an
     * empty string.
     */
    private static final String MUSIC_ALBUM_NAME = "albumName";
    private static final String MUSIC_ARTWORK = "artwork";
    private static final String MUSIC_IS_PLAYING = "isPlaying";
    /**
     * Compared with running process names in isBoomplayAlive, and used by the widget as its
     * display package.
     */
    public static final String PACKAGE_NAME_BOOMPLAY = "com.afmobi.boomplayer";


    /**
     * Receives album updates and error signals from both callback classes.
     */
    private final IDataChanged mCallback;
    private final Context mContext;
    /**
     * Written only by link-state events in BpPlayCallback; it stays false until the first "true"
     * link event arrives.
     */
    private boolean mBindState = false;
    /**
     * This single instance is registered with the plugin once, in the constructor.
     */
    private final BpPlayCallback mBpPlayCallback = new BpPlayCallback();
    /**
     * Play flag shared by the pushed-event callback, the command-result callbacks, getPlayState
     * and sendPlayPauseCmd; initBpPlayState creates it.
     */
    private AtomicBoolean mPlayState;



    /**
     * onDataError fires on disconnect, on a failed command result, and on music info with neither
     * album name nor artwork; onDataUpdate fires for any other music info.
     */
    public interface IDataChanged {

        void onDataError();

        void onDataUpdate(String albumName, String albumUrl);
    }

    /**
     * The push callback is registered first, and then mPlayState is created; getPlayState and
     * sendPlayPauseCmd read that flag.
     */
    public BoomplayHelper(Context context, IDataChanged callback) {
        mCallback = callback;
        mContext = context;
        initBpPlayCallback();
        initBpPlayState();
    }

    /**
     * Scans the running process list for a process whose name equals the Boomplay package: returns
     * true on the first match and false if there is none.
     */
    private boolean isBoomplayAlive() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i).processName.equals(PACKAGE_NAME_BOOMPLAY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends command 768 only when no Boomplay process is found running. Its result goes to
     * BpDefaultCallback, and a thrown exception is only logged.
     */
    public void bindService() {
        if (isBoomplayAlive()) return;
        try {
            BpEventCallback bpCallback = new BpDefaultCallback();
            BoomplayPlugin.sendCommand(768, null, bpCallback);
        } catch (Exception e) {
            Logger.d(TAG, "bindService " + e.getMessage());
        }
    }

    public boolean getBindState() {
        return mBindState;
    }

    /**
     * Queries with command 848. On an execute result with code "0", a "data" value of "true" sets
     * mPlayState true and any other value sets it false; non-zero codes are only logged.
     */
    public void getBpPlayState() {
        try {
            BoomplayPlugin.sendCommand(848, null, (BpEventCallback) (type, args) -> {
                if ("event_callback_cmd_execute_result".equals(type)) {
                    try {
                        JSONObject data = new JSONObject(args);
                        String code = data.getString("code");
                        if (TextUtils.equals(code, String.valueOf(0))) {
                            String playState = data.getString("data");
                            mPlayState.set(TextUtils.equals(String.valueOf(true), playState));
                        } else {
                            Logger.i(TAG, "getBpPlayState" + " result: " + type + " " + args);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Logger.d(TAG, "getBpPlayState " + e.getMessage());
        }
    }

    /**
     * Returns the value last written by the state, query or music-info callbacks; it is false
     * until one of them writes.
     */
    public boolean getPlayState() {
        return mPlayState.get();
    }

    /**
     * An exception here is only logged, which leaves the helper without push events, so mBindState
     * stays false.
     */
    public void initBpPlayCallback() {
        try {
            BoomplayPlugin.registerCallback(mBpPlayCallback);
        } catch (Exception e) {
            Logger.d(TAG, "initBpPlayCallback " + e.getMessage());
        }
    }

    /**
     * Replaces the flag with a new one set to false; calling it again discards any state seen so
     * far.
     */
    public void initBpPlayState() {
        mPlayState = new AtomicBoolean(false);
    }

    /**
     * BpDefaultCallback parses the result of command 850 and passes it to parseMusicInfo, and from
     * there to the listener.
     */
    public void queryCurrentMusicInfo() {
        try {
            BpEventCallback bpCallback = new BpDefaultCallback();
            BoomplayPlugin.sendCommand(850, null, bpCallback);
        } catch (Exception e) {
            Logger.d(TAG, "queryCurrentMusicInfo " + e.getMessage());
        }
    }

    /**
     * Sends the given command and re-queries music info whatever event type comes back, so the
     * listener sees the track that results.
     */
    public void sendCmdToBoomplay(int cmd) {
        try {
            BoomplayPlugin.sendCommand(cmd, null, (BpEventCallback) (type, args) -> queryCurrentMusicInfo());
        } catch (Exception e) {
            Logger.d(TAG, "sendCmdToBoomplay " + e.getMessage());
        }
    }

    /**
     * Picks the command from the cached flag: 785 while mPlayState is true, 788 otherwise. The
     * flag itself is left unchanged here and is updated later by a pushed state event.
     */
    public void sendPlayPauseCmd() {
        try {
            if (mPlayState.get()) {
                BpEventCallback storeEmoticonsCallback = new BpDefaultCallback();
                BoomplayPlugin.sendCommand(785, null, storeEmoticonsCallback);
            } else {
                BpEventCallback storeEmoticonsCallback = new BpDefaultCallback();
                BoomplayPlugin.sendCommand(788, null, storeEmoticonsCallback);
            }
        } catch (Exception e) {
            Logger.d(TAG, "sendPlayPauseCmd " + e.getMessage());
        }
    }

    /**
     * Receives link state and play state changes pushed by Boomplay.
     */
    public class BpPlayCallback implements BpEventCallback {

        /**
         * Only link-state and state-change events are acted on; any other event type is only
         * logged.
         */
        @Override
        public void onEvent(String type, String args) {
            Logger.d(TAG, "BpPlayCallback onEvent： type: " + type + ", args: " + args);
            // A link state of "true" marks the helper bound and fetches current music, "false"
            // marks it unbound and reports an error, and any other value does nothing.
            if ("event_callback_link_state".equals(type)) {
                try {
                    JSONObject data = new JSONObject(args);
                    String state = data.getString("state");
                    if (String.valueOf(true).equals(state)) {
                        mBindState = true;
                        Logger.d(TAG, "Boomplay connected ");
                        queryCurrentMusicInfo();

                    } else if (String.valueOf(false).equals(state)) {
                        mBindState = false;
                        Logger.d(TAG, "Boomplay disconnected");
                        mCallback.onDataError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("event_callback_state_change".equals(type)) {
                try {
                    JSONObject data = new JSONObject(args);
                    String playState = data.getString("state");
                    Logger.d(TAG, "boomplay get playState: " + playState);
                    // Only the four track states change the flag; any other state returns early
                    // without re-querying.
                    if (TextUtils.equals(playState, STATE_ON_TRACK_RESUME)
                            || TextUtils.equals(playState, STATE_ON_TRACK_START)) {
                        mPlayState.set(true);
                    } else if (TextUtils.equals(playState, STATE_ON_TRACK_PAUSE)
                            || TextUtils.equals(playState, STATE_ON_TRACK_STOP)) {
                        mPlayState.set(false);
                    } else {
                        return;
                    }
                    // The reply to this query passes through parseMusicInfo, which overwrites
                    // mPlayState again with the isPlaying value.
                    queryCurrentMusicInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Result handler for one-shot commands: code "0" with non-empty data goes to parseMusicInfo,
     * code "0" with empty data is ignored, and any other code goes to handleFailure.
     */
    public class BpDefaultCallback implements BpEventCallback {

        public BpDefaultCallback() {
        }

        @Override
        public void onEvent(String type, String args) {
            Logger.d(TAG, "BpDefaultCallback onEvent： type: " + type + ", args: " + args);
            if ("event_callback_cmd_execute_result".equals(type)) {
                try {
                    JSONObject data = new JSONObject(args);
                    String code = data.getString("code");
                    String desc = data.optString("desc");
                    String info = data.optString("data");

                    if (TextUtils.equals(code, String.valueOf(0))) {
                        if (!TextUtils.isEmpty(info)) {
                            parseMusicInfo(info);
                        }
                    } else {
                        handleFailure(code, desc, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The code is parsed only for logging; every failure ends in onDataError whatever desc and
         * info hold.
         */
        public final void handleFailure(String code, String desc, String info) {
            int errorCode = Integer.parseInt(code);
            Logger.i(TAG, "onFailed code: " + errorCode);
            mCallback.onDataError();
        }

        /**
         * Reads album name, artwork url and play state from the current music info JSON.
         */
        public void parseMusicInfo(String json) {
            try {
                JSONObject music = new JSONObject(json);
                String albumName = music.optString(MUSIC_ALBUM_NAME);
                String albumUrl = music.optString(MUSIC_ARTWORK);
                String isPlaying = music.optString(MUSIC_IS_PLAYING);
                // The payload's isPlaying value overrides any earlier state; a missing key reads
                // as "" and sets the flag false.
                mPlayState.set(TextUtils.equals(String.valueOf(true), isPlaying));
                // Example: albumName "" with artwork "" gives onDataError, while albumName "X"
                // with no artwork still gives onDataUpdate("X", "").
                if (albumName.isEmpty() && albumUrl.isEmpty()) {
                    mCallback.onDataError();
                } else {
                    mCallback.onDataUpdate(albumName, albumUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
