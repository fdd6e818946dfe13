package com.transsion.remote.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * One action that travels with a RemoteViews page and is applied to the inflated views on the
 * host side. The action type is written before the action's fields so the reader can pick the
 * class to rebuild it with.
 */
public abstract class SuperAction implements Parcelable {

    public abstract int getActionType();

    public abstract void apply(View root, ViewGroup rootParent);
}
