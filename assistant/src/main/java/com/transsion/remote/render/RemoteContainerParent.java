/*
 * Declares the four views a remote container exposes: a RecyclerView for content, a DotView, a
 * root ViewGroup and an AppWidgetHostView.
 */
package com.transsion.remote.render;

import android.appwidget.AppWidgetHostView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.remote.view.dot.DotView;

public interface RemoteContainerParent {

  RecyclerView getContentLayout();

  DotView getDotView();

  ViewGroup getRootContainer();

  AppWidgetHostView getAppWidgetHost();
}
