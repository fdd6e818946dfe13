/*
 * Immutable parcelable description of one automation scene: a token, the event that triggers it, a
 * Condition, a list of Actions, a title, a description and a notify flag. Scenes come from
 * Builder, either directly or through create, which parses "if ... then ..." text. build rejects
 * any condition operand that conflicts with an action, using hasConflicts, and derives the event
 * from the condition. Across a Parcel the condition and actions travel as expression strings and
 * are re-parsed on read, so the Parcel constructor and writeToParcel must keep the same field
 * order. covertToBuilder turns a scene back into a builder for editing.
 */
package com.transsion.kolun.kolunscene;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.transsion.kolun.kolunscene.script.Action;
import com.transsion.kolun.kolunscene.script.Condition;
import com.transsion.kolun.kolunscene.script.Event;
import com.transsion.kolun.kolunscene.script.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.DebugConfig;
import unnamed.LogUtil;

public class Scene implements Parcelable {

    private static final boolean DEBUG = DebugConfig.DEBUG;

    private static final String TAG = "Scene";

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {

        @Override
        public Scene createFromParcel(Parcel source) {
            return new Scene(source);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

    /**
     * Walks the condition's RPN queue and skips the logic operators. Each remaining operand is
     * parsed, and IllegalStateException is thrown if the key on its left side conflicts with the
     * action's key. A null condition or action skips the check.
     */
    public static void checkLogic(Condition condition, Action action) {
        if (condition == null || action == null) {
            return;
        }
        condition.getRpnExpressionInQueue().forEach(c -> {
            if (!Expression.isLogicOperation(c)) {
                Condition.ConditionExpression expr = Condition.ConditionExpression.create(c);
                if (expr != null && hasConflicts(Condition.getConditionKey(expr.left), action.getActionKey())) {
                    throw new IllegalStateException("logic config in " + expr + " and " + action);
                }
            }
        });
    }

    /**
     * Runs the single-action check for each action in turn, so the first conflicting action ends
     * the loop with the exception.
     */
    public static void checkLogic(Condition condition, List<Action> actions) {
        if (condition == null || actions == null) {
            return;
        }
        actions.forEach(action -> {
            checkLogic(condition, action);
        });
    }

    public static class Builder {

        /**
         * Starts at -1, and build overwrites it whenever a condition is set, so setEvent only has
         * an effect on scenes without a condition.
         */
        private int event;
        private List<Action> mActionList;
        private Condition mCondition;
        private boolean mNotify;
        private String mDescription;
        private String mTitle;
        /**
         * 0 means unset: build then picks a random token, and setToken still accepts a value.
         */
        private int mToken;

        public Builder() {
            event = -1;
            mActionList = null;
            mCondition = null;
            mNotify = false;
            mToken = 0;
        }

        /**
         * The list is created on the first non-null addition, so a builder that never receives an
         * action builds a Scene whose actionList is null, not empty.
         */
        public Builder addAction(Action action) {
            if (action != null) {
                if (mActionList == null) {
                    mActionList = new ArrayList<>();
                }
                mActionList.add(action);
            }
            return this;
        }

        /**
         * Copies the elements into the builder's own list and ignores a null list.
         */
        public Builder addActionList(List<Action> actions) {
            if (actions != null) {
                if (mActionList == null) {
                    mActionList = new ArrayList<>();
                }
                mActionList.addAll(actions);
            }
            return this;
        }

        @SuppressLint("WrongConstant")
        public Scene build() {
            // nextInt(0x7fffff9b) returns 0 to 0x7fffff9a, so adding 100 gives tokens from 100 to
            // 2147483646 without overflow. A token given through setToken is kept as is.
            int token = mToken == 0 ? new Random().nextInt(0x7fffff9b) + 100 : mToken;
            // Runs before the Scene is constructed, so a conflicting builder throws
            // IllegalStateException and yields no scene.
            checkLogic(mCondition, mActionList);
            if (mCondition != null) {
                // Replaces any value given to setEvent with the event derived from the condition.
                event = mCondition.getMostLikelyEvent();
            }
            return new Scene(token, event,
                mCondition, mActionList, mTitle, mDescription, mNotify);
        }

        public Builder setCondition(Condition condition) {
            mCondition = condition;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setEvent(int event) {
            this.event = event;
            return this;
        }

        public Builder setNotify(boolean notify) {
            mNotify = notify;
            return this;
        }

        public Builder setToken(int token) {
            // Only a second non-zero token throws. setToken(0) leaves the token unset, so another
            // call can still follow.
            if (mToken != 0) {
                throw new RuntimeException("Don't set token twice");
            }
            mToken = token;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public String getDescription() {
            return mDescription;
        }

        public List<Action> getActionList() {
            return mActionList;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public int getToken() {
            return mToken;
        }

        public String getTitle() {
            return mTitle;
        }

        public boolean shouldNotify() {
            return mNotify;
        }

        /**
         * For each action, collects every condition key that conflicts with that action's key. A
         * key is added once per conflicting action, so the result can hold repeats.
         */
        public List<Integer> getConflictConditionKeyList() {
            List<Integer> result = new ArrayList<>();
            if (mActionList != null && !mActionList.isEmpty()) {
                mActionList.forEach(a -> {
                    Condition.getAllConditionKeys().forEach(k -> {
                        if (hasConflicts(k, a.getActionKey())) {
                            result.add(k);
                        }
                    });
                });
            }
            return result;
        }

        /**
         * Combines the action keys that conflict with each action, as
         * Action.getConflictActionKeyList gives them, with those that conflict with the left key
         * of the condition's first expression. Duplicates are kept.
         */
        public List<Integer> getConflictActionKeyList() {
            List<Integer> result = new ArrayList<>();
            if (mActionList != null && !mActionList.isEmpty()) {
                mActionList.forEach(action -> {
                    result.addAll(Action.getConflictActionKeyList(action.getActionKey()));
                });
            }
            if (mCondition != null) {
                Condition.ConditionExpression expr = mCondition.getFirstConditionExpression();
                int key = Condition.getConditionKey(expr.left);
                result.addAll(getConflictActionKeyListFromCondition(key));
            }
            return result;
        }

        /**
         * compares token, title, description, notify flag, condition and actions
         */
        public boolean equals(Builder builder) {
            // This method takes a Builder, so it overloads rather than overrides Object.equals,
            // and code calling equals(Object) does not reach it. The two conditions must both be
            // null or be equal. The action lists must have the same size, and each of this
            // builder's actions must equal some action in the other list, in any order.
            if (builder == null || builder.mToken != mToken || !TextUtils.equals(builder.mTitle, mTitle) ||
                !TextUtils.equals(builder.mDescription, mDescription) || builder.mNotify != mNotify) {
                return false;
            }
            if (!(builder.mCondition == null && mCondition == null)) {
                if (builder.mCondition == null || mCondition == null || !builder.mCondition.equals(mCondition)) {
                    return false;
                }
            }
            if (mActionList == null && builder.mActionList == null) {
                return true;
            }
            if (mActionList != null && builder.mActionList != null &&
                mActionList.size() == builder.mActionList.size()) {
                for (Action action : mActionList) {
                    boolean has = false;
                    for (Action other : builder.mActionList) {
                        if (action.equals(other)) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

    }

    public List<Action> inActiveActionList;

    /**
     * Set by build from the condition, or restored from a parcel exactly as written.
     */
    public final int event;

    public final Condition condition;

    public final List<Action> actionList;

    public final String title;

    public final String description;

    public final boolean notify;

    /**
     * The key KolunScene uses to address this scene in service calls and to pair it with its
     * SceneState.
     */
    public final int token;

    public static final int PRIORITY_HIGH = 10;

    public static final int PRIORITY_NORMAL = 0;

    public static final int PRIORITY_LOW = -10;

    private Scene(int token, int event, Condition condition, List<Action> actionList, String title,
        String description, boolean notify) {
        this.token = token;
        this.event = event;
        this.condition = condition;
        this.actionList = actionList;
        this.title = title;
        this.description = description;
        this.notify = notify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shifting right by 8 keeps the bits above the low byte as the type, so event 0x0203 gives
        // type 2. The event name is still looked up from the full value.
        int type = event >> 8;
        StringBuilder sb = new StringBuilder();
        sb.append("Scene { ");
        sb.append(String.format("0x%x", token));
        if (title != null) {
            sb.append(" ");
            sb.append(title);
        }
        sb.append(" ").append(Event.getEventTypeName(type)).append(" event = ")
            .append(Event.getEventName(event)).append(" ");
        if (notify) {
            sb.append("notify").append(" ");
        }

        // A null condition prints as "null".
        sb.append(condition).append(" ");

        sb.append(" [");
        if (actionList == null) {
            sb.append(" null");
        } else {
            actionList.forEach(a -> {
                sb.append(" ").append(a);
            });
        }
        sb.append(" ]");
        sb.append(" }");

        return sb.toString();
    }

    /**
     * Pairs each group of condition keys with a fixed set of action keys, and keys outside the
     * listed groups conflict with nothing. For example, CONDITION_WIFI_SSID against
     * ACTION_DISABLE_WIFI gives true. These pairs must stay in step with
     * getConflictActionKeyListFromCondition, which lists the same actions for each key.
     */
    public static boolean hasConflicts(int left, int right) {
        // left is a condition key, right an action key
        switch (left) {
            case Condition.CONDITION_WIFI_ENABLED:
            case Condition.CONDITION_WIFI_SSID:
            case Condition.CONDITION_WIFI_CONNECTED:
                return right == Action.ACTION_CONNECT_WIFI || right == Action.ACTION_ENABLE_WIFI || right == Action.ACTION_DISABLE_WIFI;
            case Condition.CONDITION_HOTSPOT_ENABLED:
                return right == Action.ACTION_ENABLE_HOTSPOT || right == Action.ACTION_DISABLE_HOTSPOT;
            case Condition.CONDITION_OPEN_APP:
                return right == Action.ACTION_OPEN_APP;
            case Condition.CONDITION_BATTERY_CHARGING:
            case Condition.CONDITION_BATTERY_CHARGER_TYPE:
                return right == Action.ACTION_ENABLE_POWER_SAVE || right == Action.ACTION_DISABLE_POWER_SAVE;
            case Condition.CONDITION_MOBILE_DATA_ENABLED:
            case Condition.CONDITION_MOBILE_DATA_USING_SLOT:
            case Condition.CONDITION_MOBILE_DATA_CONTROL_TYPE:
            case Condition.CONDITION_MOBILE_DATA_CONTROL_THRESHOLD:
                return right == Action.ACTION_ENABLE_MOBILE_DATA || right == Action.ACTION_DISABLE_MOBILE_DATA;
            default:
                return false;
        }
    }

    /**
     * The event is not copied, so building the result derives it again from the condition, or
     * leaves it at -1 when there is none. The actions go into a new list but the Action objects
     * are shared. This is the builder's first non-zero setToken, so it does not throw.
     */
    public Builder covertToBuilder() {
        Builder builder = new Builder();
        return builder.setTitle(title).setDescription(description)
            .setToken(token).setCondition(condition).addActionList(actionList)
            .setNotify(notify);
    }

    public static Scene create(String expr) {
        // format: if <condition> then <actions>
        if (expr == null) {
            return null;
        }
        // The text after "if" is split on the literal "then", and anything other than exactly two
        // parts returns null. For example, "if A then" gives one part because split drops trailing
        // empty strings, and a second "then" gives three.
        if (expr.startsWith("if")) {
            String[] split = expr.substring(2).split("then");
            if (split.length != 2) {
                return null;
            }
            Condition condition = Condition.fromString(split[0].trim());
            List<Action> actionList = Action.createList(split[1].trim());
            Builder builder = new Builder();
            builder = builder.setCondition(condition).addActionList(actionList);
            // build can throw IllegalStateException when the parsed condition conflicts with one
            // of the parsed actions.
            return builder.build();
        }
        return null;
    }

    /**
     * Returns a new list of the action keys that hasConflicts pairs with this condition key. A key
     * with no pairs gives an empty list.
     */
    public static List<Integer> getConflictActionKeyListFromCondition(int key) {
        List<Integer> conflicts = new ArrayList<>();
        switch (key) {
            case Condition.CONDITION_WIFI_ENABLED:
            case Condition.CONDITION_WIFI_SSID:
            case Condition.CONDITION_WIFI_CONNECTED:
                conflicts.add(Action.ACTION_CONNECT_WIFI);
                conflicts.add(Action.ACTION_ENABLE_WIFI);
                conflicts.add(Action.ACTION_DISABLE_WIFI);
                return conflicts;
            case Condition.CONDITION_HOTSPOT_ENABLED:
                conflicts.add(Action.ACTION_DISABLE_HOTSPOT);
                conflicts.add(Action.ACTION_ENABLE_HOTSPOT);
                return conflicts;
            case Condition.CONDITION_OPEN_APP:
                conflicts.add(Action.ACTION_OPEN_APP);
                return conflicts;
            case Condition.CONDITION_BATTERY_CHARGING:
            case Condition.CONDITION_BATTERY_CHARGER_TYPE:
                conflicts.add(Action.ACTION_ENABLE_POWER_SAVE);
                conflicts.add(Action.ACTION_DISABLE_POWER_SAVE);
                return conflicts;
            case Condition.CONDITION_MOBILE_DATA_ENABLED:
            case Condition.CONDITION_MOBILE_DATA_USING_SLOT:
            case Condition.CONDITION_MOBILE_DATA_CONTROL_TYPE:
            case Condition.CONDITION_MOBILE_DATA_CONTROL_THRESHOLD:
                conflicts.add(Action.ACTION_ENABLE_MOBILE_DATA);
                conflicts.add(Action.ACTION_DISABLE_MOBILE_DATA);
                return conflicts;
            default:
                return conflicts;
        }
    }

    public Scene(Parcel source) {
        // Reads in exactly the order writeToParcel writes: token, event, condition text, action
        // strings, title, description, notify.
        int token = source.readInt();
        int event = source.readInt();
        Condition condition = null;
        try {
            String conditionRawText = source.readString();
            condition = Condition.fromString(conditionRawText);
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "", e);
        }
        List<String> actionStringList = new ArrayList<>();
        source.readStringList(actionStringList);
        List<Action> actions = null;
        // readStringList leaves the list empty for both a null list and an empty one, so both are
        // read back as a null actionList. Action strings that fail to parse are logged and
        // dropped.
        if (actionStringList.size() != 0) {
            actions = new ArrayList<>();
            final List<Action> actionsTemp = actions;
            actionStringList.forEach(s -> {
                try {
                    actionsTemp.add(Action.fromString(s));
                } catch (IllegalArgumentException e) {
                    LogUtil.logError(TAG, "", e);
                }
            });
        }
        String title = source.readString();
        String description = source.readString();
        boolean notify = source.readBoolean();

        this.token = token;
        // The event is restored as written, not derived again from the condition.
        this.event = event;
        this.condition = condition;
        this.actionList = actions;
        this.description = description;
        this.title = title;
        this.notify = notify;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(token);
        dest.writeInt(event);
        // The condition travels as its expression text, which the reading side re-parses with
        // Condition.fromString.
        dest.writeString(condition == null ? null : condition.getExpression());
        if (actionList == null) {
            dest.writeStringList(null);
        } else {
            // Writes the count and then each expression string, the same layout that
            // readStringList reads back on the other side.
            dest.writeInt(actionList.size());
            actionList.forEach(a -> {
                dest.writeString(a.getExpression());
            });
        }
        dest.writeString(title);
        dest.writeString(description);
        dest.writeBoolean(notify);
    }

}
