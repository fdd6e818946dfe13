package com.transsion.remote.common;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * One page loaded from a widget client: its views and the data that goes with them.
 */
public class PageResult {
    public final RemoteViews remoteViews;
    public final Bundle viewData;

    public PageResult(RemoteViews remoteViews, Bundle viewData) {
        this.remoteViews = remoteViews;
        this.viewData = viewData;
    }
}
