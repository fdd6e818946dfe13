/*
 * Builds, parses and evaluates boolean condition strings over device state such as Wi-Fi,
 * Bluetooth, battery, time, calls, open apps and scenes. The static factories turn a key constant
 * into its registered name through sSupportedConditions and format comparisons like "NAME ==
 * value", which and/or then join with "&&" or "||". ConditionExpression.create parses each leaf
 * and accepts only names in SUPPORTED_CONDITION or the literals true and false. Condition.evaluate
 * walks the inherited RPN queue with a stack and hands every leaf to a caller-supplied Arbiter, so
 * the actual device state is judged outside this class. A new condition needs a constant, a
 * SUPPORTED_CONDITION entry and a registerCondition call, because parsing and key lookup read
 * different tables.
 */
package com.transsion.kolun.kolunscene.script;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.transsion.kolun.util.MasterLuo$Weekdays;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

import unnamed.Logger;
import unnamed.TimeOfDay;

/**
 * Both constructors are private, so instances come only from the static factories, create and
 * fromString; the expression text itself is held by Expression.
 */
public class Condition extends Expression {
    /**
     * Flag handed as the first argument to the detailed Logger.debug calls in evaluate,
     * getConditionValue and getConditionParam.
     */
    private static final boolean DEBUG_DETAIL = false;
    private static final String TAG = "Condition";

    /**
     * Condition keys. Within each group the values share a high byte: the time keys run 0x0100 to
     * 0x0102 and the battery keys 0x0802 to 0x0804. getConditionValue and getConditionKey
     * translate between these ints and their names.
     */
    public static final int CONDITION_TIME = 0x0100;
    public static final int CONDITION_WEEKDAY = 0x0101;
    public static final int CONDITION_TIME_IN_DAY = 0x0102;

    public static final int CONDITION_LOCATION_LONGITUDE = 0x0201;
    public static final int CONDITION_LOCATION_LATITUDE = 0x0202;

    public static final int CONDITION_WIFI_ENABLED = 0x0302;
    public static final int CONDITION_WIFI_CONNECTED = 0x0306;
    public static final int CONDITION_WIFI_SSID = 0x0304;

    public static final int CONDITION_HOTSPOT_ENABLED = 0x0402;

    public static final int CONDITION_BLUETOOTH_ENABLED = 0x0602;
    public static final int CONDITION_BLUETOOTH_CONNECTED = 0x0603;
    public static final int CONDITION_BLUETOOTH_ADDRESS = 0x0604;

    public static final int CONDITION_MOBILE_DATA_ENABLED = 0x0702;
    public static final int CONDITION_MOBILE_DATA_USING_SLOT = 0x0703;
    public static final int CONDITION_MOBILE_DATA_CONTROL_TYPE = 0x0704;
    public static final int CONDITION_MOBILE_DATA_CONTROL_THRESHOLD = 0x0705;

    public static final int CONDITION_WIRED_HEADSET_PLUG_IN = 0x0502;

    public static final int CONDITION_BATTERY_CHARGING = 0x0802;
    public static final int CONDITION_BATTERY_CHARGER_TYPE = 0x0803;
    public static final int CONDITION_BATTERY_LEVEL = 0x0804;

    public static final int CONDITION_PHONE_INCOMING_NUMBER = 0x0904;
    public static final int CONDITION_PHONE_INCOMING = 0x0903;

    public static final int CONDITION_OPEN_APP = 0x0A03;

    public static final int CONDITION_SCENE_ACTIVE = 0x0B02;
    public static final int CONDITION_SCENE_ENABLE = 0x0B03;
    public static final int CONDITION_TARGET_SCENE = 0x0B04;

    public static final int CONDITION_USER_ACTIVITY_ACTIVE = 0x0C02;
    public static final int CONDITION_TARGET_ACTIVITY = 0x0C03;


    /**
     * Both getConditionKey methods return zero when a name has no registered key, so zero must not
     * be reused for a real condition.
     */
    public static final int CONDITION_UNSUPPORTED = 0x0000;


    /**
     * Source-only marker for int parameters that should hold one of the CONDITION_ constants;
     * nothing checks it at run time, so getConditionValue still accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConditionKey {
    }

    /**
     * Joins the expressions as text with "&&" and no spaces: "WIFI_ENABLED == true" and
     * "HOTSPOT_ENABLED == true" give "WIFI_ENABLED == true&&HOTSPOT_ENABLED == true". A null first
     * condition, or no further ones, returns c1 itself rather than a new object. No parentheses
     * are added around the operands.
     */
    public static Condition and(Condition c1, Condition... cs) {
        if(c1 == null || cs == null || cs.length == 0) {
            return c1;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(c1.getExpression());
        for(Expression e : cs) {
            sb.append("&&");
            sb.append(e.getExpression());
        }
        return new Condition(sb.toString());
    }

    /**
     * Same as and, but joins with "||". Nesting and inside or, or the other way round, still
     * yields flat text with no parentheses around the operands.
     */
    public static Condition or(Condition c1, Condition... cs) {
        if(c1 == null || cs == null || cs.length == 0) {
            return c1;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(c1.getExpression());
        for(Expression e : cs) {
            sb.append("||");
            sb.append(e.getExpression());
        }
        return new Condition(sb.toString());
    }

    /**
     * Name-to-info table used during parsing: ConditionExpression.create accepts a left-hand name
     * only if it is a key here, and getMostLikelyEvent reads eventId from it. The map is public
     * and mutable, and it is separate from sSupportedConditions, which getConditionKey searches.
     */
    public static final Map<String, ConditionInfo> SUPPORTED_CONDITION = new HashMap<>();

    public static boolean supportedCondition(String name) {
        return SUPPORTED_CONDITION.containsKey(name);
    }

    static {
        // Each entry passes the condition key first and the eventId second. Several names share an
        // eventId with a related condition: WIFI_SSID uses CONDITION_WIFI_CONNECTED and
        // TARGET_SCENE uses CONDITION_SCENE_ACTIVE, so getMostLikelyEvent reports the same value
        // for each pair.
        SUPPORTED_CONDITION.put(
                "WIRED_HEADSET_PLUG_IN",
                new ConditionInfo(Condition.CONDITION_WIRED_HEADSET_PLUG_IN, Condition.CONDITION_WIRED_HEADSET_PLUG_IN, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
            "BATTERY_CHARGER_TYPE",
                new ConditionInfo(Condition.CONDITION_BATTERY_CHARGER_TYPE, Condition.CONDITION_BATTERY_CHARGING, ConditionInfo.ValueType.INTEGER)
        );
        SUPPORTED_CONDITION.put(
                "BATTERY_CHARGING",
                new ConditionInfo(Condition.CONDITION_BATTERY_CHARGING, Condition.CONDITION_BATTERY_CHARGING, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "BATTERY_LEVEL",
                new ConditionInfo(Condition.CONDITION_BATTERY_LEVEL, Condition.CONDITION_BATTERY_CHARGER_TYPE, ConditionInfo.ValueType.INTEGER)
        );
        SUPPORTED_CONDITION.put(
                "BLUETOOTH_ADDRESS",
                new ConditionInfo(Condition.CONDITION_BLUETOOTH_ADDRESS, Event.EVENT_BLUETOOTH_CONNECTED, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "BLUETOOTH_CONNECTED",
                new ConditionInfo(Condition.CONDITION_BLUETOOTH_CONNECTED, Event.EVENT_BLUETOOTH_CONNECTED, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "BLUETOOTH_ENABLED",
                new ConditionInfo(Condition.CONDITION_BLUETOOTH_ENABLED, Condition.CONDITION_BLUETOOTH_ENABLED, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "OPEN_APP",
                new ConditionInfo(Condition.CONDITION_OPEN_APP, Condition.CONDITION_OPEN_APP, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "LOCATION_LATITUDE",
                new ConditionInfo(Condition.CONDITION_LOCATION_LATITUDE, Event.EVENT_LOCATION_CHANGED, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "LOCATION_LONGITUDE",
                new ConditionInfo(Condition.CONDITION_LOCATION_LONGITUDE, Event.EVENT_LOCATION_CHANGED, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "WIFI_CONNECTED",
                new ConditionInfo(Condition.CONDITION_WIFI_CONNECTED, Condition.CONDITION_WIFI_CONNECTED, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "WIFI_ENABLED",
                new ConditionInfo(Condition.CONDITION_WIFI_ENABLED, Condition.CONDITION_WIFI_ENABLED, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "WIFI_SSID",
                new ConditionInfo(Condition.CONDITION_WIFI_SSID, Condition.CONDITION_WIFI_CONNECTED, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "TIME",
                new ConditionInfo(Condition.CONDITION_TIME, Condition.CONDITION_TIME, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "TIME_IN_DAY",
                new ConditionInfo(Condition.CONDITION_TIME_IN_DAY, Condition.CONDITION_TIME, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "WEEKDAY",
                new ConditionInfo(Condition.CONDITION_WEEKDAY, Condition.CONDITION_TIME, ConditionInfo.ValueType.INTEGER)
        );
        SUPPORTED_CONDITION.put(
                "HOTSPOT_ENABLED",
                new ConditionInfo(Condition.CONDITION_HOTSPOT_ENABLED, Condition.CONDITION_HOTSPOT_ENABLED, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "MOBILE_DATA_ENABLED",
                new ConditionInfo(Condition.CONDITION_MOBILE_DATA_ENABLED, Condition.CONDITION_MOBILE_DATA_ENABLED, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "MOBILE_DATA_USING_SLOT",
                new ConditionInfo(Condition.CONDITION_MOBILE_DATA_USING_SLOT, Condition.CONDITION_MOBILE_DATA_USING_SLOT, ConditionInfo.ValueType.INTEGER)
        );
        SUPPORTED_CONDITION.put(
                "MOBILE_DATA_CONTROL_THRESHOLD",
                new ConditionInfo(Condition.CONDITION_MOBILE_DATA_CONTROL_THRESHOLD, Condition.CONDITION_MOBILE_DATA_USING_SLOT, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "MOBILE_DATA_CONTROL_TYPE",
                new ConditionInfo(Condition.CONDITION_MOBILE_DATA_CONTROL_TYPE, Condition.CONDITION_MOBILE_DATA_USING_SLOT, ConditionInfo.ValueType.INTEGER)
        );
        SUPPORTED_CONDITION.put(
            "PHONE_INCOMING",
                new ConditionInfo(Condition.CONDITION_PHONE_INCOMING, Condition.CONDITION_PHONE_INCOMING, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "PHONE_INCOMING_NUMBER",
                new ConditionInfo(Condition.CONDITION_PHONE_INCOMING_NUMBER, Condition.CONDITION_PHONE_INCOMING, ConditionInfo.ValueType.STRING)
        );
        SUPPORTED_CONDITION.put(
                "SCENE_ACTIVE",
                new ConditionInfo(Condition.CONDITION_SCENE_ACTIVE, Condition.CONDITION_SCENE_ACTIVE, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "SCENE_ENABLE",
                new ConditionInfo(Condition.CONDITION_SCENE_ENABLE, Condition.CONDITION_SCENE_ENABLE, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "TARGET_SCENE",
                new ConditionInfo(Condition.CONDITION_TARGET_SCENE, Condition.CONDITION_SCENE_ACTIVE, ConditionInfo.ValueType.INTEGER)
        );
        SUPPORTED_CONDITION.put(
                "USER_ACTIVITY_ACTIVE",
                new ConditionInfo(Condition.CONDITION_USER_ACTIVITY_ACTIVE, Condition.CONDITION_USER_ACTIVITY_ACTIVE, ConditionInfo.ValueType.BOOL)
        );
        SUPPORTED_CONDITION.put(
                "TARGET_ACTIVITY",
                new ConditionInfo(Condition.CONDITION_TARGET_ACTIVITY, Condition.CONDITION_USER_ACTIVITY_ACTIVE, ConditionInfo.ValueType.INTEGER)
        );
    }

    /**
     * Per-name metadata: the condition key, the eventId reported by getMostLikelyEvent, and a
     * valueType from ValueType. Within this class only BOOL has an effect, where it lets a bare
     * name or "!name" parse as a comparison with true or false.
     */
    public static class ConditionInfo {
        public final int id;
        public final int valueType;
        public final int eventId;

        public interface ValueType {
            int BOOL = 0;
            int INTEGER = 1;
            int STRING = 2;
        }

        /**
         * The parameter order is id, eventId, valueType, which differs from the order the fields
         * are declared in; the static table follows the parameter order.
         */
        public ConditionInfo(int id, int eventId, int valueType) {
            this.id = id;
            this.valueType = valueType;
            this.eventId = eventId;
        }
    }

    /**
     * Maps each CONDITION_ key to its registered name. The last static block fills it, and it is
     * safe to use afterwards because static initializers run in textual order.
     */
    private static final SparseArray<String> sSupportedConditions;

    /**
     * Passes the "CONDITION_" prefix, the name and the shared SparseArray to the inherited
     * registerStaticKeyValue to fill sSupportedConditions, which getConditionValue later reads by
     * key.
     */
    private static void registerCondition(String condition) {
        registerStaticKeyValue(Condition.class, "CONDITION_", condition, sSupportedConditions);
    }

    @SuppressLint("SupportAnnotationUsage")
    public static int getConditionKey(String condition) {
        int size = sSupportedConditions.size();
        for (int idx = 0; idx < size; idx++) {
            String value = sSupportedConditions.valueAt(idx);
            if (value != null && value.equals(condition)) {
                return sSupportedConditions.keyAt(idx);
            }
        }
        return CONDITION_UNSUPPORTED;
    }

    /**
     * Keys come back in SparseArray index order, which is ascending key order rather than
     * registration order.
     */
    public static List<Integer> getAllConditionKeys() {
        List<Integer> keys = new ArrayList<>();
        int size  = sSupportedConditions.size();
        for (int idx = 0; idx < size; idx++) {
            keys.add(sSupportedConditions.keyAt(idx));
        }
        return keys;
    }

    /**
     * Names missing from SUPPORTED_CONDITION give null.
     */
    public static ConditionInfo getConditionInfo(String condition) {
        return SUPPORTED_CONDITION.get(condition);
    }

    /**
     * An unregistered key gives the string "NOT_SUPPORTED", and the factories below write that
     * text into the expression unchanged.
     */
    public static String getConditionValue(@ConditionKey int conditionKey) {
        String str = sSupportedConditions.get(conditionKey, "NOT_SUPPORTED");
        Logger.debug(DEBUG_DETAIL, TAG, "getConditionValue " + conditionKey + " => " + str);
        return str;
    }

    /**
     * Builds the enable test joined by && with the target-scene test. With the registered names,
     * enableScene(true, 3) gives "SCENE_ENABLE == true&&TARGET_SCENE == 3".
     */
    public static Condition enableScene(boolean enable, int sceneId) {
        Condition enableCondition = new Condition(String.format("%s%s%s", getConditionValue(CONDITION_SCENE_ENABLE), " == ", enable));
        Condition sceneCondition = new Condition(String.format("%s%s%s", getConditionValue(CONDITION_TARGET_SCENE), " == ", sceneId));
        return and(enableCondition, sceneCondition);
    }

    /**
     * Uses -1 as the scene id, so the result always carries a TARGET_SCENE == -1 leaf.
     */
    public static Condition enableScene(boolean enable) {
        return enableScene(enable, -1);
    }

    /**
     * The comparison is a strict less-than: batteryLevelLow(20) gives the battery level name
     * followed by " < 20", so a level of exactly 20 does not match.
     */
    public static Condition batteryLevelLow(int percentage) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_BATTERY_LEVEL), " < ", percentage));
    }

    public static Condition chargingState(boolean charging) {
        // Like the other boolean factories, this writes the literal word true or false after " ==
        // ", which is the same form create builds for a bare BOOL name.
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_BATTERY_CHARGING), " == ", charging ? "true" : "false"));
    }

    public static Condition bluetoothState(boolean bluetoothOn) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_BLUETOOTH_ENABLED), " == ", bluetoothOn ? "true" : "false"));
    }

    /**
     * The address is inserted without change; String.format turns a null address into the text
     * "null".
     */
    public static Condition bluetoothConnectedAddress(String address) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_BLUETOOTH_ADDRESS), " == ", address));
    }

    public static Condition bluetoothConnectedState(boolean connected) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_BLUETOOTH_CONNECTED), " == ", connected ? "true" : "false"));
    }

    public static Condition wifiConnectedState(boolean connected) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_WIFI_CONNECTED), " == ", connected ? "true" : "false"));
    }

    /**
     * The SSID is inserted unquoted and unescaped, the same way as the Bluetooth address.
     */
    public static Condition wifiConnectedSSID(String ssid) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_WIFI_SSID), " == ", ssid));
    }

    public static Condition wifiState(boolean wifiOn) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_WIFI_ENABLED), " == ", wifiOn ? "true" : "false"));
    }

    public static Condition timeInDay(TimeOfDay start) {
        // Deliberately fails with a NullPointerException.
        throw null;
    }

    public static Condition weekdays(MasterLuo$Weekdays weekdays) {
        getConditionValue(CONDITION_WEEKDAY);
        // Deliberately fails with a NullPointerException.
        throw null;
    }

    /**
     * The number is formatted with %d and passed through as given: timeInDayLess(3600) gives the
     * TIME_IN_DAY name followed by " < 3600".
     */
    public static Condition timeInDayLess(long seconds) {
        return new Condition(String.format("%s%s%d", getConditionValue(CONDITION_TIME_IN_DAY), " < ", seconds));
    }

    public static Condition timeInDayLessAndEqual(long seconds) {
        // The <= operator makes the bound inclusive, so 3600 itself satisfies
        // timeInDayLessAndEqual(3600).
        return new Condition(String.format("%s%s%d", getConditionValue(CONDITION_TIME_IN_DAY), " <= ", seconds));
    }

    public static Condition timeInDayGreaterAndEqual(long seconds) {
        // Inclusive lower bound; timeInDayGreater below is the exclusive form.
        return new Condition(String.format("%s%s%d", getConditionValue(CONDITION_TIME_IN_DAY), " >= ", seconds));
    }

    public static Condition timeInDayGreater(long seconds) {
        return new Condition(String.format("%s%s%d", getConditionValue(CONDITION_TIME_IN_DAY), " > ", seconds));
    }

    public static Condition timeInDayEqual(long seconds) {
        // Exact match on the given number.
        return new Condition(String.format("%s%s%d", getConditionValue(CONDITION_TIME_IN_DAY), " == ", seconds));
    }

    public static Condition time(MasterLuo$Weekdays weekdays, TimeOfDay start) {
        return and(weekdays(weekdays), timeInDay(start));
    }


    public static Condition mobileDataState(boolean enable) {
        // Boolean state written as a true or false literal, matching the other state factories.
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_MOBILE_DATA_ENABLED), " == ", enable ? "true" : "false"));
    }

    public static Condition wireHeadsetState(boolean on) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_WIRED_HEADSET_PLUG_IN), " == ", on ? "true" : "false"));
    }

    public static Condition hotspotState(boolean on) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_HOTSPOT_ENABLED), " == ", on ? "true" : "false"));
    }

    /**
     * A null number gives only the incoming-call test. Otherwise the number test is appended with
     * &&, for example "PHONE_INCOMING == true&&PHONE_INCOMING_NUMBER == 12345" with the registered
     * names.
     */
    public static Condition phoneIncoming(String phoneNumber) {
        Condition incoming = new Condition(String.format("%s%s%s", getConditionValue(CONDITION_PHONE_INCOMING), " == ", "true"));
        return phoneNumber != null? and(incoming, phoneIncomingNumber(phoneNumber)) : incoming;
    }

    /**
     * Private because phoneIncoming always pairs it with the incoming-call test.
     */
    private static Condition phoneIncomingNumber(String phoneNumber) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_PHONE_INCOMING_NUMBER), " == ", phoneNumber));
    }

    /**
     * One package name per condition. getConditionParam later gathers every OPEN_APP leaf, so
     * several of these can be combined with or.
     */
    public static Condition openApp(String packageName) {
        return new Condition(String.format("%s%s%s", getConditionValue(CONDITION_OPEN_APP), " == ", packageName));
    }

    /**
     * Unlike fromString, this skips the emptiness check and the validRpnExpression call.
     */
    public static Condition create(String expression) {
        return new Condition(expression);
    }

    private Condition(String expression) {
        super(expression);
    }

    /**
     * Used only by fromString, which passes false.
     */
    private Condition(String expression, boolean checkValue) {
        super(expression, checkValue);
    }

    /**
     * Empty or null text returns null instead of a Condition. Otherwise it builds the condition
     * with checkValue false and calls validRpnExpression before returning it.
     */
    public static Condition fromString(String expression) {
        if(TextUtils.isEmpty(expression)) {
            return null;
        }

        Condition c = new Condition(expression, false);
        c.validRpnExpression();
        return c;
    }

    /**
     * One parsed leaf of the form left, operation, right. left is final, but callers can change
     * right and operation after parsing.
     */
    public static class ConditionExpression {
        public final String left;
        public String right;
        public String operation;

        private ConditionExpression(String left, String right, String operation) {
            this.left = left;
            this.right = right;
            this.operation = operation;
        }

        /**
         * Tries each entry of COMPARE_OPERATION_LIST in order with String.split, whose argument is
         * a regular expression. The first operator that yields exactly two parts, with a known
         * name or a boolean literal on the left, wins. Failing that, a bare BOOL name reads as "==
         * true", and with a leading "!" as "== false", so "!WIFI_ENABLED" gives left WIFI_ENABLED
         * and right false. A bare true or false literal is also accepted. Anything else, including
         * null and bare non-BOOL names, returns null.
         */
        public static ConditionExpression create(String expression) {
            if(expression == null) {
                return null;
            }

            for(String compareOperation : COMPARE_OPERATION_LIST) {
                // Because split drops trailing empty strings, a name followed only by the operator
                // text yields one part and is rejected. More than one occurrence of the operator
                // yields more than two parts and is rejected too.
                String[] array = expression.split(compareOperation);
                if(array.length == 2) {
                    if(supportedCondition(array[0])) {
                        return new ConditionExpression(array[0], array[1], compareOperation);
                    }
                    // Literals must be accepted on the left because evaluate pushes intermediate
                    // results back as the strings "true" or "false" and reparses them here.
                    if(array[0].equals("true") || array[0].equals("false")){
                        return new ConditionExpression(array[0], array[1], compareOperation);
                    }
                }
            }

            String name;
            String value = "true";
            if (expression.startsWith("!")) {
                name = expression.substring(1);
                value = "false";
            } else {
                name = expression;
            }

            // Bare non-BOOL names such as BATTERY_LEVEL are not accepted here; they fall through
            // to the literal check and then to null.
            if (supportedCondition(name)) {
                ConditionInfo info = SUPPORTED_CONDITION.get(name);
                if (info != null && info.valueType == ConditionInfo.ValueType.BOOL) {
                    return new ConditionExpression(name, value, " == ");
                }

            }

            // The right side is "true" even for the literal false, so ("false", "true", " == ")
            // describes a false comparison, and the Arbiter must resolve it.
            if(expression.equals("true") || expression.equals("false")){
                return new ConditionExpression(expression, "true", " == ");
            }

            return null;
        }

        /**
         * Compares all three fields with the null-tolerant TextUtils.equals; a null argument gives
         * false.
         */
        public boolean equals(ConditionExpression expression) {
            return expression != null && TextUtils.equals(expression.left, left) && TextUtils.equals(expression.right, right)
                    && TextUtils.equals(expression.operation, operation);
        }

        @Override
        public String toString() {
            return "ConditionExpression { " +  left + operation + right +" }";
        }

        /**
         * Callback that decides one leaf against an EventBundle. Returning null means the leaf
         * cannot be decided, and Condition.evaluate then returns null for the whole condition.
         */
        public interface Arbiter {
            Boolean evaluate(ConditionExpression ce, Event.EventBundle eb);
        }

        /**
         * A null arbiter gives null, meaning undecided.
         */
        public Boolean evaluate(Arbiter arbiter, Event.EventBundle eb) {
            return arbiter == null ? null : arbiter.evaluate(this, eb);
        }
    }

    /**
     * Evaluates the RPN queue with a string stack. Operands are pushed as text; each logic
     * operator pops two strings, parses and evaluates both, and pushes back "true" or "false". For
     * [WIFI_ENABLED == true, HOTSPOT_ENABLED == true, &&] with answers true and false, the stack
     * ends with "false", which is parsed and passed to the Arbiter once more. Both sides are
     * always evaluated. A null answer, a missing operand, an unparseable leaf or a leftover entry
     * returns null.
     */
    public Boolean evaluate(ConditionExpression.Arbiter arbiter, Event.EventBundle eb) {
        Queue<String> rpnQueue = getRpnExpressionInQueue();
        Stack<String> stack = new Stack<>();
        String e1;
        while((e1=rpnQueue.poll()) != null) {
            Logger.debug(DEBUG_DETAIL, TAG, "evaluate handle " + e1);
            if(isLogicOperation(e1)) {
                // The first pop is the right operand in RPN order. The swap has no effect because
                // both sides are evaluated and && and || give the same result either way round.
                String l=stack.isEmpty() ? null : stack.pop(), r=stack.isEmpty() ? null : stack.pop();
                Logger.debug(DEBUG_DETAIL, TAG, "evaluate "+ " " + l + " " + e1 + " " + r);
                if(l==null || r==null) {
                    Logger.warn(DEBUG, TAG, "evaluate: stack size is invalid when evaluate");
                    return null;
                }
                ConditionExpression ec = ConditionExpression.create(l);
                ConditionExpression er = ConditionExpression.create(r);

                if(ec == null ) {
                    Logger.warn(DEBUG, TAG, "evaluate: invalid expression " + l);
                    return null;
                }
                if(er == null ) {
                    Logger.warn(DEBUG, TAG, "evaluate: invalid expression " + r);
                    return null;
                }
                Boolean result1 = ec.evaluate(arbiter, eb);
                Boolean result2 = er.evaluate(arbiter, eb);
                Logger.debug(DEBUG_DETAIL, TAG, "evaluate result1 =  " + result1);
                Logger.debug(DEBUG_DETAIL, TAG, "evaluate result2 =  " + result2);

                if(result1 == null || result2 == null) {
                    return null;
                }

                boolean result;
                if(e1.equals("&&")) {
                    result = result1 && result2;
                } else if(e1.equals("||")){
                    result = result1 || result2;
                } else {
                    result = false;
                }
                stack.push(result ? "true" : "false");
            } else {
                stack.push(e1);
            }
        }

        // More than one leftover entry means operands that no operator joined.
        if(stack.size() > 1) {
            Logger.warn(DEBUG, TAG, "evaluate: stack size is invalid when evaluate");
            return null;
        }

        // An empty queue leaves the stack empty; create(null) then returns null, and so does
        // evaluate.
        ConditionExpression ec = ConditionExpression.create(stack.isEmpty() ? null : stack.pop());
        return ec == null ? null : ec.evaluate(arbiter, eb);
    }

    /**
     * Hook for Expression: a lowest-level token counts as valid exactly when
     * ConditionExpression.create can parse it.
     */
    @Override
    public boolean isValidLowestLevelExpression(String expression) {
        return ConditionExpression.create(expression) != null;
    }

    /**
     * Peeks at the first RPN token without removing it. A null queue or an unparseable first token
     * gives null.
     */
    public ConditionExpression getFirstConditionExpression() {
        Queue<String> expression = getRpnExpressionInQueue();
        return ConditionExpression.create(expression == null ? null : expression.peek());
    }

    /**
     * Returns the eventId of the first leaf's name; a first leaf on WIFI_SSID gives
     * CONDITION_WIFI_CONNECTED. The result is 0 when there is no parseable first leaf or its left
     * side is a literal.
     */
    public int getMostLikelyEvent() {
        ConditionExpression first =  getFirstConditionExpression();
        Logger.debug(DEBUG, TAG, "getMostLikelyEvent first =  ConditionExpression = " + first);
        if(first != null) {
            ConditionInfo conditionInfo = SUPPORTED_CONDITION.get(first.left);
            return conditionInfo == null? 0 : conditionInfo.eventId;
        }
        return 0;
    }

    /**
     * Key of the first leaf's name, or CONDITION_UNSUPPORTED when that leaf is absent, is a
     * literal or is unregistered.
     */
    public int getConditionKey() {
        ConditionExpression first = getFirstConditionExpression();
        return first == null? CONDITION_UNSUPPORTED : getConditionKey(first.left);
    }

    /**
     * Starts from the first leaf's right side, then rescans all non-operator tokens in queue order
     * for a few first-leaf kinds. OPEN_APP gathers every OPEN_APP value. WEEKDAY gathers every
     * WEEKDAY and TIME_IN_DAY value. WIFI_CONNECTED and BLUETOOTH_CONNECTED replace the result
     * with the first SSID or address value, if there is one. A first leaf WIFI_CONNECTED == true
     * plus a WIFI_SSID == home leaf gives ["home"]; without the SSID leaf the result is ["true"].
     */
    public String[] getConditionParam() {
        List<String> param = new ArrayList<>();
        Queue<String> expression = getRpnExpressionInQueue();
        // No queue, or an unparseable first token, gives an empty array rather than null.
        if(expression == null) {
            return param.toArray(new String[param.size()]);
        }
        ConditionExpression first = ConditionExpression.create(expression.peek());
        if(first == null) {
            return param.toArray(new String[param.size()]);
        }
        param.add(first.right);
        int conditionKey = getConditionKey(first.left);
        if(conditionKey == CONDITION_OPEN_APP) {
            param.clear();
            expression.forEach(str -> {
                if(! isLogicOperation(str)) {
                    ConditionExpression expr = ConditionExpression.create(str);
                    if(expr != null && Condition.getConditionKey(expr.left) == CONDITION_OPEN_APP) {
                        param.add(expr.right);
                    }
                }

            });
        } else if(conditionKey == CONDITION_WEEKDAY) {
            param.clear();
            expression.forEach(str -> {
                if(! isLogicOperation(str)) {
                    ConditionExpression expr = ConditionExpression.create(str);
                    if(expr != null){
                        int key = Condition.getConditionKey(expr.left);
                        // Weekday and time-in-day values go into one list in queue order, with
                        // nothing marking which is which.
                        if(key == CONDITION_WEEKDAY || key == CONDITION_TIME_IN_DAY) {
                            param.add(expr.right);
                        }
                    }
                }
            });
        } else if(conditionKey == CONDITION_WIFI_CONNECTED) {
            for (String str : expression) {
                if(! isLogicOperation(str)) {
                    ConditionExpression expr = ConditionExpression.create(str);
                    if(expr != null && Condition.getConditionKey(expr.left) == CONDITION_WIFI_SSID) {
                        // Clearing happens only on a match, so the default first.right survives
                        // when there is no SSID leaf.
                        param.clear();
                        param.add(expr.right);
                        break;
                    }
                }
            }
        } else if(conditionKey == CONDITION_BLUETOOTH_CONNECTED) {
            for (String str : expression) {
                if(! isLogicOperation(str)) {
                    ConditionExpression expr = ConditionExpression.create(str);
                    if(expr != null && Condition.getConditionKey(expr.left) == CONDITION_BLUETOOTH_ADDRESS) {
                        param.clear();
                        param.add(expr.right);
                        break;
                    }
                }
            }
        }
        Logger.debug(DEBUG_DETAIL, TAG, "getConditionParam " + param);

        return param.toArray(new String[param.size()]);
    }

    static {
        // Registration order does not change lookups, since SparseArray keeps its keys sorted. A
        // name registered here still needs its own SUPPORTED_CONDITION entry to parse.
        sSupportedConditions = new SparseArray<>();
        registerCondition("TIME");
        registerCondition("TIME_IN_DAY");
        registerCondition("WEEKDAY");
        registerCondition("LOCATION_LONGITUDE");
        registerCondition("LOCATION_LATITUDE");

        registerCondition("WIFI_ENABLED");
        registerCondition("WIFI_CONNECTED");
        registerCondition("WIFI_SSID");
        registerCondition("BLUETOOTH_ENABLED");
        registerCondition("BLUETOOTH_CONNECTED");
        registerCondition("BLUETOOTH_ADDRESS");

        registerCondition("MOBILE_DATA_ENABLED");
        registerCondition("MOBILE_DATA_USING_SLOT");
        registerCondition("MOBILE_DATA_CONTROL_TYPE");
        registerCondition("MOBILE_DATA_CONTROL_THRESHOLD");

        registerCondition("HOTSPOT_ENABLED");

        registerCondition("BATTERY_CHARGING");
        registerCondition("BATTERY_CHARGER_TYPE");
        registerCondition("BATTERY_LEVEL");

        registerCondition("PHONE_INCOMING_NUMBER");
        registerCondition("PHONE_INCOMING");

        registerCondition("OPEN_APP");
        registerCondition("SCENE_ACTIVE");
        registerCondition("SCENE_ENABLE");
        registerCondition("TARGET_SCENE");

        registerCondition("USER_ACTIVITY_ACTIVE");
        registerCondition("TARGET_ACTIVITY");

        registerCondition("WIRED_HEADSET_PLUG_IN");
    }
}
