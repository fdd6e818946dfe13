/*
 * Holds one rendered page: its name, the layout id of its RemoteViews, the view inflated from
 * them, cached RemoteViews not yet applied, and an extras Bundle. Items start empty, as a loading
 * placeholder, or with cached RemoteViews. applyParent inflates into a parent and clears the
 * cache, while updateCacheViews stores new RemoteViews and drops the view. Equality rests on the
 * page name and falls back to the layout id; recycle also detaches all Observable observers.
 */
package com.transsion.remote.render;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.transsion.remote.common.PageResult;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remoteviewlib.R;

import java.util.Objects;
import java.util.Observable;

public class RenderItem extends Observable {

  private static final String TAG = "RenderItem";

  /**
   * Page name given to the items made by createError.
   */
  public static final String LOADING = "loading";

  /**
   * Layout id of the last applied or cached RemoteViews; 0 until one is set.
   */
  private int layoutId;

  private View view;

  private RemoteViews cacheViews;

  private String pageName;

  private boolean attached;

  private Bundle extras;

  private RenderItem(String pageName) {
    this.pageName = pageName;
  }

  public static RenderItem createEmpty(String pageName) {
    return new RenderItem(pageName);
  }

  public static RenderItem createError() {
    return new RenderItem(LOADING);
  }

  public static RenderItem createWithCache(RemoteViews remoteViews,
      String pageName, Bundle bundle) {
    RenderItem item = new RenderItem(pageName);
    item.updateCacheViews(remoteViews);
    if (bundle != null) {
      // A new item has no extras yet, so the given bundle itself is stored and not copied.
      if (item.extras == null) {
        item.extras = bundle;
      } else {
        item.extras.putAll(bundle);
      }
    }
    return item;
  }

  public void applyParent(Context context, ViewGroup parent, PageResult result, int position) {
    applyParent(context, parent, result.remoteViews, result.viewData, position);
  }

  @MainThread
  public void applyParent(Context context,
      ViewGroup parent, RemoteViews remoteViews, Bundle bundle, int position) {
    // Earlier content is removed so the parent holds only this page's view, which fills it, and
    // the parent is tagged with the position.
    parent.removeAllViews();
    view = remoteViews.apply(context, parent);
    parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    parent.setTag(R.id.tag_item_position, position);
    parent.postInvalidate();
    // Extras are replaced rather than merged, and the cache is cleared because the view now comes
    // from the applied RemoteViews.
    this.extras = bundle;
    this.layoutId = remoteViews.getLayoutId();
    this.attached = true;
    this.cacheViews = null;
    KolunRemoteLog.i(TAG, "applyParent success pageName: " + pageName + " position: " + position);
  }

  public RemoteViews cacheRemotes() {
    return cacheViews;
  }

  public boolean containLayout(RemoteViews remoteViews) {
    if (remoteViews == null) {
      return false;
    }
    int currentLayoutId = remoteViews.getLayoutId();
    // A layout id of -1 never matches, even if this item also holds -1.
    if (currentLayoutId == -1) {
      return false;
    }
    return layoutId == currentLayoutId;
  }

  public View currentView() {
    return view;
  }

  public int[] dotColor() {
    if (extras == null) {
      return new int[0];
    }
    // Example: extras without a dotColor entry give an empty array, so callers never get null.
    int[] colors = extras.getIntArray("dotColor");
    return colors == null ? new int[0] : colors;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (!(obj instanceof RenderItem)) {
      return false;
    }
    RenderItem item = (RenderItem) obj;
    // If either side has a name, the names decide, so "a" against an empty name is unequal even
    // with the same layout; only when both names are empty does the layout id decide, and with -1
    // it falls back to identity.
    if (!TextUtils.isEmpty(pageName) || !TextUtils.isEmpty(item.pageName())) {
      return Objects.equals(pageName, item.pageName());
    }
    if (layoutId != -1) {
      return layoutId == item.layoutId;
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    // Items with empty names all hash to 0, which agrees with equals comparing them by layout id.
    return TextUtils.isEmpty(pageName) ? 0 : pageName.hashCode();
  }

  public Bundle getExtras() {
    return extras;
  }

  public void invalidate() {
    if (view != null) {
      view = null;
    }
    cacheViews = null;
  }

  public boolean isAttached() {
    return attached;
  }

  public int layoutId() {
    return layoutId;
  }

  public String pageName() {
    return pageName;
  }

  /**
   * Unlike invalidate, this also removes the observers and marks the item detached.
   */
  public void recycle() {
    if (view != null) {
      view = null;
    }
    cacheViews = null;
    deleteObservers();
    attached = false;
  }

  public void setAttached(boolean attached) {
    this.attached = attached;
  }

  /**
   * Synchronized so the cache and layout id change together; a null cache keeps the previous
   * layout id.
   */
  public synchronized void updateCacheViews(RemoteViews cacheViews) {
    this.cacheViews = cacheViews;
    this.view = null;
    if (this.cacheViews != null) {
      this.layoutId = cacheViews.getLayoutId();
    }
  }
}
