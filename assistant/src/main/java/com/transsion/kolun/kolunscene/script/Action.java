/*
 * Represents one scene action as a string made of an action name followed by optional parameters
 * joined by the #!# separator, and maps names to integer keys through a static SparseArray filled
 * in the static initializer. Factory methods build such strings from an ACTION_ constant via
 * getActionValue. Reading methods parse lazily through the inner ActionExpression, whose cached
 * result supplies the name, the params and, through covertToAction, the key. createList splits a
 * compound expression into separate actions, and getConflictActionKeyList reports which action
 * keys clash with a given one.
 */
package com.transsion.kolun.kolunscene.script;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import unnamed.Logger;

public class Action extends Expression {
    private static final String TAG = "Action";
    /**
     * 1 设置音量
     */
    public static final int ACTION_SET_VOLUME           = 1;
    public static final int ACTION_DISABLE_VIBRATE      = 2;
    public static final int ACTION_ENABLE_VIBRATE       = 3;
    public static final int ACTION_SET_BRIGHTNESS       = 4;
    /**
     * 5 显示对话框
     */
    public static final int ACTION_DIALOG               = 5;
    public static final int ACTION_TOAST                = 6;
    public static final int ACTION_SET_SHORTCUT         = 7;
    public static final int ACTION_OPEN_APP             = 8;
    public static final int ACTION_ENABLE_WIFI          = 9;
    /**
     * 10 关闭wlan
     */
    public static final int ACTION_DISABLE_WIFI         = 10;
    /**
     * 11 连接wlan网络
     */
    public static final int ACTION_CONNECT_WIFI         = 11;
    /**
     * 12 保持移动网络一直开启
     */
    public static final int ACTION_ENABLE_MOBILE_DATA   = 12;
    /**
     * 13 关闭移动网络
     */
    public static final int ACTION_DISABLE_MOBILE_DATA  = 13;
    /**
     * 14 开关移动网络
     */
    public static final int ACTION_CONTROL_MOBILE_DATA  = 14;
    /**
     * 15 开启热点
     */
    public static final int ACTION_ENABLE_HOTSPOT       = 15;
    /**
     * 16 关闭热点
     */
    public static final int ACTION_DISABLE_HOTSPOT      = 16;
    /**
     * 17 开启护眼模式
     */
    public static final int ACTION_ENABLE_NIGHT_LIGHT   = 17;
    /**
     * 18 关闭护眼模式
     */
    public static final int ACTION_DISABLE_NIGHT_LIGHT  = 18;
    /**
     * 19 开启省电模式
     */
    public static final int ACTION_ENABLE_POWER_SAVE    = 19;
    /**
     * 20 关闭省电模式
     */
    public static final int ACTION_DISABLE_POWER_SAVE   = 20;
    /**
     * 21 开启暗色模式
     */
    public static final int ACTION_ENABLE_NIGHT_MODE    = 21;
    /**
     * 22 关闭暗色模式
     */
    public static final int ACTION_DISABLE_NIGHT_MODE   = 22;
    /**
     * 23 开启勿扰模式
     */
    public static final int ACTION_ENABLE_DNT           = 23;
    /**
     * 24 关闭勿扰模式
     */
    public static final int ACTION_DISABLE_DNT          = 24;
    /**
     * 0 不支持的控制流程
     */
    public static final int ACTION_UNSUPPORTED          = 0;

    /**
     * Maps action keys to action names; ACTION_UNSUPPORTED is never added, so 0 can mark a failed
     * lookup.
     */
    private static final SparseArray<String> sSupportedActions = new SparseArray<>();

    static {
        // Entries enter sSupportedActions only through these 24 calls; their order does not matter
        // because covertToAction matches by name and getActionValue by key.
        registerAction("SET_VOLUME");
        registerAction("DISABLE_VIBRATE");
        registerAction("ENABLE_VIBRATE");
        registerAction("SET_BRIGHTNESS");
        registerAction("DIALOG");
        registerAction("TOAST");
        registerAction("SET_SHORTCUT");
        registerAction("OPEN_APP");
        registerAction("ENABLE_WIFI");
        registerAction("DISABLE_WIFI");
        registerAction("CONNECT_WIFI");
        registerAction("ENABLE_MOBILE_DATA");
        registerAction("DISABLE_MOBILE_DATA");
        registerAction("CONTROL_MOBILE_DATA");
        registerAction("DISABLE_HOTSPOT");
        registerAction("ENABLE_HOTSPOT");
        registerAction("DISABLE_NIGHT_LIGHT");
        registerAction("ENABLE_NIGHT_LIGHT");
        registerAction("DISABLE_POWER_SAVE");
        registerAction("ENABLE_POWER_SAVE");
        registerAction("DISABLE_NIGHT_MODE");
        registerAction("ENABLE_NIGHT_MODE");
        registerAction("DISABLE_DNT");
        registerAction("ENABLE_DNT");
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionKey {}

    /**
     * Parsed form of getExpression, built on first use by getActionExpression and reused after
     * that.
     */
    private ActionExpression mActionExpression;

    private Action(@Nullable String expression) {
        super(expression);
    }

    private Action(@Nullable String expression, boolean anyExpression) {
        super(expression, anyExpression);
    }

    public static Action create(@Nullable String expression) {
        return new Action(expression);
    }

    /**
     * Null input returns null rather than an empty list. The expression is put into reverse Polish
     * order and every token that isLogicOperation rejects becomes its own Action, so the result
     * keeps the operands in RPN order and drops the operator tokens.
     */
    public static List<Action> createList(@Nullable String expression) {
        if (expression == null) {
            return null;
        }
        Expression anyExpression = new AnyExpression(expression);
        Queue<String> queue = anyExpression.getRpnExpressionInQueue();
        Logger.log(Expression.DEBUG, TAG, "createList " + anyExpression.getRpnExpression());
        List<Action> list = new ArrayList<>();
        for (String each : queue) {
            if (!isLogicOperation(each)) {
                list.add(Action.create(each));
            }
        }
        return list;
    }

    /**
     * Null or empty input returns null; otherwise the two-argument constructor is used with false,
     * unlike create, which uses the one-argument constructor.
     */
    public static Action fromString(@Nullable String expression) {
        if (TextUtils.isEmpty(expression)) {
            return null;
        }
        return new Action(expression, false);
    }

    /**
     * The parse happens once per Action; later calls return the same instance, so name, params and
     * key all come from one split.
     */
    private ActionExpression getActionExpression() {
        if (mActionExpression == null) {
            mActionExpression = new ActionExpression(getExpression());
        }
        return mActionExpression;
    }

    /**
     * Linear scan comparing names by value, so each call costs up to 24 comparisons. A null or
     * unknown name matches no entry and yields ACTION_UNSUPPORTED (0).
     */
    private static int covertToAction(String action) {
        for (int i = 0, len = sSupportedActions.size(); i < len; i++) {
            if (sSupportedActions.valueAt(i).equals(action)) {
                return sSupportedActions.keyAt(i);
            }
        }
        return ACTION_UNSUPPORTED;
    }

    /**
     * Unregistered keys, including ACTION_UNSUPPORTED, return the literal NOT_SUPPORTED, which
     * covertToAction maps back to 0.
     */
    public static String getActionValue(@ActionKey int key) {
        return sSupportedActions.get(key, "NOT_SUPPORTED");
    }

    private static void registerAction(String value) {
        registerStaticKeyValue(Action.class, "ACTION_", value, sSupportedActions);
    }

    private static boolean supportedAction(String action) {
        return covertToAction(action) != ACTION_UNSUPPORTED;
    }

    /**
     * Goes through the cached parse and a value scan on each call; gives 0 when the name is
     * unregistered.
     */
    public int getActionKey() {
        return covertToAction(getActionExpression().getActionName());
    }

    public String getActionValue() {
        return getActionExpression().getActionName();
    }

    /**
     * Returns null when the expression has no parameters; otherwise the cached array itself, so
     * changes to it show in later calls.
     */
    public String[] getActionParam() {
        return getActionExpression().getParams();
    }

    /**
     * Builds name, separator, stream, separator, index: for stream 3 and index 7 the result is the
     * name registered for ACTION_SET_VOLUME followed by #!#3#!#7, which ActionExpression splits
     * back into params ["3", "7"].
     */
    public static Action setStreamVolume(int stream, int index) {
        return new Action(String.format("%s%s%d%s%d",
                getActionValue(ACTION_SET_VOLUME), ActionExpression.SEPARATOR, stream,
                ActionExpression.SEPARATOR, index));
    }

    public static Action disableVibrate() {
        return new Action(getActionValue(ACTION_DISABLE_VIBRATE));
    }

    public static Action enableVibrate() {
        return new Action(getActionValue(ACTION_ENABLE_VIBRATE));
    }

    public static Action setBrightness(int brightness) {
        return new Action(String.format("%s%s%d",
                getActionValue(ACTION_SET_BRIGHTNESS), ActionExpression.SEPARATOR, brightness));
    }

    /**
     * Title and body are inserted as they are; neither may contain #!#, since parsing splits on it
     * and part of the title would move into the body slot.
     */
    public static Action dialog(String title, String body) {
        return new Action(String.format("%s%s%s%s%s",
                getActionValue(ACTION_DIALOG),
                ActionExpression.SEPARATOR, title,
                ActionExpression.SEPARATOR, body));
    }

    public static Action toast(String body) {
        return new Action(String.format("%s%s%s",
                getActionValue(ACTION_TOAST), ActionExpression.SEPARATOR, body));
    }

    /**
     * A null array appends nothing, so the action has no params and getActionParam returns null;
     * {2, 5} appends #!#2#!#5.
     */
    @NonNull
    public static Action setShortcut(@Nullable int[] index) {
        StringBuilder buf = new StringBuilder();
        buf.append(getActionValue(ACTION_SET_SHORTCUT).toString());
        if (index != null) {
            for (int i : index) {
                buf.append(ActionExpression.SEPARATOR);
                buf.append(i);
            }
        }
        return new Action(buf.toString());
    }

    public static Action openApp(String packageName) {
        return new Action(String.format("%s%s%s",
                getActionValue(ACTION_OPEN_APP), ActionExpression.SEPARATOR, packageName));
    }

    public static Action enableWifi() {
        return new Action(getActionValue(ACTION_ENABLE_WIFI));
    }

    public static Action disableWifi() {
        return new Action(getActionValue(ACTION_DISABLE_WIFI));
    }

    public static Action connectWifi(String bssid) {
        return new Action(String.format("%s%s%s",
                getActionValue(ACTION_CONNECT_WIFI), ActionExpression.SEPARATOR, bssid));
    }

    public static Action enableMobileData() {
        return new Action(getActionValue(ACTION_ENABLE_MOBILE_DATA));
    }

    public static Action disableMobileData() {
        return new Action(getActionValue(ACTION_DISABLE_MOBILE_DATA));
    }

    public static Action disableHotspot() {
        return new Action(getActionValue(ACTION_DISABLE_HOTSPOT));
    }

    public static Action enableHotspot() {
        return new Action(getActionValue(ACTION_ENABLE_HOTSPOT));
    }

    public static Action enableEyeCare() {
        return new Action(getActionValue(ACTION_ENABLE_NIGHT_LIGHT));
    }

    public static Action disableEyeCare() {
        return new Action(getActionValue(ACTION_DISABLE_NIGHT_LIGHT));
    }

    public static Action enablePowerSave() {
        return new Action(getActionValue(ACTION_ENABLE_POWER_SAVE));
    }

    public static Action disablePowerSave() {
        return new Action(getActionValue(ACTION_DISABLE_POWER_SAVE));
    }

    public static Action enableDarkMode() {
        return new Action(getActionValue(ACTION_ENABLE_NIGHT_MODE));
    }

    public static Action disableDarkMode() {
        return new Action(getActionValue(ACTION_DISABLE_NIGHT_MODE));
    }

    public static Action enableDoNotDisturb() {
        return new Action(getActionValue(ACTION_ENABLE_DNT));
    }

    public static Action disableDoNotDisturb() {
        return new Action(getActionValue(ACTION_DISABLE_DNT));
    }

    @Override
    public boolean isValidLowestLevelExpression(String expression) {
        if (!supportedAction(getActionExpression().getActionName())) {
            return false;
        }
        return true;
    }

    @Override
    public void validExpression() {
        // Base-class checks run first; only then is the action name checked, and an unregistered
        // name raises IllegalArgumentException carrying that name.
        super.validExpression();
        String actionName = getActionExpression().getActionName();
        if (!supportedAction(actionName)) {
            throw new IllegalArgumentException("unsupported action " + actionName);
        }
    }

    /**
     * 存在冲突关系的规则
     *
     * @return 关联关系图谱keylist
     */
    public static List<Integer> getConflictActionKeyList(@ActionKey int action) {
        // The queried key is always added first, so some results hold it twice: ACTION_TOAST gives
        // [6, 5, 6] and ACTION_ENABLE_WIFI gives [9, 9, 10, 11]. Keys with no case, such as
        // ACTION_SET_VOLUME or ACTION_CONTROL_MOBILE_DATA, return only themselves, e.g. [1]. Pairs
        // are not mirrored in every case: ACTION_DIALOG lists ACTION_OPEN_APP but not
        // ACTION_TOAST.
        List<Integer> keyList = new ArrayList<>();
        keyList.add(action);
        switch (action) {
            case ACTION_TOAST: {
                keyList.add(ACTION_DIALOG);
                keyList.add(ACTION_TOAST);
                break;
            }
            case ACTION_DIALOG: {
                keyList.add(ACTION_OPEN_APP);
                break;
            }
            case ACTION_OPEN_APP: {
                keyList.add(ACTION_DIALOG);
                break;
            }
            case ACTION_ENABLE_NIGHT_LIGHT:
            case ACTION_DISABLE_NIGHT_LIGHT: {
                // ACTION_ENABLE_NIGHT_LIGHT 与 ACTION_DISABLE_NIGHT_LIGHT 互斥
                keyList.add(ACTION_ENABLE_NIGHT_LIGHT);
                keyList.add(ACTION_DISABLE_NIGHT_LIGHT);
                break;
            }
            case ACTION_CONNECT_WIFI:
            case ACTION_ENABLE_WIFI:
            case ACTION_DISABLE_WIFI: {
                // ACTION_DISABLE_WIFI 与 ACTION_CONNECT_WIFI ACTION_ENABLE_WIFI 互斥
                keyList.add(ACTION_ENABLE_WIFI);
                keyList.add(ACTION_DISABLE_WIFI);
                keyList.add(ACTION_CONNECT_WIFI);
                break;
            }
            case ACTION_ENABLE_MOBILE_DATA:
            case ACTION_DISABLE_MOBILE_DATA: {
                // ACTION_DISABLE_MOBILE_DATA 与 ACTION_ENABLE_MOBILE_DATA 互斥
                keyList.add(ACTION_ENABLE_MOBILE_DATA);
                keyList.add(ACTION_DISABLE_MOBILE_DATA);
                break;
            }
            case ACTION_ENABLE_VIBRATE:
            case ACTION_DISABLE_VIBRATE: {
                // ACTION_ENABLE_VIBRATE 与 ACTION_DISABLE_VIBRATE 互斥
                keyList.add(ACTION_DISABLE_VIBRATE);
                keyList.add(ACTION_ENABLE_VIBRATE);
                break;
            }
            case ACTION_ENABLE_HOTSPOT:
            case ACTION_DISABLE_HOTSPOT: {
                // ACTION_ENABLE_HOTSPOT 与 ACTION_DISABLE_HOTSPOT 互斥
                keyList.add(ACTION_ENABLE_HOTSPOT);
                keyList.add(ACTION_DISABLE_HOTSPOT);
                break;
            }
            case ACTION_ENABLE_POWER_SAVE:
            case ACTION_DISABLE_POWER_SAVE: {
                // ACTION_ENABLE_POWER_SAVE 与 ACTION_DISABLE_POWER_SAVE 互斥
                keyList.add(ACTION_DISABLE_POWER_SAVE);
                keyList.add(ACTION_ENABLE_POWER_SAVE);
                break;
            }
            case ACTION_ENABLE_NIGHT_MODE:
            case ACTION_DISABLE_NIGHT_MODE: {
                // ACTION_ENABLE_NIGHT_MODE 与 ACTION_DISABLE_NIGHT_MODE 互斥
                keyList.add(ACTION_ENABLE_NIGHT_MODE);
                keyList.add(ACTION_DISABLE_NIGHT_MODE);
                break;
            }
            case ACTION_ENABLE_DNT:
            case ACTION_DISABLE_DNT: {
                // ACTION_ENABLE_DNT 与 ACTION_DISABLE_DNT 互斥
                keyList.add(ACTION_ENABLE_DNT);
                keyList.add(ACTION_DISABLE_DNT);
                break;
            }
        }
        return keyList;
    }

    /**
     * Inner, non-static class, so each instance belongs to an Action; its fields are final and
     * fixed at construction.
     */
    public class ActionExpression {
        /**
         * String.split treats this as a regular expression, but it holds no metacharacters, so it
         * matches the three characters literally.
         */
        private final static String SEPARATOR = "#!#";
        public final String expression;
        public final String actionName;
        public final String[] params;
        public ActionExpression(String expr) {
            // removeClosure runs before trim, then the text is split; for text that reduces to
            // SET_BRIGHTNESS#!#128 the name is SET_BRIGHTNESS and params is ["128"].
            expression = removeClosure(expr).trim();
            String[] array = expression.split(SEPARATOR);
            actionName = array[0];
            // With no separator params stays null, not empty. String.split drops trailing empty
            // strings, so X#!# also yields null params, while an empty expression gives the name
            // "".
            if (array.length > 1) {
                params = new String[array.length-1];
                for (int i = 1; i < array.length; i++) {
                    params[i-1] = array[i];
                }
            } else {
                params = null;
            }
        }
        public String getActionName() {
            return actionName;
        }

        public String[] getParams() {
            return params;
        }
    }
}
