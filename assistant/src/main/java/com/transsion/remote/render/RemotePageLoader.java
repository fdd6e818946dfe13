/*
 * Base for page loaders, where subclasses supply how a remote view is applied into a parent and
 * how many widgets there are. Page loading is passed to RemoteClientConnection with the stored
 * WidgetInfo.
 */
package com.transsion.remote.render;

import android.os.Bundle;
import android.view.ViewGroup;

import com.transsion.remote.common.PageResult;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.connect.RemoteClientConnection;

public abstract class RemotePageLoader {

  private WidgetInfo widgetInfo;

  public RemotePageLoader(WidgetInfo widgetInfo) {
    this.widgetInfo = widgetInfo;
  }

  public abstract void applyRemoteView(ViewGroup parent, int position);

  /**
   * Returns null unless a subclass overrides it, so callers get no extras by default.
   */
  public Bundle getPageExtras(int position) {
    return null;
  }

  public PageResult loadRemotePage(String keyguardName, int position) {
    // Without a WidgetInfo no page can be requested, so callers get null and must check for it.
    if(widgetInfo == null){
      return null;
    }
    PageResult result = RemoteClientConnection.loadRemotePage(
        widgetInfo, keyguardName, position);
    return result;
  }

  public abstract int widgetCount();
}
