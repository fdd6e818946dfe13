/*
 * Hosts a RemoteRecyclerview inside a widget view, together with a right-edge dot indicator and a
 * replaceable placeholder view, and reports to the RemoteContainer singleton. RemoteViews calls
 * arrive through the remotable methods; setLayoutType must come before the first setRemoteAdapter,
 * because the layout manager is chosen only once, guarded by mInit. Attach, size and configuration
 * changes each schedule a debounced render update on the worker handler. Detaching cancels that
 * update and removes the widget from the container. showDefaultEmptyView swaps in the placeholder
 * after 500 ms on the main handler, and hideDefaultEmptyView cancels that pending swap and shows
 * the list again.
 */
package com.transsion.remote;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RemoteRecyclerview;
import androidx.recyclerview.widget.RollingOverlayLayoutManager;

import com.transsion.remote.launcher.LauncherTools;
import com.transsion.remote.render.RemoteContainer;
import com.transsion.remote.render.RemoteContainerParent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;
import com.transsion.remote.view.TouchLinearLayoutView;
import com.transsion.remote.view.dot.DotView;
import com.transsion.remote.view.venus.VenusGroupView;
import com.transsion.remote.view.venus.VenusRenderController;
import com.transsion.remoteviewlib.R;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.PagerSnapHelper;
import unnamed.RollingOverlaySnapHelper;

/**
 * The RemoteView annotation lets RemoteViews inflate this class and call its RemotableViewMethod
 * members, and the Q requirement matches the Handler.hasCallbacks calls used below.
 */
@RemoteViews.RemoteView
@RequiresApi(api = Build.VERSION_CODES.Q)
public class RemoteRecyclerviewGroup extends VenusGroupView implements IRecyclerGroup, RemoteContainerParent {

    private static final String TAG = "RemoteRecyclerviewGroup";
    /**
     * Read only in setLayoutManagerByType, so a value set after the first setRemoteAdapter has no
     * effect.
     */
    private int mLayoutType = LayoutType.TYPE_LINEARLAYOUT_ROLLING_OVERLAY;
    private RemoteRecyclerview remoteRecyclerview;
    /**
     * Set on every attach; when true, both touch interception and touch handling are handed
     * straight to the list.
     */
    private boolean hasTransmissionParent = false;
    private DotView dotView;
    /**
     * Holds 10dp converted to pixels, set in initUI.
     */
    public int mDotMarginBottom;

    /**
     * Nearest AppWidgetHostView ancestor, refreshed on each attach and filled lazily by
     * getAppWidgetHost if still null.
     */
    private AppWidgetHostView widgetHost;

    /**
     * Set after the first setRemoteAdapter builds the layout manager, so later adapter updates
     * reuse it.
     */
    private final AtomicBoolean mInit = new AtomicBoolean(false);
    /**
     * Placeholder shown by errorViewRunnable; it starts as the inflated empty container and is
     * replaced by setDefaultView.
     */
    private View mDefaultView;

    /**
     * Inflates against this as parent without attaching, then overrides the params with full-size
     * FrameLayout params; the caller adds the view.
     */
    private View createDefaultView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.remotelib_smart_empty_container, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Runs on the worker handler after the 100 ms debounce in postWidgetUpdate, logs container and
     * list sizes, then asks RemoteContainer to re-render this widget.
     */
    private final Runnable updateRenderRunnable = () -> {
        KolunRemoteLog.d(TAG, "onWidgetUpdate containerSize[" + getMeasuredWidth() + ":" + getMeasuredHeight()
                + "]  contentHeight:[" + (remoteRecyclerview != null ? remoteRecyclerview.getMeasuredWidth() : 0) + ":" + (remoteRecyclerview != null ? remoteRecyclerview.getMeasuredHeight() : 0) + "] mInit " + mInit.get());
        RemoteContainer.getInstance(getContext()).onWidgetUpdate(this);
    };

    public RemoteRecyclerviewGroup(Context context) {
        this(context, null);
    }

    public RemoteRecyclerviewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteRecyclerviewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Walks up the parent chain recursively and returns the first AppWidgetHostView, e.g. list →
     * this → frame → host returns host; null view, no parent or a non-View parent (the view root)
     * end the search with null.
     */
    public static AppWidgetHostView getWidgetHostView(View view) {
        if (view == null) {
            return null;
        }

        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }

        if (!(parent instanceof View)) {
            return null;
        }

        if (parent instanceof AppWidgetHostView) {
            return (AppWidgetHostView) parent;
        }

        return getWidgetHostView((View) parent);
    }

    private void initDot() {
        dotView = new DotView(getContext());
        dotView.setVisibility(INVISIBLE);
        // The dot is 16.7dp wide, full height and right-aligned; onLayout later pins it to the
        // list's right edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtils.dp2px(getContext(), 16.7f), FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        addView(dotView, params);
    }

    private void initUI() {

        // The launcher hook runs two seconds later through this view's own message queue.
        postDelayed(() -> LauncherTools.getInstance().hookLauncher(RemoteRecyclerviewGroup.this), 2000);
        KolunRemoteLog.i(TAG, "initUI initUI:");

        setEnableVenus(true);

        FrameLayout.LayoutParams params;

        mDotMarginBottom = CommonUtils.dp2px(getContext(), 10);

        remoteRecyclerview = new RemoteRecyclerview(getContext());
        ((SimpleItemAnimator) remoteRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        remoteRecyclerview.setEnableVenus(true);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Add order sets draw order: the list first, then the dot above it, then the placeholder
        // on top.
        addView(remoteRecyclerview, params);

        initDot();

        // The placeholder starts INVISIBLE, so it keeps its layout space but is not drawn.
        mDefaultView = createDefaultView(getContext());
        mDefaultView.setVisibility(INVISIBLE);
        addView(mDefaultView);

    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout exceptions are logged and swallowed so the dot alignment below still runs.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            KolunRemoteLog.e(TAG, "onLayout err:", e);
        }
        // keep the dot indicator aligned to the right edge of the list
        if (dotView != null) {
            // E.g. list right 300 and dot width 50 puts the dot at 250..300, keeping the top and
            // bottom from the normal layout pass.
            int right = remoteRecyclerview.getRight();
            dotView.layout(right - dotView.getMeasuredWidth(), dotView.getTop(), right, dotView.getBottom());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        KolunRemoteLog.d(TAG, "onSizeChanged containerSize[" + getMeasuredWidth() + ":" + getMeasuredHeight()
                + "] hashcode:" + System.identityHashCode(this));
        postWidgetUpdate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes any queued update first so it cannot run for this view after it has left
        // RemoteContainer.
        WorkerManager.getInstance().getWorkerHandler().removeCallbacks(updateRenderRunnable);
        RemoteContainer.getInstance(getContext()).onWidgetRemove(this);

        KolunRemoteLog.d(TAG, "onDetachedFromWindow" + System.identityHashCode(this));
    }

    @RemotableViewMethod
    public void notifyDataSetChange(Bundle bundle) {
        // Forwards the bundle to the container unchanged; nothing is stored here.
        RemoteContainer.getInstance(getContext()).postEvent(bundle);
    }

    @RemotableViewMethod
    public void setRemoteAdapter(Intent intent) {
        KolunRemoteLog.i(TAG, "setRemoteAdapter hashCode: " + System.identityHashCode(this) + " remoteRecyclerview is not null = " + (remoteRecyclerview == null ? "no" : "yes"));

        if (remoteRecyclerview == null) {
            initUI();
        }
        if (remoteRecyclerview == null) {
            return;
        }

        // Only the first call builds a layout manager from mLayoutType; calls after that only
        // update the adapter.
        if (!mInit.get()) {
            setLayoutManagerByType();
            mInit.set(true);
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // The corner radius falls back to 16dp when the intent carries no "remote_radius".
        int radius = intent.getIntExtra("remote_radius", CommonUtils.dp2px(context, 16));
        setRadius(radius);

        // A missing "remote_adapter_size" arrives as -1.
        int remoteSize = intent.getIntExtra("remote_adapter_size", -1);
        remoteRecyclerview.updateRemoteAdapter(remoteSize, true);
        remoteRecyclerview.setVisibility(VISIBLE);

        // Forces full size by editing the existing params in place; no requestLayout is issued
        // here.
        ViewGroup.LayoutParams recyclerLayoutParams = remoteRecyclerview.getLayoutParams();
        if (recyclerLayoutParams != null) {
            recyclerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // pages is null when the intent carries no "remote_pages"; it is passed to the container
        // either way.
        String[] pages = intent.getStringArrayExtra("remote_pages");
        RemoteContainer.getInstance(getContext()).onWidgetAdapterUpdate(this, pages);
    }

    @RemotableViewMethod
    public void setSuperEllipsePower(float power) {
        // Builds a new config that carries only the power value.
        updateConfig(new VenusRenderController.Config(0).setPower(power));
    }

    @RemotableViewMethod
    public void setLayoutType(int type) {
        // Only stores the type; setRemoteAdapter applies it on its first call.
        mLayoutType = type;
    }

    @RemotableViewMethod
    public void setDefaultView(Bundle bundle) {
        try {
            KolunRemoteLog.d(TAG, "setDefaultView ");

            // Expects a RemoteViews under "default_view" and inflates it with this group as
            // parent; any Throwable is logged and leaves the old placeholder in place.
            RemoteViews remoteViews = bundle.getParcelable("default_view");
            if (remoteViews == null) {
                return;
            }
            View view = remoteViews.apply(getContext(), this);
            if (view == null) {
                return;
            }
            // Added GONE so it stays hidden until errorViewRunnable makes it visible; the old
            // placeholder is removed only after the new one is added.
            view.setVisibility(GONE);
            addView(view);
            if (mDefaultView != null) {
                removeView(mDefaultView);
            }
            mDefaultView = view;
        } catch (Throwable throwable) {
            KolunRemoteLog.e(TAG, "setDefaultView err:" , throwable);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Inside a TouchLinearLayoutView, the list alone decides whether to intercept.
        if (hasTransmissionParent && remoteRecyclerview != null) {
            return remoteRecyclerview.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        postWidgetUpdate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KolunRemoteLog.d(TAG, "onAttachedToWindow hashcode:" + System.identityHashCode(this));
        // Looked up again on attach because the view may now sit under a different host.
        widgetHost = getWidgetHostView(this);
        postWidgetUpdate();
        hasTransmissionParent = getParent() instanceof TouchLinearLayoutView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasTransmissionParent && remoteRecyclerview != null) {
            return remoteRecyclerview.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * dotView is created in the constructor, so it exists for the life of the view.
     */
    public void showDotAnim() {
        dotView.show();
        KolunRemoteLog.i(TAG, "showDotAnim animShowState");
    }

    /**
     * Lets other views feed touch events into the list's own scroll handling.
     */
    public void dispatchRvScroll(MotionEvent ev) {
        if (remoteRecyclerview != null) {
            remoteRecyclerview.handleTouchEvent(ev);
        }
    }

    /**
     * Debounce: removing then reposting means attach and size change within 100 ms yield one
     * update.
     */
    private void postWidgetUpdate() {
        WorkerManager.getInstance().getWorkerHandler().removeCallbacks(updateRenderRunnable);
        WorkerManager.getInstance().getWorkerHandler().postDelayed(updateRenderRunnable, 100);
    }

    /**
     * 1 gives a horizontal list, 3 and 4 give horizontal and vertical lists that snap one page per
     * fling, 5 gives the vertical rolling overlay, and 2 or any other value falls back to a plain
     * vertical list.
     */
    private void setLayoutManagerByType() {
        switch (mLayoutType) {
            case LayoutType.TYPE_LINEARLAYOUT_HORIZONTAL:
                remoteRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                break;

            case LayoutType.TYPE_LINEARLAYOUT_HORIZONTAL_PAGE:
                remoteRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(remoteRecyclerview);
                break;

            case LayoutType.TYPE_LINEARLAYOUT_VERTICAL_PAGE:
                remoteRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                PagerSnapHelper snapHelperVP = new PagerSnapHelper();
                snapHelperVP.attachToRecyclerView(remoteRecyclerview);
                break;

            case LayoutType.TYPE_LINEARLAYOUT_ROLLING_OVERLAY:
                // Only the rolling overlay layout makes the dot visible.
                if (dotView != null) {
                    dotView.setVisibility(VISIBLE);
                }
                remoteRecyclerview.setLayoutManager(new RollingOverlayLayoutManager(getContext(), RecyclerView.VERTICAL, remoteRecyclerview, false));
                RollingOverlaySnapHelper rollingsnapHelper = new RollingOverlaySnapHelper(RecyclerView.VERTICAL);
                rollingsnapHelper.attachToRecyclerView(remoteRecyclerview);
                break;

            default:
                remoteRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                break;
        }

    }

    /**
     * Codes passed to setLayoutType; TYPE_DEFAULT equals the rolling overlay code 5.
     */
    public static class LayoutType {
        public static final int TYPE_LINEARLAYOUT_HORIZONTAL = 1;
        public static final int TYPE_LINEARLAYOUT_VERTICAL = 2;
        public static final int TYPE_LINEARLAYOUT_HORIZONTAL_PAGE = 3;
        public static final int TYPE_LINEARLAYOUT_VERTICAL_PAGE = 4;
        public static final int TYPE_LINEARLAYOUT_ROLLING_OVERLAY = 5;
        public static final int TYPE_DEFAULT = TYPE_LINEARLAYOUT_ROLLING_OVERLAY;
    }

    /**
     * True while the list is being dragged or is settling.
     */
    public boolean isChildScrolling() {
        return remoteRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Posted on the main handler by showDefaultEmptyView; it hides the list while keeping its
     * layout space, then shows the placeholder.
     */
    private final Runnable errorViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (remoteRecyclerview != null) {
                remoteRecyclerview.setVisibility(INVISIBLE);
            }
            if (mDefaultView != null) {
                mDefaultView.setVisibility(VISIBLE);
            }
        }
    };

    @Override
    public AppWidgetHostView getAppWidgetHost() {
        if (widgetHost == null) {
            widgetHost = getWidgetHostView(this);
        }
        return widgetHost;
    }

    @Override
    public DotView getDotView() {
        return dotView;
    }

    @Override
    public void hideDefaultEmptyView() {
        KolunRemoteLog.i(TAG, "hideDefaultEmptyView");
        // Cancelling the pending swap first means a show followed by a hide within 500 ms never
        // displays the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WorkerManager.getInstance().getMainHandler().hasCallbacks(errorViewRunnable)) {
                WorkerManager.getInstance().getMainHandler().removeCallbacks(errorViewRunnable);
            }
        }
        // The visibility swap is posted to this view's queue so it runs on the UI thread.
        post(() -> {
            KolunRemoteLog.i(TAG, "hideDefaultEmptyView111");
            if (mDefaultView != null) {
                mDefaultView.setVisibility(GONE);
            }
            if (remoteRecyclerview != null) {
                remoteRecyclerview.setVisibility(VISIBLE);
            }
        });
    }


    @Override
    public void showDefaultEmptyView() {
        KolunRemoteLog.i(TAG, "showDefaultEmptyView");
        // Each call restarts the 500 ms wait, so repeated calls push the swap back.
        if (WorkerManager.getInstance().getMainHandler().hasCallbacks(errorViewRunnable)) {
            WorkerManager.getInstance().getMainHandler().removeCallbacks(errorViewRunnable);
        }
        WorkerManager.getInstance().getMainHandler().postDelayed(errorViewRunnable, 500);
    }

    @Override
    public RemoteRecyclerview getContentLayout() {
        return remoteRecyclerview;
    }

    @Override
    public ViewGroup getRootContainer() {
        return this;
    }
}
