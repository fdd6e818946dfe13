/*
 * Keeps a set of numbered demo cards, shows them, refreshes their text, and can be driven by shell
 * commands. Slots live in mInfoSparseArray, whose keys equal their indexes: entries are only
 * appended at key == size, and removal only sets a value to null. Slot 0 is a permanent null, so
 * ids start at 1. mCardMap links each info to its card, and the list of occupied ids is saved on
 * every add and remove and reloaded on enable. A repeating task refreshes one slot, chosen from
 * the clock, every 300 ms.
 */
package com.transsion.kolun.assistant.card.demo;

import android.app.Application;
import android.os.Handler;
import android.util.SparseArray;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.ClientController;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DebugController;
import unnamed.Logger;
import unnamed.ShellCommandHandler;

public class DemoCardController extends CardSet implements ShellCommandHandler {

    private static final String TAG = "DemoCardController";

    // id of the demo card set
    public final static int DEMO_ID = 0xDEAD;

    /**
     * Index i holds the info for card id i, or null when that id is free. valueAt is called with
     * ids directly, which relies on keys matching indexes.
     */
    private final SparseArray<DemoCardInfo> mInfoSparseArray = new SparseArray<>();
    private final Map<DemoCardInfo, DemoCard> mCardMap = new HashMap<>();

    public DemoCardController(Application application,
                              Card.Callback callback, Boolean preference) {
        super(application, callback, preference);
        DebugController.registerDebuggable(TAG, this);

        // Takes index 0 so that real ids begin at 1.
        mInfoSparseArray.append(0, null);
    }

    /**
     * Reads the comma-separated ids written by store and adds each one back. Tokens that fail to
     * parse are skipped, such as the single empty token produced by an empty string. Because add
     * clamps ids above the next new slot, a stored "1,3" reloads as cards 1 and 2.
     */
    private void load() {
        String data = CardMMKV.readString("demo_card_ids");
        Logger.debug(TAG, "load " + data);
        String[] ids = data.split(",");
        for (String id : ids) {
            try {
                add(Integer.parseInt(id));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the indexes of non-null slots from 1 upward, joined by commas. For example, cards in
     * slots 1 and 3 with slot 2 removed give "1,3"; an empty set writes an empty string.
     */
    private void store() {
        synchronized (this) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (int i = 1; i < mInfoSparseArray.size(); i ++) {
                DemoCardInfo info = mInfoSparseArray.valueAt(i);
                if (info != null) {
                    if (!first) {
                        builder.append(",");
                    } else {
                        first = false;
                    }
                    builder.append(i);
                }
            }
            Logger.debug(TAG, "store " + builder.toString());
            CardMMKV.writeString("demo_card_ids", builder.toString());
        }
    }

    /**
     * Refreshes one slot, then posts itself again. Once onEnable starts it, it repeats every 300
     * ms, and nothing in this class stops it.
     */
    private void update() {
        update(-1);

        getWorkHandler().postDelayed(this::update, 300);
    }

    /**
     * An id below 1 means the next free id: the first null slot from 1 upward, or a new slot at
     * the end when none is free. An id past the end is clamped to the new end slot. Example: with
     * slots 0 to 3 and slot 2 empty, add(0) picks 2 and add(9) picks 4. A free slot gets a new
     * card, and a taken slot is refreshed instead.
     */
    public void add(int id) {
        synchronized (this) {
            if(id < 1) {
                int target = id;
                for (int i = 1; i < mInfoSparseArray.size(); i ++) {
                    DemoCardInfo info = mInfoSparseArray.valueAt(i);
                    if(info == null) {
                        target = i;
                        break;
                    }
                }
                if(target < 1) {
                    target = mInfoSparseArray.size();
                }
                id = target;
            }
            else if(id > mInfoSparseArray.size() - 1) {
                id = mInfoSparseArray.size();
            }
            Logger.debug(TAG, "targetId = " + id + " size = " + mInfoSparseArray.size());
            // Grows the array by one entry so that the new slot's key and index stay equal.
            if(id == mInfoSparseArray.size()) {
                mInfoSparseArray.append(id, null);
            }
            if(mInfoSparseArray.valueAt(id) == null) {
                addCardInnerUncheckLocked(id);
            }
            else {
                update(id);
            }
        }
    }

    /**
     * The caller must hold the monitor, as add and update(int) do, and slot id must already exist.
     * Showing the card is queued on the work handler rather than run here.
     */
    public void addCardInnerUncheckLocked(int id) {
        // create DemoCardInfo
        DemoCardInfo info = new DemoCardInfo(id);

        // create Demo card
        DemoCard card = new DemoCard(this, info);

        // show the card
        getWorkHandler().post(card::show);

        mInfoSparseArray.setValueAt(id, info);
        mCardMap.put(info, card);
        store();
    }

    @Override
    public void cmd(FileDescriptor fd, PrintWriter pw, String[] args, int opti) {
        // args[opti] is the command, and the next argument, when present, is the id. A missing id
        // defaults to "0", which add treats as the next free id and remove ignores. Example: "add"
        // creates a card in the first free slot, and "remove 2" dismisses card 2. "refresh" and
        // "update" both run update(id), and unknown commands do nothing. Parse errors and other
        // exceptions are logged.
        String cmd = args[opti++];
        String arg;
        if(args.length == opti) {
            arg = "0";
        }
        else {
            arg = args[opti++];
        }
        Logger.debug(TAG, "cmd " + cmd + " " + arg);
        try {
            int id = Integer.parseInt(arg);
            int op = -1;
            switch (cmd){
                case "remove":
                    op = 1;
                    break;
                case "refresh":
                    op = 2;
                    break;
                case "update":
                    op = 3;
                    break;
                case "add":
                    op = 0;
                    break;
            }
            switch (op){
                case 0:
                    add(id);
                    break;
                case 1:
                    remove(id);
                    break;
                case 2:
                case 3:
                    update(id);
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    @Override
    public List<Card> filter(List<Card> originalList, ClientController controller) {
        return null;
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return null;
    }

    @Override
    public int getId() {
        return DEMO_ID;
    }

    @Override
    public Handler getWorkHandler() {
        return CardThreadHelper.getBgHandler();
    }

    @Override
    public boolean onDisable() {
        return false;
    }

    @Override
    public boolean onEnable() {
        getWorkHandler().post(this::update);
        getWorkHandler().post(this::load);
        return true;
    }
    /**
     * Ids below 1 are ignored. The slot is set to null rather than deleted, so indexes keep
     * matching keys. The change is saved, then the card, if mapped, is dropped from the map and
     * dismissed.
     */
    public void remove(int id) {
        if(id < 1) {
            return;
        }
        synchronized (this) {
            DemoCardInfo info = mInfoSparseArray.valueAt(id);
            if(info != null) {
                mInfoSparseArray.setValueAt(id,null);
                store();
                DemoCard card = mCardMap.get(info);
                if(card != null) {
                    mCardMap.remove(info);
                    card.dismiss();
                }
            }
        }
    }

    @Override
    public void onEvent(CardBundle bundle) {
    }

    /**
     * A positive id first creates a card if the slot is free, then refreshes it. Any other id
     * picks the index equal to the current time in milliseconds mod the size. For example, 1004 ms
     * with 3 slots gives index 2. Slot 0 or a freed slot yields null, which update(DemoCardInfo)
     * ignores.
     */
    public void update(int id) {
        synchronized (this) {
            if(id > 0) {
                DemoCardInfo info = mInfoSparseArray.valueAt(id);
                if(info == null) {
                    addCardInnerUncheckLocked(id);
                }
                info = mInfoSparseArray.valueAt(id);
                if(info != null) {
                    update(info);
                }
            }
            else {
                int index = (int) (System.currentTimeMillis() % mInfoSparseArray.size());
                // The slot's value is read when the posted task runs, not while the monitor is
                // held here.
                getWorkHandler().post(() -> update(mInfoSparseArray.valueAt(index)));
            }
        }
    }

    /**
     * Only infos that have a mapped card are refreshed: the text gets a fresh timestamp and the
     * card is shown again.
     */
    public void update(DemoCardInfo info) {
        if(info == null) {
            return;
        }
        synchronized (this) {
            DemoCard card = mCardMap.get(info);
            if(card != null) {
                info.update();
                card.show();
            }
        }
    }

    /**
     * Holds the text for one card: id is the slot number, and content is "Demo <id> <current
     * millis>", restamped by update. The class does not override equals or hashCode, so mCardMap
     * matches only the exact instance.
     */
    public class DemoCardInfo {
        public final int id;
        public String content;

        public DemoCardInfo(int id) {
            this.id = id;
            content = "Demo " + id + " " + System.currentTimeMillis();
        }

        public void update() {
            content = "Demo " + id + " " + System.currentTimeMillis();
        }
    }
}
