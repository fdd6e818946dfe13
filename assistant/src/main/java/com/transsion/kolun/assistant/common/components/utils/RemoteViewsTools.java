/*
 * Keeps a RemoteViews from piling up repeated actions on the same view and method. setup reaches
 * into the RemoteViews private action list by reflection and puts an ActionList in its place,
 * copying the old actions through that list's dedup path. Each time an action is added, ActionList
 * asks the shared handlers list for the first ActionMatcher that recognizes it and builds a
 * "viewId_methodName" key. It then removes any earlier action with the same key and appends the
 * new one. The two matchers read the view id and method name from private platform fields, whose
 * names depend on the SDK level.
 */
package com.transsion.kolun.assistant.common.components.utils;

import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RemoteViewsTools {

    /**
     * Shared by every ActionList. findHandler walks it in order and stops at the first match, so
     * the order set in the static block decides which matcher keys an action.
     */
    public static volatile List<ActionMatcher> handlers = new ArrayList<>();

    static {
        handlers.add(new BitmapReflectionActionMatcher());
        handlers.add(new BaseReflectionActionMatcher());
    }

    public static List getHandlers() {
        return handlers;
    }

    /**
     * Swaps the action list of remoteViews for an ActionList, so a later action on the same view
     * and method replaces the earlier one instead of piling up.
     */
    public static void setup(RemoteViews remoteViews) {
        try {
            Field field = RemoteViews.class.getDeclaredField("mActions");
            field.setAccessible(true);
            Object actions = field.get(remoteViews);
            // The list was already swapped, so a second call changes nothing.
            if (actions instanceof ActionList) {
                return;
            }
            // A missing or non-list field gives an empty list. Existing actions go through add, so
            // duplicates already present also collapse, and the last of each key is kept.
            ActionList<Object> list = new ActionList<>(actions instanceof List ? ((List<?>) actions).size() : 0);
            if (actions instanceof List) {
                for (Object action : (List<?>) actions) {
                    list.add(action);
                }
            }
            // If any reflective step throws, the field is left as it was and only a warning is
            // logged.
            field.set(remoteViews, list);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("RemoteViewsTools", "setup: " + e);
        }
    }



    public static class ActionList<T> extends ArrayList<T> {


        public ActionList(int initialCapacity) {
            super(initialCapacity);
            init();
        }

        public final void init() {

        }

        @Override
        public boolean add(T item) {
            return addAction(item);
        }

        // Drops earlier actions on the same view and method before appending the new one
        public final boolean addAction(T action) {
            ActionMatcher handler = findHandler(action);
            if (handler != null) {
                String key = buildKey(handler, action);
                // Example: with [A(view 5, setText), B(view 5, setTextColor)] and a new C(view 5,
                // setText), the key is 5_setText, A is filtered out and the list becomes [B, C].
                List<T> filtered = this.stream().filter(o -> isDifferent(key, o)).collect(Collectors.toList());
                // The kept actions are written back through super so the dedup in add is not
                // entered again.
                super.clear();
                super.addAll(filtered);
                super.add(action);
            } else {
                // Actions that no matcher recognizes are appended as they are, and nothing is
                // removed.
                super.add(action);
            }
            return true;
        }

        public final ActionMatcher findHandler(Object action) {
            for (ActionMatcher handler : (List<ActionMatcher>) RemoteViewsTools.getHandlers()) {
                if (handler.matches(action)) {
                    return handler;
                }
            }
            return null;
        }

        /**
         * The null branch is not reached from addAction, which only calls this after finding a
         * handler.
         */
        public final String buildKey(ActionMatcher handler, Object action) {
            if (handler == null) {
                return String.valueOf(System.currentTimeMillis());
            }
            return handler.getViewId(action) + "_" + handler.getKey(action);
        }

        public final boolean isSame(String key, Object action) {
            // Actions with no matcher never count as the same, so isDifferent always keeps them.
            ActionMatcher handler = findHandler(action);
            if (handler == null) return false;
            String key1 = buildKey(handler, action);
            boolean same = key.equals(key1);
            if (same) {
                Log.d("RemoteViewsTools==", "isSame:" + key1);
            }
            return same;
        }

        private boolean isDifferent(String key, Object action) {
            return !isSame(key, action);
        }
    }


    /**
     * Recognizes one kind of platform action and reads the two parts of its dedup key.
     */
    public static interface ActionMatcher {

        boolean matches(Object action);

        String getKey(Object action);

        int getViewId(Object action);
    }

    /**
     * Looks up its reflective fields once, in the constructor. If a lookup fails, the fields it
     * had not reached stay null and matches returns false, so ActionList leaves such actions
     * alone.
     */
    public static class BaseReflectionActionMatcher implements ActionMatcher {

        public Class<?> actionClass;
        public Field viewIdField;
        public Field methodNameField;

        @Override
        public String getKey(Object action) {
            try {
                return String.valueOf(methodNameField.get(action));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Returned when the field cannot be read, so every such action on a view gets a key
            // with an empty method part.
            return "";
        }


        @Override
        public int getViewId(Object action) {
            try {
                return viewIdField.getInt(action);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return 0;
        }

        public BaseReflectionActionMatcher() {
            try {
                Class<?> actionClass = Class.forName("android.widget.RemoteViews$Action");
                int sdkVersion = Build.VERSION.SDK_INT;
                // From VANILLA_ICE_CREAM on, the private fields carry an m prefix; earlier
                // releases use the bare names.
                if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    this.viewIdField = actionClass.getDeclaredField("mViewId");
                } else {
                    this.viewIdField = actionClass.getDeclaredField("viewId");
                }
                viewIdField.setAccessible(true);
                this.actionClass = Class.forName("android.widget.RemoteViews$BaseReflectionAction");
                if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    this.methodNameField = this.actionClass.getDeclaredField("mMethodName");
                } else {
                    this.methodNameField = this.actionClass.getDeclaredField("methodName");
                }
                methodNameField.setAccessible(true);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean matches(Object action) {
            // Needs both the class and the method-name field, so a constructor that failed partway
            // never matches.
            return this.actionClass != null && this.methodNameField != null && this.actionClass.isInstance(action);
        }

    }


    /**
     * Does the same lookups as BaseReflectionActionMatcher but for BitmapReflectionAction
     * instances. It is registered first, so it is consulted before the base matcher.
     */
    public static class BitmapReflectionActionMatcher implements ActionMatcher {

        public Class<?> actionClass;
        public Field viewIdField;
        public Field methodNameField;

        @Override
        public String getKey(Object action) {
            try {
                return String.valueOf(methodNameField.get(action));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public int getViewId(Object action) {
            try {
                return viewIdField.getInt(action);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return 0;
        }

        public BitmapReflectionActionMatcher() {
            try {
                Class<?> actionClass = Class.forName("android.widget.RemoteViews$Action");


                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    this.viewIdField = actionClass.getDeclaredField("mViewId");
                } else {
                    this.viewIdField = actionClass.getDeclaredField("viewId");
                }
                viewIdField.setAccessible(true);


                this.actionClass = Class.forName("android.widget.RemoteViews$BitmapReflectionAction");
                if (sdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    this.methodNameField = this.actionClass.getDeclaredField("mMethodName");
                } else {
                    this.methodNameField = this.actionClass.getDeclaredField("methodName");
                }
                methodNameField.setAccessible(true);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean matches(Object action) {
            return this.actionClass != null && this.methodNameField != null && this.actionClass.isInstance(action);
        }
    }
}
