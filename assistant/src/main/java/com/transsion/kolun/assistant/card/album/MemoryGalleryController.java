/*
 * Turns album ids reported by events into memory gallery cards. Each album's GalleryInfo is kept
 * in mDataMap, its card in mCardMap, and a row in the memory database through IMemoryDB. start
 * loads saved rows into both maps and replays pending NewAlbumEvent instances. After that,
 * onEventReceived routes bus events to typed handlers that move onto worker threads: handleAlbum
 * creates, refreshes or removes the card for one album, while timer and permission events
 * re-toggle each card's active status. Every access to either map in this class happens while the
 * mDataMap lock is held.
 */
package com.transsion.kolun.assistant.card.album;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.event.DebugEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.NewAlbumEvent;
import com.transsion.kolun.assistant.common.components.event.RequestPermissionResultEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GalleryInfo;
import unnamed.StoryAlbumHelper;
import unnamed.IMemoryDB;
import unnamed.Logger;
import unnamed.Registrar;
import unnamed.DataSourceLocator;
import unnamed.DebugOverrides;

public class MemoryGalleryController implements MemoryGalleryCard.MemoryGalleryCardCallback,
        IEventDispatcher {

    private static final String TAG = "MemoryGalleryController";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);

    // Delay in milliseconds before cards are reloaded after a locale change
    private static final long LANGUAGE_CHANGED_DELAY = 1000L;

    private final Context mContext;
    private final MemoryGalleryCardSet mCardSet;
    private final Registrar mDataBase;
    private final IMemoryDB mIMemoryDB;

    /**
     * Column name and SQL type pairs for the table named by Contract.TABLE, filled once by the
     * static block and passed to the registrar in the constructor.
     */
    private static List<String[]> TABLE_COLUMNS = new ArrayList<>();

    /**
     * Key: album id, value: gallery info
     */
    private final Map<String, GalleryInfo> mDataMap = new HashMap<>();
    /**
     * Card for each album id, guarded together with mDataMap by the lock on mDataMap; an album may
     * have an entry in mDataMap with no card here.
     */
    private final Map<String, MemoryGalleryCard> mCardMap = new HashMap<>();

    static {
        // Columns
        TABLE_COLUMNS.add(new String[]{
                Contract._ID,
                "INTEGER PRIMARY KEY AUTOINCREMENT"
        });
        TABLE_COLUMNS.add(new String[]{Contract.ALBUM_ID, "TEXT"});
        TABLE_COLUMNS.add(new String[]{Contract.CARD_ID, "INTEGER"});
        TABLE_COLUMNS.add(new String[]{Contract.CARD_STATUS, "INTEGER"});
        TABLE_COLUMNS.add(new String[]{Contract.CREATED_TIMESTAMP, "LONG"});
        TABLE_COLUMNS.add(new String[]{Contract.RAW_CONTENT, "TEXT"});
        TABLE_COLUMNS.add(new String[]{Contract.PLACEHOLDER_1, "TEXT"});
        TABLE_COLUMNS.add(new String[]{Contract.PLACEHOLDER_2, "TEXT"});
        TABLE_COLUMNS.add(new String[]{Contract.PLACEHOLDER_3, "TEXT"});
    }

    /**
     * Serializes the values into a JSON object string for the raw content column. Byte and Short
     * are widened to int and Float to double, so 1.5f is stored as 1.5. Null and unsupported
     * values such as byte arrays are logged and dropped, and a JSON error on one key only skips
     * that key. A null argument returns null and an empty one returns an empty object.
     */
    public static String contentValuesToString(ContentValues cv) {
        if (cv == null) return null;
        JSONObject json = new JSONObject();
        for (String key : cv.keySet()) {
            try {
                Object value = cv.get(key);
                if (value == null) {
                    Logger.w(TAG, "contentValuesToString ,value of '" + key + "' is null");
                } else if (value instanceof String || value instanceof Integer || value instanceof Long ||
                        value instanceof Double || value instanceof Boolean) {
                    json.put(key, value);
                } else if (value instanceof Byte || value instanceof Short) {
                    json.put(key, ((Number) value).intValue());
                } else if (value instanceof Float) {
                    json.put(key, ((Number) value).doubleValue());
                } else {
                    Logger.w(TAG, "contentValuesToString, can't support " + value + " " + key);
                }
            } catch (JSONException e) {
                Logger.w(TAG, "contentValuesToString, can't convert to string " + e);
            }
        }
        return json.toString();
    }

    /**
     * Rebuilds ContentValues from a JSON string written by contentValuesToString, choosing the put
     * overload from each parsed value's runtime type. A null string returns null, while text that
     * does not parse as JSON is logged and yields an empty ContentValues rather than null. Numbers
     * get the type the JSON parser chose, so a value written from a Float comes back as a Double.
     */
    public static ContentValues stringToContentValues(String raw) {
        if (raw == null) return null;
        ContentValues cv = new ContentValues();
        try {
            JSONObject json = new JSONObject(raw);
            json.keys().forEachRemaining(key -> {
                Object value = null;
                try {
                    value = json.get(key);
                } catch (JSONException e) {
                    return;
                }
                if (value == null) {
                    return;
                }
                if (value instanceof String) {
                    cv.put(key, (String) value);
                } else if (value instanceof Byte) {
                    cv.put(key, (byte) value);
                } else if (value instanceof Short) {
                    cv.put(key, (short) value);
                } else if (value instanceof Integer) {
                    cv.put(key, (int) value);
                } else if (value instanceof Long) {
                    cv.put(key, (long) value);
                } else if (value instanceof Float) {
                    cv.put(key, (float) value);
                } else if (value instanceof Double) {
                    cv.put(key, (double) value);
                } else if (value instanceof Boolean) {
                    cv.put(key, (boolean) value);
                } else if (value instanceof byte[]) {
                    cv.put(key, (byte[]) value);
                } else {
                    Logger.w(TAG, "stringToContentValues, can't support " + value + " " + key);
                }
            });
        } catch (JSONException e) {
            Logger.w(TAG, "stringToContentValues, can't convert to json " + raw + " " + e);
        }
        return cv;
    }

    /**
     * Registers the table columns with the shared card database before any read or write, and
     * looks up the IMemoryDB service that later inserts, loads and deletes records.
     */
    public MemoryGalleryController(Context context, MemoryGalleryCardSet cardSet) {
        mContext = context;
        mCardSet = cardSet;
        mDataBase = Card.getDataBase();
        mDataBase.register(Contract.TABLE, TABLE_COLUMNS);
        mIMemoryDB = DataSourceLocator.getInstance().getService(IMemoryDB.class);
    }

    private void handleAlbum(String albumId) {
        handleAlbum(albumId, false);
    }

    private void handleAlbum(String albumId, boolean isReLoad) {
        handleAlbum(albumId, isReLoad, null);
    }

    /**
     * Builds the in-memory record for an album from the given card id, status, creation time and
     * raw values.
     */
    private GalleryInfo buildGalleryInfo(int cardId, String albumId, int cardStatus,
                                         ContentValues values, long time) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Contract.CARD_STATUS, cardStatus);
        contentValues.put(Contract.ALBUM_ID, albumId);
        contentValues.put(Contract.RAW_CONTENT, contentValuesToString(values));
        contentValues.put(Contract.CREATED_TIMESTAMP, time);

        GalleryInfo galleryInfo = new GalleryInfo(albumId);
        galleryInfo.setContentValues(values);
        galleryInfo.setCardStatus(cardStatus);
        galleryInfo.setCreatedTimestamp(time);
        galleryInfo.setCardId(cardId);
        return galleryInfo;
    }

    /**
     * Creates a card for an album that has none yet and registers it in mCardMap. Returns null for
     * a null record or when the album already has a card, so duplicates are skipped. Its only
     * caller holds the mDataMap lock.
     */
    private MemoryGalleryCard buildMemoryCard(GalleryInfo c) {
        if (c == null || mCardMap.containsKey(c.albumId)) {
            return null;
        }
        StoryAlbumHelper helper = new StoryAlbumHelper(mContext, c.albumId);
        MemoryGalleryCard card = new MemoryGalleryCard(mCardSet, helper, c, this);
        mCardMap.put(c.albumId, card);
        return card;
    }

    /**
     * Makes each existing card re-read its values and then notify its client, under the map lock.
     */
    private void handleLocalChanged() {
        synchronized (mDataMap) {
            Collection<MemoryGalleryCard> cards = mCardMap.values();
            for (MemoryGalleryCard card : cards) {
                card.reloadContentValues();
                card.notifyClientToUpdate();
            }
        }
    }

    public void onNewAlbum(String albumId) {
        // Posts the work to the card set's work handler, so album handling runs off the caller's
        // thread.
        mCardSet.getWorkHandler().post(() -> handleAlbum(albumId));
    }

    private void handleTimeChanged() {
        checkCardShowOrDismiss();
    }

    private void handleTimeTick() {
        checkCardShowOrDismiss();
    }

    /**
     * Walks every stored album and lets its card recompute whether it is active; albums without a
     * card are skipped. The tick, time change and permission paths all use this.
     */
    private void checkCardShowOrDismiss() {
        synchronized (mDataMap) {
            Collection<GalleryInfo> holidays = mDataMap.values();
            for (GalleryInfo c : holidays) {
                MemoryGalleryCard card = mCardMap.get(c.albumId);
                if (card != null) {
                    card.toggleActiveStatus();
                }
            }
        }
    }

    /**
     * Re-evaluates the cards only when the permission was granted, but forwards the rationale flag
     * to the card set in every case.
     */
    private void handlePermissionResult(RequestPermissionResultEvent event) {
        if (event.permissionGranted) {
            Logger.d(TAG, "permission granted");
            checkCardShowOrDismiss();
        }
        mCardSet.setShouldShowRequestPermission(event.shouldShowRequestPermission);
    }

    private void handleDebugEvent(DebugEvent event) {
        // Reads the album id and a JSON string of content values from the bundle; a null bundle is
        // ignored.
        if (event.bundle != null) {
            triggerDebugMemoryCard(event.bundle.getString("albumId"), event.bundle.getString("contentValues"));
        }
    }

    /**
     * Decides what to do for one album from the values its StoryAlbumHelper returns, or from
     * debugData when that is given. The album counts as live only if those values exist and their
     * holiday_id equals albumId; otherwise any stored record for it is removed. A live album with
     * no record gets a new card, while a known one is removed if expired and otherwise updated and
     * shown again. isReload only appears in the log line.
     */
    private void handleAlbum(String albumId, boolean isReload, ContentValues debugData) {
        Logger.i(TAG, "handleAlbum " + albumId + ", isReload : " + isReload);
        Context context = mCardSet.getApplication();
        StoryAlbumHelper albumHelper = new StoryAlbumHelper(context, albumId);
        ContentValues contentValues = debugData == null ? albumHelper.getValues() : debugData;
        boolean needRemove = true;
        synchronized (mDataMap) {
            String realAlbum = null;
            if (contentValues != null) {
                realAlbum = contentValues.getAsString("holiday_id");
                if (DEBUG) Logger.d(TAG, "handleAlbum realId : " + realAlbum);
                if (TextUtils.equals(albumId, realAlbum)) {
                    needRemove = false;
                }
            }
            GalleryInfo holiday = mDataMap.get(albumId);
            MemoryGalleryCard card = mCardMap.get(albumId);

            // Removal goes through card.removeCard when a card exists; otherwise
            // deleteCardInfoInDB drops the map entries and the database row directly.
            if (needRemove) {
                if (holiday != null) {
                    if (card != null) {
                        card.removeCard();
                    } else {
                        deleteCardInfoInDB(holiday);
                    }
                }
                return;
            }

            //refresh or show
            if (holiday == null) {
                // Marks card ids 1..99 that are already taken
                Boolean[] ids = new Boolean[100];
                mDataMap.forEach((s, c) -> {
                    int cardId = c.getCardId();
                    if (cardId > 0 && cardId < 100) {
                        ids[cardId] = true;
                    }
                });
                // The first free id wins: with ids 1, 2 and 4 in use, the loop stops at 3. Slot 0
                // and ids of 100 or more are never marked or chosen.
                int cardId = -1;
                for (int i = 1; i < 100; i++) {
                    if (ids[i] == null) {
                        cardId = i;
                        break;
                    }
                }

                // All 99 ids are taken, so this album gets no card.
                if (cardId == -1) {
                    Logger.d(TAG, "Can't acquire a card id, ignore " + albumId);
                    return;
                }

                long currentTimeMillis = System.currentTimeMillis();
                Logger.d(TAG, "contentValues 2 String : " + contentValuesToString(contentValues) + ", current time : " + currentTimeMillis);
                // New records start with card status 0 and the current time as creation time,
                // which isCardExpired later measures from.
                GalleryInfo c = buildGalleryInfo(cardId, albumId, 0, contentValues, currentTimeMillis);
                mDataMap.put(albumId, c);
                card = new MemoryGalleryCard(mCardSet, albumHelper, c, this);
                mCardMap.put(albumId, card);
                // The card is shown and the notification sent before the database insert, all
                // still under the map lock.
                card.show();
                sendGalleryNotification(card, c);
                mIMemoryDB.insert(mContext, c);
                return;
            }

            // For a known album, expiry is checked before refreshing, so a record past its window
            // is removed even though its values still match.
            if (isCardExpired(holiday)) {
                if (card != null) {
                    card.removeCard();
                } else {
                    deleteCardInfoInDB(holiday);
                }
                return;
            } else {
                // The values are stored on the record before the card refreshes and is shown
                // again; without a card only the record changes.
                holiday.setContentValues(contentValues);
                if (card != null) {
                    card.refreshFromGallery("handle album");
                    card.show();
                }
            }
        }
    }

    @Override
    public void onEventReceived(EventBus.Event event) {
        // Each type is tested separately rather than with else-if, so an event matching several
        // types would reach each matching handler.
        if (event instanceof NewAlbumEvent) {
            onBusEvent((NewAlbumEvent) event);
        }
        if (event instanceof TimeTickEvent) {
            onBusEvent((TimeTickEvent) event);
        }
        if (event instanceof TimeChangedEvent) {
            onBusEvent((TimeChangedEvent) event);
        }
        if (event instanceof RequestPermissionResultEvent) {
            onBusEvent((RequestPermissionResultEvent) event);
        }
        if (event instanceof LocalChangedEvent) {
            onBusEvent((LocalChangedEvent) event);
        }
        if (event instanceof DebugEvent) {
            onBusEvent((DebugEvent) event);
        }
    }

    private void triggerDebugMemoryCard(String albumId, String contentValues) {
        // A null contentValues string makes debugData null, so handleAlbum falls back to the
        // helper's values.
        handleAlbum(albumId, false, stringToContentValues(contentValues));
    }

    /**
     * Dismisses every card before clearing both maps. Database rows are left in place, so the next
     * loadHistory restores them.
     */
    private void clearAllData() {
        synchronized (mDataMap) {
            for (MemoryGalleryCard c : mCardMap.values()) {
                c.dismiss();
            }
            mDataMap.clear();
            mCardMap.clear();
        }
    }

    /**
     * Rebuilds both maps from the database, newest record first, and builds a card for each. If
     * the newest record was created less than 86400000 ms ago, it goes through handleAlbum again.
     * Its nested synchronized block is allowed because Java monitors are reentrant. With records
     * created at 5000 and 9000, the one at 9000 comes first and is reloaded while the current time
     * is below 86409000.
     */
    private void loadHistory() {
        synchronized (mDataMap) {
            mDataMap.clear();
            mCardMap.clear();
            List<GalleryInfo> galleryInfos = mIMemoryDB.loadAll(mContext);
            if (galleryInfos != null && !galleryInfos.isEmpty()) {
                // Newest first
                galleryInfos.sort((c1, c2) -> Long.compare(c2.getCreatedTimestamp(), c1.getCreatedTimestamp()));
                for (GalleryInfo c : galleryInfos) {
                    mDataMap.put(c.albumId, c);
                    MemoryGalleryCard card = buildMemoryCard(c);
                    if (card != null) {
                        mCardMap.put(c.albumId, card);
                    }
                }
                GalleryInfo c = galleryInfos.get(0);
                if (System.currentTimeMillis() - c.getCreatedTimestamp() < 86400000L) {
                    handleAlbum(c.albumId, true);
                }
            }
        }
    }

    /**
     * History must be loaded before pending album events are replayed, so a replayed album finds
     * its existing record and is refreshed rather than given a second card id.
     */
    public void start() {
        loadHistory();

        List<NewAlbumEvent> tryToFetchEvents = (List<NewAlbumEvent>) EventBus.getDefault().tryToFetchEvents(NewAlbumEvent.class);
        if (tryToFetchEvents != null) {
            tryToFetchEvents.forEach(this::onBusEvent);
        }
    }

    public void stop() {
        clearAllData();
    }

    public final void onBusEvent(NewAlbumEvent event) {
        if (DEBUG) Logger.d(TAG, "onBusEvent " + event);
        // Events without an album id are dropped.
        if (event.albumId != null) {
            onNewAlbum(event.albumId);
        }
    }

    public final void onBusEvent(TimeTickEvent event) {
        // Tick, time change and permission work run on the shared worker pool, not on the bus
        // caller's thread.
        CardThreadHelper.getWorkThreadPool().execute(this::handleTimeTick);
    }

    public final void onBusEvent(TimeChangedEvent event) {
        CardThreadHelper.getWorkThreadPool().execute(this::handleTimeChanged);
    }

    public final void onBusEvent(RequestPermissionResultEvent event) {
        CardThreadHelper.getWorkThreadPool().execute(() -> handlePermissionResult(event));
    }

    public final void onBusEvent(LocalChangedEvent event) {
        // Unlike the other events, this runs on the background handler after the delay rather than
        // on the worker pool.
        CardThreadHelper.getBgHandler().postDelayed(this::handleLocalChanged, LANGUAGE_CHANGED_DELAY);
    }

    public final void onBusEvent(DebugEvent event) {
        // Debug events carry a target card id and are ignored unless it matches this card set.
        if (event.cardId == mCardSet.getId()) {
            CardThreadHelper.getWorkThreadPool().execute(() -> handleDebugEvent(event));
        }
    }

    /**
     * Takes the content and tracking value for the record's info type from the card and posts a
     * notification titled with the album card string; empty content sends nothing.
     */
    private void sendGalleryNotification(MemoryGalleryCard card, GalleryInfo c) {
        int type = c.getInfoType();
        String content = card.getInfoByType(type).content;
        String cardType = card.getInfoByType(type).trackValue;
        if (!TextUtils.isEmpty(content)) {
            card.sendCardNotification(mContext.getString(R.string.album_card_title), content, cardType);
        }
    }

    /**
     * A null record counts as expired. Expiry starts 86400000 ms after creation and is inclusive:
     * a record created at 1000 is expired from 86401000 on.
     */
    public boolean isCardExpired(GalleryInfo c) {
        if (c == null) return true;
        final long current = System.currentTimeMillis();
        final long expiredTime = c.getCreatedTimestamp() + 86400000L;
        final boolean isExpired = current >= expiredTime;
        if (isExpired) {
            Logger.d(TAG, "time is expired, album id : " + c.albumId + ", expiredTimeMillis : " + expiredTime + ", currentTimeMillis : " + current);
        }
        return isExpired;
    }

    @Override
    public void deleteCardInfoInDB(GalleryInfo c) {
        if (c == null) return;
        synchronized (mDataMap) {
            String albumId = c.albumId;
            if (mDataMap.containsKey(albumId)) {
                MemoryGalleryCard card = mCardMap.get(albumId);
                if (card != null) {
                    card.dismiss();
                }
                mCardMap.remove(albumId);
                mDataMap.remove(albumId);
                mIMemoryDB.delete(mContext, c);
                Logger.i(TAG, "delete gallery info : " + albumId);
            }
        }
    }

    /**
     * Table and column names for the row stored for each album; _ID comes from BaseColumns.
     */
    public interface Contract extends BaseColumns {
        String TABLE = "memory_gallery_card";

        String ALBUM_ID = "album_id";
        String CARD_ID = "card_id";
        String CARD_STATUS = "card_status";
        String CREATED_TIMESTAMP = "created_timestamp";
        String RAW_CONTENT = "raw_content";
        String PLACEHOLDER_1 = "placeholder1";
        String PLACEHOLDER_2 = "placeholder2";
        String PLACEHOLDER_3 = "placeholder3";
    }
}
