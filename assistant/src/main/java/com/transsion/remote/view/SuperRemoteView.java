/*
 * Provides a FrameLayout that a RemoteViews layout can inflate and that takes a Bundle of
 * parcelled SuperAction objects through a remotable setter, then replays those actions against
 * itself on the UI thread. setSuperActionData swaps the stored list for the decoded one and posts
 * its application. On every call it also schedules WorkspaceHelper.initHook for this view two
 * seconds later.
 */
package com.transsion.remote.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.remote.launcher.WorkspaceHelper;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.ArrayList;
import java.util.List;

@RemoteViews.RemoteView
public class SuperRemoteView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "SuperRemoteView";


    /**
     * Replaced, not appended to, on each successful decode. The posted runnable reads it only when
     * it runs, so if a newer call arrives before then, the newer list is the one applied.
     */
    private List<SuperAction> mActions;

    public SuperRemoteView(@NonNull Context context) {
        super(context);
    }


    public SuperRemoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperRemoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperRemoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Marked remotable so RemoteViews can call it by reflection; any Throwable is caught and
     * logged, so a bad bundle does not fail the whole RemoteViews apply.
     */
    @RemotableViewMethod
    public void setSuperActionData(Bundle bundle) {
        try {
            if (mActions == null) {
                mActions = new ArrayList<>();
            }
            SuperRemoteViews.SuperActionHandler superActionHandler = SuperRemoteViews.SuperActionHandler.createFromBundle("key_super_actions", bundle);
            // If the bundle yields no handler or no action list, the previous actions are kept and
            // nothing is re-applied.
            if (superActionHandler != null && superActionHandler.getSuperActions() != null) {
                mActions.clear();
                mActions.addAll(superActionHandler.getSuperActions());

                // Posting defers the work until the message queue runs, after the current
                // RemoteViews pass; null entries are skipped.
                post(() -> {
                    for (SuperAction action : mActions) {
                        if (action != null) {
                            action.apply(SuperRemoteView.this, null);
                        }
                    }
                });
            }
            // Scheduled whether or not any actions were decoded, once per call.
            postDelayed(() -> {
                WorkspaceHelper.initHook(this);
            }, 2000);
        } catch (Throwable e) {
            KolunRemoteLog.e(TAG, "setSuperActionData err:", e);
        }
    }

    @RemotableViewMethod
    public void setRemoteClickIntent(int id, Intent intent) {
    }

    @Override
    public void onClick(View v) {
        KolunRemoteLog.i("===============", "hook field:");
    }
}
