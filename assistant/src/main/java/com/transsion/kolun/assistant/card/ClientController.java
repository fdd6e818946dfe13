/*
 * Tracks the apps that talk to the card service and the cards each of them has chosen to hide.
 * Each caller is resolved to a CardClient kept in a shared map, and the service's own process is
 * registered up front as the host. A ClientIndexHelper gives each package a small persisted index.
 * Card events from CardController fan out to every client under the controller's lock. Hide
 * requests go through IgnoreHelper, which keeps per-token temporary and permanent lists inside one
 * JSON tree; its callbacks are posted to the card controller main handler, where the JSON is
 * written to CardMMKV and CardController is told of status changes, and time events clear the
 * temporary lists once per calendar day.
 */
package com.transsion.kolun.assistant.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.koluncard.IListener;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalendarUtils;
import unnamed.DebugController;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.ShellCommandHandler;

/**
 * mClientMap is guarded by the controller's own monitor; ignore state is guarded separately by the
 * IgnoreHelper instance.
 */
@SuppressWarnings("UnusedReturnValue")
public class ClientController implements CardController.Callback, ShellCommandHandler {
    /**
     * Bit flags for which ignore list an operation touches; IGNORE_TYPE_ALL is 1 | 16 = 17, so it
     * selects both lists at once.
     */
    public static final int IGNORE_TYPE_TEMP = 1;
    public static final int IGNORE_TYPE_FOREVER = 1 << 4;
    public static final int IGNORE_TYPE_ALL = IGNORE_TYPE_TEMP | IGNORE_TYPE_FOREVER;
    /**
     * Extra keys written by setClient and read back by getClientFromBundle to carry a caller's
     * identity.
     */
    public static final String PARAM_PACKAGE = "calling_package";
    public static final String PARAM_UID = "calling_uid";
    private static final String DUMP_COMMAND = "dump";
    private static final String MONKEY_COMMAND = "monkey";
    private static final String TAG = "ClientController";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    /**
     * The host is stored under its token, other clients under the "uid:packageName" key built in
     * getClient(int, String).
     */
    private final Map<String, CardClient> mClientMap = new HashMap<>();
    private final Context mContext;
    private final IgnoreHelper mIgnoreHelper;
    private final ClientIndexHelper mClientIndexHelper;
    private final CardClient mHost;
    /**
     * Last reset time written to CardMMKV, kept so handleIgnoreDateChanged only rewrites it when
     * it actually moves.
     */
    private long mLastResetIgnoreTime;

    public ClientController(Context context) {
        mContext = context;
        // loadLastResetTime also fills mLastResetIgnoreTime, so this field and the helper start
        // from the same value. Both callbacks are posted rather than run inline, so persistence
        // and CardController notifications happen on the card controller thread after the helper's
        // lock has been released, in the order the helper fired them.
        mIgnoreHelper = new IgnoreHelper(loadIgnoreDataInString(), loadLastResetTime(), new IgnoreHelper.CallBack() {
            @Override
            public void onDataChanged(String rawJson, long lastResetTime) {
                CardThreadHelper.getCardControllerMainHandler().post(() -> ClientController.this.handleIgnoreDateChanged(rawJson, lastResetTime));
            }

            @Override
            public void onIgnoreStatusChanged(String token, int cardId, boolean ignore) {
                CardThreadHelper.getCardControllerMainHandler().post(() -> ClientController.this.handleIgnoreStatusChanged(token, cardId, ignore));
            }
        });
        // The persisted index table must be loaded before the host's index is generated so an
        // existing entry for this package is reused.
        mClientIndexHelper = new ClientIndexHelper(CardMMKV.readString("card_client_info"));
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        mHost = CardClient.create(mClientIndexHelper.generateIndex(uid, packageName), uid, packageName);
        mClientMap.put(mHost.token, mHost);
        mClientIndexHelper.addIfNew(mHost);
        Logger.i(TAG, "init in constructor : " + mHost.token);
        // Registration makes cmd reachable from the debug shell and lets the onBusEvent methods
        // receive time events.
        DebugController.registerDebuggable(TAG, this);
        EventBus.getDefault().register(this);
    }

    private void handleIgnoreDateChanged(String rawJson, long lastResetTime) {
        if (DEBUG)
            Logger.i(TAG, "handleIgnoreDateChanged " + rawJson + " " + lastResetTime);
        // The whole ignore tree is rewritten on every change; the reset time only when it differs
        // from the cached value.
        CardMMKV.writeString("client_ignore", rawJson);
        if (mLastResetIgnoreTime != lastResetTime) {
            mLastResetIgnoreTime = lastResetTime;
            CardMMKV.writeLong("client_ignore_reset_time", lastResetTime);
        }
    }

    private void handleIgnoreStatusChanged(String token, int cardId, boolean ignored) {
        if (DEBUG)
            Logger.i(TAG, "handleIgnoreStatusChanged " + token + " " + cardId + " " + ignored);
        // Tokens with no client in the map are dropped, so CardController only hears about
        // registered clients.
        CardClient client = getClient(token);
        if (client != null) {
            CardController.getInstance().onIgnoreStatusChanged(client, cardId, ignored);
        }
    }

    private long loadLastResetTime() {
        mLastResetIgnoreTime = CardMMKV.readLong("client_ignore_reset_time");
        // A negative stored value is treated as no reset recorded yet and replaced by now, which
        // puts off the first temporary reset until the day changes.
        if (mLastResetIgnoreTime < 0) {
            mLastResetIgnoreTime = System.currentTimeMillis();
        }
        return mLastResetIgnoreTime;
    }

    /**
     * Writes uid and package as extras so a receiver can resolve the caller with
     * getClientFromBundle; a null intent or client leaves it unchanged.
     */
    public static void setClient(Intent intent, CardClient client) {
        if ((intent != null) && (client != null)) {
            intent.putExtra(PARAM_UID, client.uid);
            intent.putExtra(PARAM_PACKAGE, client.packageName);
        }
    }

    /**
     * Without a token this clears the card from every client's temporary list, via the all-tokens
     * cancel.
     */
    public void cancelIgnoreCard(int cardId) {
        cancelIgnoreCard(cardId, ClientController.IGNORE_TYPE_TEMP);
    }

    @Override
    public void cmd(FileDescriptor fileDescriptor, PrintWriter pw, String[] args, int opti) {
        try {
            String cmd = args[opti];
            if (MONKEY_COMMAND.equals(cmd)) {
                IgnoreHelper ignoreHelper = getIgnoreHelper();
                if (ignoreHelper == null) return;
                long times = System.currentTimeMillis() % 10;
                pw.println("Client Controller Monkey Start ");
                List<Card> avaliable = CardController.getInstance().getAvailableCardList();
                Random random = new Random();
                IgnoreInfo hostInfo = null;
                synchronized (ignoreHelper) {
                    // nextInt throws on an empty map, which the outer catch reports. Because i is
                    // incremented before the compare, hostIndex 2 picks the second entry and
                    // hostIndex 0 never matches.
                    int hostIndex = random.nextInt(ignoreHelper.mIgnoredInfoMap.values().size());
                    int i = 0;
                    // Without a match the last entry is used
                    for (IgnoreInfo info : ignoreHelper.mIgnoredInfoMap.values()) {
                        hostInfo = info;
                        i++;
                        if (i == hostIndex) {
                            break;
                        }
                    }
                }
                if (hostInfo != null) {
                    pw.println("Round " + hostInfo.token);
                    if (avaliable != null) {
                        // Each available card is ignored and immediately cancelled, leaving the
                        // temp list as before, then all are ignored again so Test Case 1 shows the
                        // full list.
                        for (Card card : avaliable) {
                            ignoreHelper.ignore(hostInfo.token, card.getId(), ClientController.IGNORE_TYPE_TEMP);
                            ignoreHelper.cancel(hostInfo.token, card.getId(), ClientController.IGNORE_TYPE_TEMP);
                        }
                        for (int i = 0; i < avaliable.size(); i++) {
                            ignoreHelper.ignore(hostInfo.token, avaliable.get(i).getId(), ClientController.IGNORE_TYPE_TEMP);
                        }

                        pw.println("Test Case 1:");
                        pw.println(ignoreHelper.mRawJson.toString());
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Cancelling in reverse order exercises removal from the end of the JSON
                        // array; Test Case 2 then shows the temp list emptied of those cards.
                        for (int i = avaliable.size() - 1; i >= 0; i--) {
                            ignoreHelper.cancel(hostInfo.token, avaliable.get(i).getId(), ClientController.IGNORE_TYPE_TEMP);
                        }
                        pw.println("Test Case 2:");
                        pw.println(ignoreHelper.mRawJson.toString());
                    }

                    // ignore and cancel draw separate random ids in 0..999, so most cancels miss
                    // and Test Case 3 shows roughly the ids that were added.
                    for (int i = 0; i < 100; i++) {
                        ignoreHelper.ignore(hostInfo.token, random.nextInt(1000), ClientController.IGNORE_TYPE_TEMP);
                        ignoreHelper.cancel(hostInfo.token, random.nextInt(1000), ClientController.IGNORE_TYPE_TEMP);
                    }
                    pw.println("Test Case 3:");
                    pw.println(ignoreHelper.mRawJson.toString());

                    // resetTmp clears every token's temporary list; Test Case 4 prints only the
                    // chosen token's sub-tree.
                    ignoreHelper.resetTmp(System.currentTimeMillis());
                    pw.println("Test Case 4:");
                    pw.println(hostInfo.mRawJson.toString());
                }
            } else if (DUMP_COMMAND.equals(cmd)) {
                pw.println("Ignore List:");
                pw.println(mIgnoreHelper.mRawJson.toString());
            }
        } catch (Exception e) {
            pw.println(e);
        }
    }

    public CardClient getClient(String token) {
        // Returns null for a token that was never registered.
        synchronized (this) {
            return mClientMap.get(token);
        }
    }

    public CardClient getClientFromBundle(Bundle extras) {
        if (extras == null) return null;
        // -1 marks a missing uid; both uid and package must be present or null is returned. A uid
        // equal to this process's uid resolves to the host whatever package is given.
        int callingUid = extras.getInt(PARAM_UID, -1);
        String callingPackage = extras.getString(PARAM_PACKAGE);
        if (callingUid != -1 && callingPackage != null) {
            return getClient(callingUid, callingPackage);
        }
        return null;
    }

    public List<CardClient> getClientList() {
        synchronized (this) {
            // A snapshot copy, so callers can iterate without holding the lock while clients are
            // added.
            return new ArrayList<>(mClientMap.values());
        }
    }

    public void ignoreCard(String token, int cardId) {
        ignoreCard(token, cardId, ClientController.IGNORE_TYPE_TEMP);
    }

    /**
     * Handling is moved to the card controller thread so the daily reset runs in line with the
     * posted ignore operations.
     */
    public final void onBusEvent(TimeTickEvent event) {
        CardThreadHelper.getCardControllerMainHandler().post(this::onTimeTick);
    }

    @Override
    public void onCardActiveStatusChanged(Card card, boolean active) {
        synchronized (this) {
            // Each callback is delivered to every registered client, host included, while holding
            // the lock.
            mClientMap.forEach((key, client) -> client.onCardActiveStatusChanged(card, active));
        }
    }

    @Override
    public void onCardEventSent(int event, Bundle extra) {
        synchronized (this) {
            mClientMap.forEach((key, client) -> client.onCardEventSent(event, extra));
        }
    }

    @Override
    public void onCardUpdated(Card card) {
        synchronized (this) {
            mClientMap.forEach((key, client) -> client.onCardUpdated(card));
        }
    }

    /**
     * Posted, so isCardIgnored called right after may still see the old state until the handler
     * runs it.
     */
    public void cancelIgnoreCard(int cardId, int type) {
        CardThreadHelper.getCardControllerMainHandler().post(() -> mIgnoreHelper.cancel(cardId, type));
    }

    public void ignoreCard(String token, int cardId, int type) {
        CardThreadHelper.getCardControllerMainHandler().post(() -> mIgnoreHelper.ignore(token, cardId, type));
    }

    public final void onBusEvent(TimeChangedEvent event) {
        CardThreadHelper.getCardControllerMainHandler().post(this::onTimeChanged);
    }

    public void cancelIgnoreCard(String token, int cardId) {
        cancelIgnoreCard(token, cardId, ClientController.IGNORE_TYPE_TEMP);
    }

    public void setClient(Intent intent) {
        setClient(intent, getHost());
    }

    public static void setClient(Bundle bundle, CardClient client) {
        if ((bundle != null) && (client != null)) {
            bundle.putInt(PARAM_UID, client.uid);
            bundle.putString(PARAM_PACKAGE, client.packageName);
        }
    }

    public void cancelIgnoreCard(String token, int cardId, int type) {
        CardThreadHelper.getCardControllerMainHandler().post(() -> mIgnoreHelper.cancel(token, cardId, type));
    }

    /**
     * Callers with this process's uid always get the host. Others are created lazily on first
     * sight; their index comes from generateIndex, so a package keeps its index across runs even
     * if its uid changes.
     */
    public CardClient getClient(int uid, String packageName) {
        synchronized (this) {
            if (uid == Process.myUid()) {
                return mHost;
            }
            String key = uid + ":" + packageName;
            CardClient client = mClientMap.get(key);
            if (client == null) {
                client = CardClient.create(mClientIndexHelper.generateIndex(uid, packageName), uid, packageName);
                mClientMap.put(key, client);
                mClientIndexHelper.addIfNew(client);
                Logger.i(TAG, "register " + key);
            }
            return client;
        }
    }

    public void setClient(Bundle bundle) {
        setClient(bundle, getHost());
    }

    private IgnoreHelper getIgnoreHelper() {
        return mIgnoreHelper;
    }

    private String loadIgnoreDataInString() {
        return CardMMKV.readString("client_ignore");
    }

    private void onTimeChanged() {
        mIgnoreHelper.onTimeTick();
    }

    private void onTimeTick() {
        mIgnoreHelper.onTimeTick();
    }


    public void disconnected() {
    }

    public CardClient getHost() {
        return mHost;
    }

    /**
     * Reads the helper directly instead of posting, so it reflects only ignore and cancel calls
     * the handler has already run; true if the card is in either list.
     */
    public boolean isCardIgnored(String token, int cardId) {
        return mIgnoreHelper.isIgnored(token, cardId);
    }

    public boolean isHost(CardClient client) {
        // Identity is by token; null is never the host.
        return (client == null) ? false : client.token.equals(mHost.token);
    }

    public void registerClient(int uid, String packageName, int version) {
        // Runs synchronously on the calling thread, creating the client if it is new.
        getClient(uid, packageName).onClientRegisterVersion(version);
    }

    public void registerListener(int uid, String packageName, IListener listener) {
        // The client lookup, and possibly its creation, happens on the handler thread together
        // with the listener change.
        CardThreadHelper.getCardControllerMainHandler().post(() -> getClient(uid, packageName).onRegisterListener(listener));
    }

    public void unregisterListener(int uid, String packageName, IListener listener) {
        CardThreadHelper.getCardControllerMainHandler().post(() -> getClient(uid, packageName).onUnregisterListener(listener));
    }

    /**
     * Per-client callbacks: everything CardController.Callback delivers plus version, connection
     * and listener lifecycle.
     */
    public interface IClient extends CardController.Callback {
        void onClientRegisterVersion(int version);

        void onConnected();

        void onDisconnected();

        void onRegisterListener(IListener listener);

        void onUnregisterListener(IListener listener);
    }

    /**
     * Maps a small integer index to the uid and package that own it; an inner class, so it shares
     * the outer TAG. Entries are only added or have their uid replaced, never removed.
     */
    public class ClientIndexHelper {
        private static final int CLIENT_INFO_SIZE = 3;
        private static final int CLIENT_START_INDEX = 0;
        private static final int MAX_CLIENT_INFO_SIZE = 255;
        private static final String SEPARATOR = ":";
        private final Map<Integer, Pair<Integer, String>> mClientIndexMap = new HashMap<>();

        public ClientIndexHelper(String dataInString) {
            parser(dataInString);
        }

        private void store() {
            JSONArray infos = new JSONArray();
            // Each entry becomes one "index:uid:package" string, the format parser reads back.
            mClientIndexMap.forEach((index, uidAndPackage) -> infos.put(index + SEPARATOR + uidAndPackage.first + SEPARATOR + uidAndPackage.second));
            CardMMKV.writeString("card_client_info", infos.toString());
        }

        public void addIfNew(CardClient client) {
            // Keyed by index, so a client whose index is already taken is not recorded again.
            if (mClientIndexMap.containsKey(client.index)) return;
            mClientIndexMap.put(client.index, new Pair<>(client.uid, client.packageName));
            store();
        }

        /**
         * Lookup is by package name only. Example: stored {0:(10050,"a")}, a call with (10061,"a")
         * rewrites the uid to 10061, stores, and returns 0. Generating an index does not record
         * it; callers follow with addIfNew.
         */
        public int generateIndex(int uid, String packageName) {
            for (Map.Entry<Integer, Pair<Integer, String>> entry : mClientIndexMap.entrySet()) {
                Integer index = entry.getKey();
                Pair<Integer, String> uidAndPackage = entry.getValue();
                if (uidAndPackage.second.equals(packageName)) {
                    if (uidAndPackage.first != uid) {
                        mClientIndexMap.replace(entry.getKey(), new Pair<>(uid, packageName));
                        store();
                    }
                    return index;
                }
            }
            // Otherwise the lowest free index from 0 upward is returned: keys {0,1,3} give 2. When
            // the keys are exactly 0..n-1 with no gap the loop finishes and 254 is returned.
            if (mClientIndexMap.isEmpty()) return CLIENT_START_INDEX;
            List<Integer> keyList = new ArrayList<>(mClientIndexMap.keySet());
            Collections.sort(keyList);
            int index = CLIENT_START_INDEX;
            for (Integer key : keyList) {
                if (key == index) {
                    index++;
                    continue;
                }
                return index;
            }
            return MAX_CLIENT_INFO_SIZE - 1;
        }

        /**
         * Malformed JSON is logged and leaves the map empty. Entries that are empty or do not
         * split into exactly three parts, such as a package containing ':', are skipped. Only
         * JSONException is caught; a non-numeric index or uid throws NumberFormatException to the
         * caller.
         */
        public void parser(String dataInString) {
            try {
                JSONArray dataInfos = new JSONArray(dataInString);
                for (int i = 0; i < dataInfos.length(); i++) {
                    String clientInfo = dataInfos.optString(i, "");
                    if (TextUtils.isEmpty(clientInfo)) continue;
                    String[] infos = clientInfo.split(SEPARATOR);
                    if (CLIENT_INFO_SIZE != infos.length) continue;
                    int idx = Integer.parseInt(infos[0]);
                    int uid = Integer.parseInt(infos[1]);
                    String packageName = infos[2];
                    mClientIndexMap.put(idx, new Pair<>(uid, packageName));
                }
            } catch (JSONException e) {
                Logger.e(TAG, "parser error : " + e.toString());
            }
        }
    }

    /**
     * Keeps a List<Integer> mirror of a JSONArray in the same order, so membership checks avoid
     * scanning the JSON, while every change is also applied to the array itself. The array is the
     * one held inside the parent JSON tree, so edits appear in its serialized form.
     */
    public static class JsonArrayIntList {
        private final JSONArray mJsonArray;
        private final List<Integer> mIntList;

        public JsonArrayIntList(JSONArray array) {
            mJsonArray = array;
            mIntList = new ArrayList<>();
            for (int i = 0; i < mJsonArray.length(); i++) {
                // Non-integer elements are read as -1.
                mIntList.add(i, mJsonArray.optInt(i, -1));
            }
        }

        /**
         * Duplicates are refused; a new id is appended at the end of both lists. If the JSON put
         * fails the mirror is left untouched so the two stay aligned.
         */
        public boolean add(int cardId) {
            if (mIntList.contains(cardId)) {
                return false;
            }
            try {
                mJsonArray.put(mIntList.size(), cardId);
            } catch (JSONException e) {
                Logger.e("JsonArrayIntList", "Failed to add " + e);
                return false;
            }
            mIntList.add(cardId);
            return true;
        }

        public boolean clear() {
            // Removes from the end so the remaining positions stay valid while the array shrinks.
            for (int i = mIntList.size() - 1; i >= 0; i--) {
                mJsonArray.remove(i);
            }
            mIntList.clear();
            return true;
        }

        /**
         * The argument is a card id; it is turned into its position before removing, so
         * mIntList.remove(int) removes by position. Example: [7, 3] with remove(3) finds position
         * 1 and drops it from both lists.
         */
        public boolean remove(int index) {
            if (!mIntList.contains(index)) {
                return false;
            }
            index = mIntList.indexOf(index);
            mJsonArray.remove(index);
            mIntList.remove(index);
            return true;
        }

        public boolean contains(int cardId) {
            return mIntList.contains(cardId);
        }
    }

    /**
     * One client's ignore state: a temporary list cleared daily and a permanent list, both stored
     * inside mRawJson under fixed keys.
     */
    public static class IgnoreInfo {
        private static final String KEY_FOREVER_IGNORE = "forever_ignore";
        private static final String KEY_TEMP_IGNORE = "temp_ignore";
        private static final String TAG = "IgnoreInfo";
        public final String token;
        private final JSONObject mRawJson;
        private final JsonArrayIntList mForeverList;
        private final JsonArrayIntList mTempList;

        /**
         * Missing arrays are created and put into the JSON, so the object always carries both keys
         * and later list edits land in it.
         */
        private IgnoreInfo(String token, JSONObject json) throws JSONException {
            this.token = token;
            if (json == null) {
                json = new JSONObject();
            }
            mRawJson = json;
            JSONArray tmpIgnoreArray = mRawJson.optJSONArray(KEY_TEMP_IGNORE);
            if (tmpIgnoreArray == null) {
                tmpIgnoreArray = new JSONArray();
                mRawJson.put(KEY_TEMP_IGNORE, tmpIgnoreArray);
            }
            mTempList = new JsonArrayIntList(tmpIgnoreArray);
            JSONArray foreverIgnoreArray = mRawJson.optJSONArray(KEY_FOREVER_IGNORE);
            if (foreverIgnoreArray == null) {
                foreverIgnoreArray = new JSONArray();
                mRawJson.put(KEY_FOREVER_IGNORE, foreverIgnoreArray);
            }
            mForeverList = new JsonArrayIntList(foreverIgnoreArray);
        }

        /**
         * Returns null instead of throwing when the JSON cannot be built.
         */
        public static IgnoreInfo create(String token, JSONObject json) {
            try {
                return new IgnoreInfo(token, json);
            } catch (JSONException e) {
                Logger.w(TAG, "Can't create ignore info " + e);
                return null;
            }
        }

        /**
         * Each bit in type selects a list; the result is true if either list changed. With
         * IGNORE_TYPE_ALL an id is added to both.
         */
        public boolean add(int cardId, int type) {
            boolean result = false;
            if ((type & IGNORE_TYPE_TEMP) != 0) {
                result |= mTempList.add(cardId);
            }
            if ((type & IGNORE_TYPE_FOREVER) != 0) {
                result |= mForeverList.add(cardId);
            }
            return result;
        }

        /**
         * Returns true whenever any bit is set, even if the lists were already empty.
         */
        public boolean clear(int type) {
            boolean result = false;
            if ((type & IGNORE_TYPE_TEMP) != 0) {
                result |= mTempList.clear();
            }
            if ((type & IGNORE_TYPE_FOREVER) != 0) {
                result |= mForeverList.clear();
            }
            return result;
        }

        public boolean contains(int cardId, int type) {
            boolean contains = false;
            if ((type & IGNORE_TYPE_TEMP) != 0) {
                contains |= mTempList.contains(cardId);
            }
            if ((type & IGNORE_TYPE_FOREVER) != 0) {
                contains |= mForeverList.contains(cardId);
            }
            return contains;
        }

        /**
         * Returns a copy of one list only: the temporary list wins when both bits are set, and
         * null is returned when neither is.
         */
        public List getList(int type) {
            if ((type & IGNORE_TYPE_TEMP) != 0) {
                return new ArrayList(mTempList.mIntList);
            }
            if ((type & IGNORE_TYPE_FOREVER) != 0) {
                return new ArrayList(mForeverList.mIntList);
            }
            return null;
        }

        public boolean remove(int cardId, int type) {
            boolean remove = false;
            if ((type & IGNORE_TYPE_TEMP) != 0) {
                remove |= mTempList.remove(cardId);
            }
            if ((type & IGNORE_TYPE_FOREVER) != 0) {
                remove |= mForeverList.remove(cardId);
            }
            return remove;
        }

        public static IgnoreInfo create(String token) {
            try {
                return new IgnoreInfo(token, null);
            } catch (JSONException e) {
                Logger.w(TAG, "Can't create ignore info " + e);
                return null;
            }
        }
    }

    /**
     * Holds every token's IgnoreInfo plus mRawJson, the JSON object linking each token to its
     * IgnoreInfo's JSON, so mRawJson.toString() is the complete persisted form. Later changes
     * happen under the instance's lock and are reported through CallBack while holding it.
     */
    public static class IgnoreHelper {
        private static final String TAG = "IgnoreHelper";
        private final Map<String, IgnoreInfo> mIgnoredInfoMap = new HashMap<>();
        private final CallBack mCallback;
        private final JSONObject mRawJson;
        private long mLastResetIgnoreTime;


        public IgnoreHelper(String rawData, long lastResetIgnoreTime, CallBack cb) {
            mCallback = cb;
            mLastResetIgnoreTime = lastResetIgnoreTime;
            JSONObject json = null;
            try {
                // A single token entry that is not an object throws, and then all loaded data is
                // discarded and an empty tree is used.
                json = new JSONObject(rawData);
                Iterator<String> keysItr = json.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    mIgnoredInfoMap.put(key, IgnoreInfo.create(key, json.getJSONObject(key)));
                }
            } catch (JSONException e) {
                Logger.e(TAG, "Failed to load data : " + e);
                mIgnoredInfoMap.clear();
                json = null;
            }
            mRawJson = (json != null) ? json : new JSONObject();
        }

        /**
         * Cancels the card for every token. Each removal reports the card's remaining status, so
         * removing it from the temporary list while it stays in the permanent one reports
         * ignored=true; data is saved once at the end if anything changed.
         */
        public boolean cancel(int cardId, int type) {
            synchronized (this) {
                boolean cancel = false;
                for (IgnoreInfo info : mIgnoredInfoMap.values()) {
                    boolean removed = info.remove(cardId, type);
                    if (removed) {
                        mCallback.onIgnoreStatusChanged(info.token, cardId, info.contains(cardId, IGNORE_TYPE_ALL));
                    }
                    cancel |= removed;
                }
                if (cancel) mCallback.onDataChanged(mRawJson.toString(), mLastResetIgnoreTime);
                return cancel;
            }
        }

        public void dump(PrintWriter pw) {
            synchronized (this) {
                pw.println("Ignore:");
                pw.println(mRawJson);
            }
        }

        /**
         * A new token's JSON is linked into mRawJson before the id is added, so the saved data
         * includes it. Persistence is signalled before the status change.
         */
        public boolean ignore(String token, int cardId, int type) {
            synchronized (this) {
                IgnoreInfo info = mIgnoredInfoMap.get(token);
                if (info == null) {
                    info = IgnoreInfo.create(token);
                    try {
                        mRawJson.put(token, info.mRawJson);
                    } catch (JSONException e) {
                        Logger.e(TAG, "Failed to ignore: " + e);
                        return false;
                    }
                    mIgnoredInfoMap.put(token, info);
                }
                boolean ignore = info.add(cardId, type);
                if (ignore) {
                    mCallback.onDataChanged(mRawJson.toString(), mLastResetIgnoreTime);
                    mCallback.onIgnoreStatusChanged(token, cardId, true);
                }
                return ignore;
            }
        }

        public boolean isIgnored(String cardToken, int cardId) {
            synchronized (this) {
                IgnoreInfo info = mIgnoredInfoMap.get(cardToken);
                return (info != null && info.contains(cardId, IGNORE_TYPE_ALL));
            }
        }

        /**
         * Example: last reset at 23:50, a tick at 00:01 the next day resets; ticks within the same
         * day do nothing.
         */
        public void onTimeTick() {
            long now = System.currentTimeMillis();
            if (!CalendarUtils.isSameDay(mLastResetIgnoreTime, now)) {
                resetTmp(now);
            }
        }

        /**
         * Ids are copied before clearing so each can be reported with ignored=false afterwards.
         * The data callback fires even when nothing was cleared so the new reset time gets
         * persisted.
         */
        public void resetTmp(long now) {
            synchronized (this) {
                mLastResetIgnoreTime = now;
                mIgnoredInfoMap.values().forEach(ignoreInfo -> {
                    List resetIds = ignoreInfo.getList(IGNORE_TYPE_TEMP);
                    ignoreInfo.clear(IGNORE_TYPE_TEMP);
                    if (resetIds != null && !resetIds.isEmpty()) {
                        resetIds.forEach(cardId -> mCallback.onIgnoreStatusChanged(ignoreInfo.token, (int) cardId, false));
                    }
                });
                mCallback.onDataChanged(mRawJson.toString(), mLastResetIgnoreTime);
            }
        }

        /**
         * Only the given token is touched; an unknown token or absent card returns false with no
         * callbacks.
         */
        public boolean cancel(String token, int cardId, int type) {
            synchronized (this) {
                IgnoreInfo info = mIgnoredInfoMap.get(token);
                boolean cancel = (info != null) && (info.remove(cardId, type));
                if (cancel) {
                    mCallback.onDataChanged(mRawJson.toString(), mLastResetIgnoreTime);
                    mCallback.onIgnoreStatusChanged(token, cardId, info.contains(cardId, IGNORE_TYPE_ALL));
                }
                return cancel;
            }
        }


        /**
         * onDataChanged carries the whole serialized tree and reset time; onIgnoreStatusChanged
         * carries a single card's ignored state after the change.
         */
        public interface CallBack {
            void onDataChanged(String rawJson, long lastResetTime);

            void onIgnoreStatusChanged(String cardToken, int cardId, boolean ignored);
        }
    }
}
