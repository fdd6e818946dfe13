/*
 * Shared constants for a client and a player service: integer command codes, error-code ranges,
 * string keys for intents, events and data, page identifiers, and the remote service's package,
 * action and class names. Nothing here holds state; every member is a static final primitive or
 * String set to a literal, so Java inlines it into any class that reads it, and those classes must
 * be rebuilt when a value changes.
 */
package com.galviza.bpsdkplaykitcommon;

public class BPSDKConstant {

    //link call status
    public static final int SEND_CMD_LINK = 0x300;
    /**
     * Query commands take 0x350 to 0x353 (848 to 851 decimal), a block apart from the link code
     * 0x300 and the control codes, so the next free query value is 0x354.
     */
    public static final int SEND_CMD_QUERY_STATE = 0x350;
    public static final int SEND_CMD_QUERY_CURRENT_SONG_ID = 0x351;
    public static final int SEND_CMD_QUERY_CURRENT_MUSIC_INFO = 0x352;
    public static final int SEND_CMD_QUERY_MUSIC_DOWNLOAD_STATUS = 0x353;

    /**
     * controller
     */
    public static final int SEND_CMD_CONTROL_PLAY = 0x310;

    /**
     * Control commands run in one unbroken sequence from PLAY at 0x310 to EXIT at 0x315, and none
     * of them repeats another command code.
     */
    public static final int SEND_CMD_CONTROL_PAUSE = 0x311;

    public static final int SEND_CMD_CONTROL_NEXT = 0x312;

    public static final int SEND_CMD_CONTROL_PREV = 0x313;

    public static final int SEND_CMD_CONTROL_RESUME = 0x314;

    public static final int SEND_CMD_CONTROL_EXIT = 0x315;

    public static final String SCHEME_CONTROLLER = "controller";

    public static final String INTENT_KEY_SONG_LIST_PLAY = "songlistplay";

    public static final String INTENT_KEY_SEARCH_PLAY = "searchplay";
    public static final String INTENT_KEY_LOCAL_MUSIC = "local_music";

    public static final String INTENT_KEY_VERSION_CODE = "playKitVersionCode";

    public static final String INTENT_KEY_VERSION_NAME = "playKitVersionName";

    public static final String DATA_SONGS = "data_songs";
    public static final String DATA_COL_MUSICS = "data_col_musics";
    public static final String DATA_SEARCH_SONGS = "data_search_songs";
    public static final String DATA_SEARCH_ITEMS = "data_search_items";
    public static final String DATA_BP_INFO = "data_bp_info";
    public static final String DATA_TRENDING_ARTISTS = "data_trending_artists";
    public static final String DATA_TOP_POSTS = "data_top_posts";
    public static final String DATA_RECOMMEND_COLS = "data_recommend_cols";


    /**
     * The service action is the service class name with the suffix .BPSDKPLAYKIT appended, so a
     * change to the class name on the service side affects both strings.
     */
    public static final String BOOMPLAY_PACKAGENAME = "com.afmobi.boomplayer";
    public static final String BOOMPLAY_SERVICE_ACTION = "com.afmobi.boomplayer.service.PlayerService.BPSDKPLAYKIT";
    public static final String BOOMPLAY_SERVICE_CLASS = "com.afmobi.boomplayer.service.PlayerService";

    /**
     * Version thresholds in ascending order: 1580 < 5821 < 6060 < 6170.
     */
    public static final int BOOMPLAY_MIN_VERSION = 1580;
    public static final int BOOMPLAY_NEW_MIN_VERSION = 5821;
    public static final int BOOMPLAY_QUERY_MUSIC_INFO_VERSION = 6060;
    public static final int BOOMPLAY_CMD_EXIT_VERSION = 6170;
    /**
     * The integer 145 and the string 1.4.5 carry the same digits, so updating one without the
     * other leaves them disagreeing.
     */
    public static final int PLAYCONTROL_VERSION_CODE = 145;
    public static final String PLAYCONTROL_VERSION_NAME = "1.4.5";

    /**
     * boomplayer error call status
     */
    public static final int BP_SDK_CALL_SUCCESS = 0;

    /**
     * Local errors lie between LOCAL_START 0x200 (512) and LOCAL_END 0x299 (665), with the
     * specific codes 0x201 to 0x203 inside; ERROR_OTHERS has the same value as LOCAL_END, so a
     * range check with an inclusive upper bound counts it as local and an exclusive one does not.
     */
    public static final int BP_SDK_CALL_ERROR_LOCAL_START = 0x200;
    public static final int BP_SDK_CALL_ERROR_NOT_INSTALL = 0x201;
    public static final int BP_SDK_CALL_ERROR_NOT_PERMISSION = 0x202;
    public static final int BP_SDK_CALL_ERROR_NOT_SUPPORT = 0x203;
    public static final int BP_SDK_CALL_ERROR_OTHERS = 0x299;

    public static final int BP_SDK_CALL_ERROR_LOCAL_END = 0x299;

    /**
     * The IPC range 0x400 to 0x499 (1024 to 1177) and the service range 0x500 to 0x599 (1280 to
     * 1433) overlap neither the local range nor SUCCESS at 0.
     */
    public static final int BP_SDK_CALL_ERROR_IPC_START = 0x400;

    public static final int BP_SDK_CALL_ERROR_IPC_END = 0x499;

    public static final int BP_SDK_CALL_ERROR_SERVICE_START = 0x500;

    public static final int BP_SDK_CALL_ERROR_SERVICE_END = 0x599;

    //event
    public static final String EVENT_CALLBACK_CMD_EXECUTE_RESULT = "event_callback_cmd_execute_result";
    /**
     * Each event string is its own constant name in lower case.
     */
    public static final String EVENT_CALLBACK_LINK_STATE = "event_callback_link_state";
    public static final String EVENT_CALLBACK_STATE_CHANGE = "event_callback_state_change";
    public static final String INTENT_KEY_DESC = "desc";
    public static final String INTENT_KEY_CHANNEL = "channel";
    public static final String INTENT_KEY_EXTRA = "extra";
    public static final String INTENT_KEY_DATA = "data";

    /**
     * Page identifiers all start with page_; PAGE_APP_MARKET is the one whose value does not match
     * its constant name.
     */
    public static final String PAGE_MORE = "page_more";
    public static final String PAGE_LOCAL_MUSIC = "page_local_music";
    public static final String PAGE_SEARCH = "page_search";
    public static final String PAGE_DOWNLOADS = "page_downloads";
    public static final String PAGE_COL_DETAIL = "page_col_detail";
    public static final String PAGE_ARTISTS = "page_artists";
    public static final String PAGE_ARTIST_DETAIL = "page_artist_detail";
    public static final String PAGE_PLAY_DETAIL = "page_play_detail";
    public static final String PAGE_BUZZ_DETAIL = "page_buzz_detail";
    public static final String PAGE_APP_MARKET = "page_google_market_bp";
    public static final String PAGE_SEARCH_AND_PLAY = "page_search_and_play";
    public static final String PAGE_HOME = "page_home";
    public static final String PAGE_FOR_YOU = "page_for_you";
    public static final String PAGE_CHARTS = "page_charts";
}
