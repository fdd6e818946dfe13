/*
 * Carries a batch of reflective setter calls aimed at one view, located by an outer container id
 * and an inner view id, and replays them on a view tree, possibly after crossing a Parcel. Callers
 * build the batch with the set* methods, each adding a PartialReflectionAction that holds a method
 * name, a target view id, a value-type code and the value. writeToParcel emits parentId, currentId
 * and the action count, then each action's type tag followed by its body, and the Parcel
 * constructor reads them back in that order. apply finds the target under a root and runs each
 * action against it in list order. Each action resolves its setter by name and parameter class
 * before invoking it.
 */
package com.transsion.remote.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PartialRemoteViews implements Parcelable {
    private static final String TAG = "PartialRemoteViews";
    private int parentId;
    private int currentId;

    /**
     * Actions in the order they were added, which is also the order apply runs them; the parcel
     * reader replaces this list only when it reads a positive count.
     */
    public List<SuperAction> mSuperActions;


    public PartialRemoteViews(int pId, int cId) {
        this.parentId = pId;
        this.currentId = cId;
        mSuperActions = new ArrayList<>();
    }

    private View fastFindView(ViewGroup rootView) {
        // breadth-first search over the view tree
        ArrayList<View> viewTreeList = new ArrayList<>();
        viewTreeList.add(rootView);
        do {
            View removedView = viewTreeList.remove(0);
            if (removedView != null) {
                // findViewById searches this view and its whole subtree, so the first match for
                // parentId wins. If that match lacks currentId, the loop keeps descending, so
                // another container with the same parentId can still be tried. Example: root holds
                // A and B, both with parentId, and only B holds currentId; root finds A and fails,
                // A fails again, then B succeeds.
                View partialView = removedView.findViewById(parentId);
                if (partialView != null) {
                    View viewById = partialView.findViewById(currentId);
                    if (viewById != null) {
                        return viewById;
                    }
                }

                if (removedView instanceof ViewGroup) {
                    //添加所有的子View
                    ViewGroup viewGroup = (ViewGroup) removedView;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View childView = viewGroup.getChildAt(i);
                        viewTreeList.add(childView);
                    }
                }

            }
        } while (!viewTreeList.isEmpty());
        // Reached when no view carrying parentId contains currentId anywhere in the tree.
        return null;
    }

    private View findView(ViewGroup rootView) {
        return fastFindView(rootView);
    }

    /**
     * Reads the int tag that writeActionsToParcel writes before each action body and picks the
     * matching creator; only PartialReflectionAction.TYPE is recognised, and any other tag returns
     * null without reading a body.
     */
    private SuperAction getActionFromParcel(Parcel parcel) {
        int tag = parcel.readInt();
        switch (tag) {
            case PartialReflectionAction.TYPE: {
                return PartialReflectionAction.CREATOR.createFromParcel(parcel);
            }
            default:
                return null;
        }
    }

    private void readActionsFromParcel(Parcel parcel) {
        int count = parcel.readInt();
        // With a zero count no list is created, so an instance read from a parcel with no actions
        // keeps mSuperActions null, and apply treats that as nothing to do.
        if (count > 0) {
            mSuperActions = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                SuperAction superAction = getActionFromParcel(parcel);
                mSuperActions.add(superAction);
            }
        }

    }

    private void writeActionsToParcel(Parcel parcel, int flags) {
        // A null list is written as zero actions, which the read side turns back into a null list.
        int count = mSuperActions != null ? mSuperActions.size() : 0;
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            SuperAction action = mSuperActions.get(i);
            // The tag must come before the body because getActionFromParcel reads it to choose the
            // creator.
            parcel.writeInt(action.getActionType());
            action.writeToParcel(parcel, flags);
        }
    }

    /**
     * Does nothing unless rootView is a ViewGroup and at least one action exists; each action gets
     * the located view as its root and a null parent.
     */
    public void apply(View rootView) {

        if (mSuperActions == null || mSuperActions.size() < 1) {
            return;
        }

        if (rootView instanceof ViewGroup) {
            View currentView = findView((ViewGroup) rootView);
            if (currentView != null) {
                for (SuperAction action : mSuperActions) {
                    action.apply(currentView, null);
                }
            } else {
                KolunRemoteLog.d(TAG, "not find View in rootView");
            }
        }

    }

    /**
     * Each set* method only queues an action, and no view is touched until apply. The type code
     * picks both the reflected parameter class and how the value is parcelled, so TYPE_BITMAP
     * makes the action look up methodName(Bitmap) on the target view.
     */
    public void setBitmap(Bitmap bitmap, int viewId, String methodName) {
        mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_BITMAP, bitmap));
    }

    public void setFloat(float mFloat, int viewId, String methodName) {
        mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_FLOAT, mFloat));
    }

    public void setIcon(Icon icon, int viewId, String methodName) {
        mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_ICON, icon));
    }

    /**
     * The int is boxed to Integer here; Method.invoke unboxes it for the int parameter, and
     * writeValue casts it back to Integer.
     */
    public void setInt(int number, int viewId, String methodName) {
        mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_INT, number));
    }

    public void setParcelable(Bundle parcelable, int viewId, String methodName) {
        mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_BUNDLE, parcelable));
    }

    public void setString(String msg, int viewId, String methodName) {
        // A setText request is routed to the CharSequence variant because TextView declares
        // setText(CharSequence), not setText(String).
        if ("setText".equals(methodName)){
            setText(msg,viewId);
        }else{
            mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_STRING, msg));
        }

    }

    /**
     * Uses the CharSequence parameter type with the given methodName; the value stays a String,
     * which writeValue casts and sends with writeString.
     */
    public void setText(String msg, int viewId, String methodName) {
        mSuperActions.add(new PartialReflectionAction(methodName, viewId, TYPE_CHAR_SEQUENCE, msg));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the Parcel constructor: parentId, currentId, then the
        // action list.
        parcel.writeInt(parentId);
        parcel.writeInt(currentId);
        writeActionsToParcel(parcel, i);
    }

    public void setText(String msg, int viewId) {
        mSuperActions.add(new PartialReflectionAction("setText", viewId, TYPE_CHAR_SEQUENCE, msg));
    }

    public PartialRemoteViews(Parcel parcel) {
        parentId = parcel.readInt();
        currentId = parcel.readInt();
        readActionsFromParcel(parcel);
    }

    public static final Creator<PartialRemoteViews> CREATOR = new Creator<PartialRemoteViews>() {
        @Override
        public PartialRemoteViews createFromParcel(Parcel in) {
            return new PartialRemoteViews(in);
        }

        @Override
        public PartialRemoteViews[] newArray(int size) {
            return new PartialRemoteViews[size];
        }
    };

    /**
     * Each action writes these codes into the parcel, so both sides must agree on the values; an
     * unknown code makes getParameterType return null, and apply then skips the action.
     */
    private static final int TYPE_STRING = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_FLOAT = 3;
    private static final int TYPE_BUNDLE = 4;
    private static final int TYPE_BITMAP = 5;
    private static final int TYPE_ICON = 6;
    private static final int TYPE_CHAR_SEQUENCE = 7;


    /**
     * One reflective call that invokes methodName on the view with id viewId, passing value as a
     * parameter of the class chosen by type.
     */
    public static class PartialReflectionAction extends SuperAction {

        /**
         * Written before each action in the parcel stream so the reader can pick this class's
         * CREATOR.
         */
        public static final int TYPE = 101;
        public String methodName;
        public int type;
        public Object value;
        public int viewId;

        public PartialReflectionAction(String methodName, int id, int type, Object object) {
            this.methodName = methodName;
            this.type = type;
            value = object;
            viewId = id;
        }

        /**
         * Tries getDeclaredMethod first, which sees non-public methods but only those declared on
         * cls itself; any failure falls back to getMethod, which finds public inherited methods.
         * Example: for a TextView subclass that does not override setText, the first lookup fails
         * and getMethod returns TextView.setText(CharSequence). A NoSuchMethodException from the
         * fallback reaches the caller.
         */
        public final Method findMethod(Class<?> parameter, Class cls) throws NoSuchMethodException {
            Method method = null;
            try {
                method = cls.getDeclaredMethod(methodName, parameter);
            } catch (Throwable e) {
                // fall back to public methods below
            }
            if (method == null) {
                method = cls.getMethod(methodName, parameter);
            }
            return method;
        }

        @Override
        public void apply(View rootView, ViewGroup rootParent) {
            Class parameter = getParameterType(type);
            // findViewById includes rootView itself, so viewId may be the located view's own id.
            View view = rootView.findViewById(viewId);
            if (parameter != null && view != null) {
                Class cls = view.getClass();
                try {
                    Method method = findMethod(parameter, cls);
                    // Needed when the declared lookup returned a non-public method.
                    method.setAccessible(true);
                    method.invoke(view, value);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    // Lookup and invocation failures are only logged, so the remaining actions in
                    // the outer loop still run.
                    KolunRemoteLog.e(TAG, "apply err:", e);
                }

            }
        }

        public final Class getParameterType(int type) {
            switch (type) {
                case TYPE_INT:
                    return int.class;
                case TYPE_FLOAT:
                    return float.class;
                case TYPE_CHAR_SEQUENCE:
                    return CharSequence.class;
                case TYPE_STRING:
                    return String.class;
                case TYPE_BUNDLE:
                    return Bundle.class;
                case TYPE_BITMAP:
                    return Bitmap.class;
                case TYPE_ICON:
                    return Icon.class;
                default:
                    return null;
            }
        }

        /**
         * Must mirror writeValue case by case, since values are read back purely by position;
         * CHAR_SEQUENCE and STRING both travel as a String. An unknown type reads nothing and
         * leaves value null.
         */
        public final void readValue(Parcel parcel) {
            switch (type) {
                case TYPE_INT:
                    value = parcel.readInt();
                    break;
                case TYPE_FLOAT:
                    value = parcel.readFloat();
                    break;
                case TYPE_CHAR_SEQUENCE:
                case TYPE_STRING:
                    value = parcel.readString();
                    break;
                case TYPE_BUNDLE:
                    // The Bundle gets this class's loader so that parcelable contents from app
                    // classes can be resolved when it is unpacked.
                    value = parcel.readBundle(PartialRemoteViews.class.getClassLoader());
                    break;
                case TYPE_BITMAP:
                    value = parcel.readParcelable(Bitmap.class.getClassLoader());
                    break;
                case TYPE_ICON:
                    value = parcel.readParcelable(Icon.class.getClassLoader());
                    break;
            }
        }

        /**
         * The casts expect value to hold the boxed or object type that matches type, as the set*
         * methods of the outer class produce.
         */
        public final void writeValue(Parcel parcel, int flag) {
            switch (type) {
                case TYPE_INT:
                    parcel.writeInt((Integer) value);
                    break;
                case TYPE_FLOAT:
                    parcel.writeFloat((Float) value);
                    break;
                case TYPE_CHAR_SEQUENCE:
                case TYPE_STRING:
                    parcel.writeString((String) value);
                    break;
                case TYPE_BUNDLE:
                    parcel.writeBundle((Bundle) value);
                    break;
                case TYPE_BITMAP:
                    parcel.writeParcelable((Bitmap) value, flag);
                    break;
                case TYPE_ICON:
                    parcel.writeParcelable((Icon) value, flag);
                    break;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int getActionType() {
            return TYPE;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            // Body layout is methodName, type, viewId, then the value; type must come before the
            // value because readValue switches on it.
            parcel.writeString(methodName);
            parcel.writeInt(type);
            parcel.writeInt(viewId);
            writeValue(parcel, flag);
        }

        public PartialReflectionAction(Parcel parcel) {
            methodName = parcel.readString();
            type = parcel.readInt();
            viewId = parcel.readInt();
            readValue(parcel);
        }

        public static final Parcelable.Creator<PartialReflectionAction> CREATOR = new Parcelable.Creator<PartialReflectionAction>() {
            @Override
            public PartialReflectionAction createFromParcel(Parcel source) {
                return new PartialReflectionAction(source);
            }

            @Override
            public PartialReflectionAction[] newArray(int size) {
                return new PartialReflectionAction[size];
            }
        };

    }

}
