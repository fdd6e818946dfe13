/*
 * Adds an optional loading overlay to a VenusGroupView: callers assign loadingView, and
 * showLoading attaches it on first use and toggles its visibility.
 */
package com.transsion.remote.adapter;

import android.content.Context;
import android.view.View;

import com.transsion.remote.view.venus.VenusGroupView;

public class RemoteGroupView extends VenusGroupView {
    public static final String TAG = "RemoteGroupView";
    public View loadingView;

    public RemoteGroupView(Context context) {
        super(context);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        // The id lookup decides whether the overlay is already a child; otherwise it is added
        // here.
        if (findViewById(loadingView.getId()) != null) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            addView(loadingView);
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
