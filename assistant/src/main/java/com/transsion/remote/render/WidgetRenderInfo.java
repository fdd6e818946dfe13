/*
 * Keeps one render state per widget id, cached in a static map so obtainWidgetRender returns the
 * same object for the same id. It shows the widget's remote pages in a RecyclerView.
 * applyRemoteView fills each item from cached RemoteViews or loads it through the page loader, and
 * schedules a reconnect when nothing comes back. onClientEvent turns event codes from the remote
 * client into refresh, update, insert, remove, move, animation and container changes on
 * renderDisplay, then posts a debounced page-list report back to the client and a dot-indicator
 * refresh. setRemoteContainerParent must be called before binding, because several paths read
 * mRemoteParent without a null check.
 */
package com.transsion.remote.render;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RemoteRecyclerview;
import androidx.recyclerview.widget.RollingOverlayLayoutManager;

import com.transsion.remote.adapter.RemoteAdapterItemAnimator;
import com.transsion.remote.adapter.RemoteHolderV2Adapter;
import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.PageResult;
import com.transsion.remote.common.RemoteAnimator;
import com.transsion.remote.common.RenderDisplayList;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.connect.RemoteClientConnection;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;
import com.transsion.remote.view.dot.DotView;
import com.transsion.remoteviewlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WidgetRenderInfo extends RemotePageLoader {
    private static final String TAG = "WidgetRenderInfo";
    private WidgetInfo widgetInfo;
    /**
     * Delay in milliseconds before the reconnect attempt queued by postConnectRemote runs.
     */
    private static final int TRY_CONNECT_DURING = 500;
    /**
     * Holds the RecyclerView, dot view, root container and host view. It is set by
     * setRemoteContainerParent and also read by delayed tasks, which check it for null when they
     * run.
     */
    private RemoteContainerParent mRemoteParent;
    private final RemoteAdapterItemAnimator remoteItemAnimator;
    private final WidgetAnimListener remoteAnimListener;
    /**
     * The last animation started by playWidgetAnim, kept so that a new request is skipped while
     * this one still runs.
     */
    private RemoteViewAnimHelper animHelper;
    /**
     * The page-list report currently waiting on the worker handler. Each dispatchWidgetListUpdate
     * call replaces it, so only the last report within the delay is sent.
     */
    private Runnable dispatchListUpdateRunnable;
    /**
     * Tracks the settled scroll position. refreshAll also reads its currentPosition to choose
     * which page to keep in view.
     */
    private final RvScrollListener rvScrollStateChangeListener;

    /**
     * Ordered render items, one per page, read with the same index the adapter passes to
     * applyRemoteView. It is built with the main handler.
     */
    @NonNull
    private final RenderDisplayList renderDisplay;

    /**
     * All instances, keyed by widget id. This class only adds entries; it never removes any.
     */
    private static final SparseArray<WidgetRenderInfo> sRenderMap = new SparseArray<>();

    /**
     * Returns the cached instance when the id is already present. The WidgetInfo passed on such a
     * call is not applied to that instance; setWidgetInfo does that.
     */
    public static WidgetRenderInfo obtainWidgetRender(Context context, WidgetInfo widgetInfo) {
        int widgetId = widgetInfo.getWidgetId();
        WidgetRenderInfo widgetRenderInfo = sRenderMap.get(widgetId);
        if (widgetRenderInfo != null) {
            return widgetRenderInfo;
        }
        widgetRenderInfo = new WidgetRenderInfo(context, widgetInfo);
        sRenderMap.put(widgetId, widgetRenderInfo);
        return widgetRenderInfo;
    }

    public static boolean alreadyHasWidget(int widgetId) {
        return sRenderMap.get(widgetId) != null;
    }

    /**
     * Private, so every instance comes from obtainWidgetRender and lands in sRenderMap.
     */
    private WidgetRenderInfo(Context context, WidgetInfo widgetInfo) {
        super(widgetInfo);
        this.widgetInfo = widgetInfo;
        remoteItemAnimator = new RemoteAdapterItemAnimator(context, widgetInfo.getPackageName(), false);
        remoteAnimListener = new WidgetAnimListener();
        Handler mainHandler = WorkerManager.getInstance().getMainHandler();
        renderDisplay = new RenderDisplayList(mainHandler);
        rvScrollStateChangeListener = new RvScrollListener();
        KolunRemoteLog.i(TAG, "++++++++ create new WidgetRenderInfo +++++++");
    }

    /**
     * Drops the render cache of renderDisplay. onWidgetInfoUpdate does the same, and
     * dispatchOnRefreshAll does it when clearCache is set, before recounting pages.
     */
    public void cleanRenderCache() {
        if (renderDisplay == null) return;
        renderDisplay.clearRenderCache();
    }

    /**
     * Binds page i into viewGroup, trying cheaper sources first. A missing item triggers a full
     * refresh. A container that already shows this item's view is left alone. Cached RemoteViews
     * are applied directly. Otherwise the page is loaded: a null result schedules a reconnect, and
     * a result without views invalidates the item. In both failure cases the container stays
     * empty.
     */
    @Override
    public void applyRemoteView(ViewGroup viewGroup, int i) {
        if (viewGroup == null) {
            KolunRemoteLog.i(TAG, "applyRemoteView valid viewGroup is mull, skip refresh " + i);
            return;
        }
        RenderItem renderItem = renderDisplay.getItem(i);
        if (renderItem == null) {
            // No item at i means the list here and the adapter disagree, so the whole page list is
            // rebuilt instead of binding this one position.
            refreshAll();
            return;
        }

        Context context = viewGroup.getContext();
        // The container and the item's current view carry the same tag_item_position value, so
        // they already match and applying again would only rebuild identical views.
        if (isValidChildView(viewGroup, renderItem.currentView())) {
            KolunRemoteLog.i(TAG, "applyRemoteView valid current, skip refresh " + i);
            return;
        }

        PageResult pageResult;
        RemoteViews remoteViews = renderItem.cacheRemotes();
        if (remoteViews != null) {
            KolunRemoteLog.e(TAG, "applyRemoteView cacheRemotes  position " + i);
            renderItem.applyParent(context, viewGroup, remoteViews, null, i);
        } else {
            // A recycled container still holds the views of the page it showed last (say one just
            // removed from this position); they must not stay while this page has none.
            viewGroup.removeAllViews();
            pageResult = loadRemotePage(renderItem.pageName(), i);
            if (pageResult == null) {
                // A null result is treated as an unreachable client. The container stays cleared
                // until the reconnect and a later bind fill it.
                postConnectRemote();
                KolunRemoteLog.e(TAG, "applyRemoteView postConnectRemote " + renderItem.pageName());
                return;
            }
            if (pageResult.remoteViews == null) {
                // The page answered but sent no views. Invalidating the item keeps it from being
                // taken for a rendered page on the next bind or scroll check.
                renderItem.invalidate();
                tryRefreshRemoteAgain(renderItem);
                KolunRemoteLog.e(TAG, "applyRemoteView tryRefreshRemoteAgain " + renderItem.pageName());
                return;
            }
            KolunRemoteLog.i(TAG, "applyRemoteView from remote " + " position " + i + " pageName " + renderItem.pageName() + " remote true ");
            renderItem.applyParent(context, viewGroup, pageResult, i);
        }
        KolunRemoteLog.i(TAG, "applyRemoteView success " + " position " + i);

        // Logs the measured size of this item and of the RecyclerView, which helps when a page
        // shows up blank or clipped.
        if (mRemoteParent.getContentLayout() != null) {
            ViewGroup contentLayout = mRemoteParent.getContentLayout();
            KolunRemoteLog.i(TAG, "onBindViewHolder position " + i + " widgetInfo " + getWidgetInfo() +  "\n" +
                    " viewGroup " + viewGroup.getMeasuredWidth() + " " + viewGroup.getMeasuredHeight() +
                    " container " + contentLayout.getMeasuredWidth() + " " + contentLayout.getMeasuredHeight());
        }
    }

    /**
     * Kept as a single field instance so that removeCallbacks in postConnectRemote can find and
     * cancel an earlier queued attempt.
     */
    private final Runnable tryConnectRemote = () -> {
        KolunRemoteLog.i(TAG, "tryConnectRemote " + packageName());
        tryConnectRemote();
    };

    /**
     * Runs on the worker handler. It connects only when a host view exists, the package name is
     * non-empty and the client is not already connected, so repeated calls do not open a second
     * connection.
     */
    private void tryConnectRemote() {
        if (mRemoteParent == null) return;
        AppWidgetHostView remoteWidgetView = mRemoteParent.getAppWidgetHost();
        if (remoteWidgetView == null) return;
        String packageName = packageName();
        if (TextUtils.isEmpty(packageName)) return;
        boolean clientConnected = RemoteClientConnection.isClientConnected(packageName);
        if (clientConnected) return;
        RemoteContainer.getInstance(remoteWidgetView.getContext()).connectRemote(packageName);
        KolunRemoteLog.i(TAG, "tryConnectRemote connect to " + packageName);
    }

    /**
     * Debounces reconnects: each call cancels the pending attempt and queues a new one 500 ms
     * ahead. For example, calls at 0, 100 and 200 ms produce a single attempt at 700 ms.
     */
    public void postConnectRemote() {
        Handler handler = WorkerManager.getInstance().getWorkerHandler();
        if (handler == null) return;
        handler.removeCallbacks(tryConnectRemote);
        handler.postDelayed(tryConnectRemote, TRY_CONNECT_DURING);
    }

    private void tryRefreshRemoteAgain(RenderItem remoteItem) {
        KolunRemoteLog.i(TAG, "tryRefreshRemoteAgain " + remoteItem.pageName());
    }

    /**
     * Replaces the page list with remotePages after clearing cached views, then reports it using
     * the position read after the recount. It does nothing until an adapter is registered for this
     * loader.
     */
    public void onWidgetInfoUpdate(@NonNull String[] remotePages) {
        // 更新本地页面
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null || renderDisplay == null) return;
        renderDisplay.clearRenderCache();
        renderDisplay.updateRemoteCount(adapter, remotePages);
        KolunRemoteLog.i(TAG, "onWidgetInfoUpdate widgetId " + widgetId() + " adapterCount " + remotePages.length);
        notifyRemotePageListUpdate(getRVCurrentPosition());
    }

    /**
     * Reuses the last position the scroll listener reported, with -1 mapped to the first page, and
     * keeps the existing cache.
     */
    public void refreshAll() {
        int currentPosition = rvScrollStateChangeListener.currentPosition;
        dispatchOnRefreshAll(currentPosition == -1 ? 0 : currentPosition, false);
    }

    /**
     * Rebuilds the adapter from the page names renderDisplay already holds. With no pages there is
     * nothing to rebuild, so it asks for a reconnect instead.
     */
    public void dispatchOnRefreshAll(int position, boolean clearCache) {
        KolunRemoteLog.i(TAG, "dispatchOnRefreshAll, widgetId " + widgetId() + " position " + position);
        // Copies the names into a new array so updateRemoteCount gets a snapshot rather than the
        // live list it is about to change.
        String[] remotePages = getWidgetPages().toArray(new String[0]);
        if (remotePages.length == 0) {
            KolunRemoteLog.i(TAG, "dispatchOnRefreshAll, invalid count remoteCount " + remotePages.length);
            postConnectRemote();
            return;
        }
        dispatchOnRefreshAll(remotePages, position, clearCache);
    }

    /**
     * Synchronized on this instance, the same lock that moveRenderItem uses, so the count is not
     * read in the middle of a move.
     */
    @Override
    public synchronized int widgetCount() {
        return renderDisplay.count();
    }

    /**
     * Returns null when no item exists at i.
     */
    @Override
    public Bundle getPageExtras(int i) {
        RenderItem remoteItem = renderDisplay.getItem(i);
        if (remoteItem == null) return null;
        return remoteItem.getExtras();
    }

    /**
     * With views supplied, updates the page at once on the calling thread. Without views, it looks
     * the page's index up on the worker thread when the task runs, loads the page from the client,
     * and hands any result with views to refreshByPageResult. A failed or empty load leaves the
     * page unchanged.
     */
    private void clientUpdateRemoteView(String pageName, RemoteViews remoteViews, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        KolunRemoteLog.i(TAG, "clientUpdateRemoteView, pageName " + pageName + " has remoteViews" + (remoteViews != null));
        if (remoteViews == null) {
            Handler workHandler = WorkerManager.getInstance().getWorkerHandler();
            if (workHandler == null) return;
            workHandler.post(() -> {
                int index = renderDisplay.indexOfPage(pageName);
                PageResult pageResult = RemoteClientConnection.loadRemotePage(widgetInfo, pageName, index);
                if (pageResult != null && pageResult.remoteViews != null) {
                    refreshByPageResult(pageResult, pageName, withAnim);
                }
            });
        } else {
            renderDisplay.updateRenderPage(adapter, pageName, remoteViews, withAnim);
        }
    }

    /**
     * Decides what happens after a client-requested animation. A disappearing page is removed,
     * either at once or after its disappear delay. Otherwise, if refreshAfter is set, the page's
     * views are fetched again.
     */
    public class WidgetAnimListener extends RemoteViewAnimHelper.RemoteViewExecuteListener {
        @Override
        public void onAnimationStart(RemoteAnimator animator) {
            KolunRemoteLog.i(TAG, "onAnimationStart " + animator.getPageName());
        }

        @Override
        public void onAnimationEnd(RemoteAnimator animator) {
            KolunRemoteLog.i(TAG, "onAnimationEnd " + animator);
            boolean disappearAfter = animator.disappearAfter();
            if (disappearAfter) {
                long disappearDuring = animator.disappearDuring();
                if (disappearDuring <= 0) {
                    clientRemoveEvent(animator.getPageName(), false);
                    return;
                }
                // Removal is by page name at run time, so it still reaches the right page if items
                // were inserted or moved during the delay.
                WorkerManager.getInstance().getMainHandler().postDelayed(() -> removePageAfterDelay(animator), animator.disappearDuring());
                return;
            }
            boolean refreshAfter = animator.refreshAfter();
            if (!refreshAfter) return;
            // Passing null views makes clientUpdateRemoteView load fresh views from the client
            // instead of reusing the animated ones.
            clientUpdateRemoteView(animator.getPageName(), null, false);
        }

        private void removePageAfterDelay(RemoteAnimator animator) {
            clientRemoveEvent(animator.getPageName(), false);
        }
    }

    /**
     * Replaces the info used for the package name, widget id and client calls. The key under which
     * this instance sits in sRenderMap is left unchanged.
     */
    public void setWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * Dispatches on the event code in extras. Codes 6 and 12 both insert a page and differ only in
     * the scroll flag passed to insertRenderItem. Any unknown code is logged and ignored.
     */
    @MainThread
    public void onClientEvent(Bundle extras, RemoteViews remoteViews) {
        BundleWrapper wrapper = BundleWrapper.create(extras);
        int event = wrapper.getEvent();
        KolunRemoteLog.i(TAG, "onClientEvent event = " + event);
        switch (event) {
            case 0: // 刷新所有
            case 1:
            case 4:
                ArrayList<String> pageList = wrapper.pageArrays();
                boolean clearCache = wrapper.clearCache();
                // A non-empty page list in the event replaces the current pages. Otherwise the
                // pages already held are rebuilt.
                if (pageList != null && pageList.size() > 0) {
                    dispatchOnRefreshAll(pageList.toArray(new String[0]), wrapper.currentPos(), clearCache);
                } else {
                    dispatchOnRefreshAll(wrapper.currentPos(), clearCache);
                }
                break;
            case 2: // 更新某页数据
                clientUpdateEvent(extras, remoteViews);
                break;
            case 3: // 遥控器移除某页数据
                clientRemoveEvent(extras);
                break;
            case 9: // 遥控器切换某页数据
                moveRenderItem(extras);
                break;
            case 6: // 遥控器插入某页数据
                clientInsertEvent(extras, remoteViews, true);
                break;
            case 10: // 更新某页数据
                applyPageChange(extras, remoteViews);
                break;
            case 14: // 更新容器view
                refreshContainer(remoteViews);
                break;
            case 8: // 播放某个遥控器插件动画
                playWidgetAnim(extras, remoteViews);
                break;
            case 12: // 遥控器插入某页数据
                clientInsertEvent(extras, remoteViews, false);
                break;
            default:
                KolunRemoteLog.e(TAG, "onClientEvent event not support " + event);
                break;
        }
    }

    /**
     * Plays an animation only for the page now at the first completely visible position; for
     * example, a request for page index 2 while position 0 is shown is dropped. The new views are
     * reapplied before the busy check, so they land even when the animation itself is skipped. If
     * starting fails, onAnimationEnd is called directly so that disappear or refresh follow-ups
     * still happen.
     */
    private void playWidgetAnim(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper wrapper = BundleWrapper.create(bundle);
        RemoteAnimator animator = wrapper.widgetAnimator();
        if (animator == null) return;
        KolunRemoteLog.i(TAG, "playWidgetAnim start pageName " + animator.getPageName());
        int index = renderDisplay.indexOfPage(animator.getPageName());
        int rvCurrentPosition = getRVCurrentPosition();
        if (rvCurrentPosition != index) {
            KolunRemoteLog.i(TAG, "playWidgetAnim currentIndex " + rvCurrentPosition + " index " + index + " not match");
            return;
        }
        RenderItem renderItem = renderDisplay.getItem(index);
        if (renderItem == null || renderItem.currentView() == null) return;
        View currentView = renderItem.currentView();
        if (currentView == null) return;

        if (remoteViews != null) {
            remoteViews.reapply(currentView.getContext(), currentView);
            KolunRemoteLog.i(TAG, "playWidgetAnim reapply remoteView " + animator.getPageName());
        }
        if (animHelper != null && animHelper.inAnimExecute()) {
            KolunRemoteLog.w(TAG, "playWidgetAnim inAnimExecute skip" + animator.getPageName());
            return;
        }

        try {
            animHelper = new RemoteViewAnimHelper(currentView, animator, remoteAnimListener);
            animHelper.startAnim();
        } catch (Exception e) {
            e.printStackTrace();
            if (remoteAnimListener != null) {
                remoteAnimListener.onAnimationEnd(animator);
            }
        }
    }


    /**
     * Called from the worker thread after a load. The change is posted to the main handler because
     * RecyclerView adapter updates must happen on the main thread.
     */
    private void refreshByPageResult(PageResult pageResult, String pageName, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        Handler mainHandler = WorkerManager.getInstance().getMainHandler();
        mainHandler.post(() -> renderDisplay.updateRenderPage(adapter, pageName, pageResult.remoteViews, withAnim));
    }

    /**
     * Scrolls right away, then the delayed dot refresh scrolls again, in case the adapter count
     * only grows after this call.
     */
    private void scrollToPosition(int position) {
        if (mRemoteParent == null) return;
        RecyclerView contentLayout = mRemoteParent.getContentLayout();
        if (contentLayout != null) {
            contentLayout.scrollToPosition(position);
        }
        postDotViewRefresh(position);
    }

    /**
     * Runs 100 ms later on the main handler, after work already queued there. It scrolls only when
     * the position is not -1 and lies below the item count, then redraws the dots as idle. It does
     * nothing unless the content layout is a RemoteRecyclerview.
     */
    private void postDotViewRefresh(int position) {
        Handler mainHandler = WorkerManager.getInstance().getMainHandler();
        mainHandler.postDelayed(() -> {
            if (mRemoteParent == null) return;
            RecyclerView contentLayout = mRemoteParent.getContentLayout();
            if (!(contentLayout instanceof RemoteRecyclerview)) return;
            RemoteRecyclerview remoteRecyclerview = (RemoteRecyclerview) contentLayout;
            if (position != -1 && contentLayout.getAdapter() != null) {
                if (position < contentLayout.getAdapter().getItemCount()) {
                    contentLayout.scrollToPosition(position);
                }
            }
            rvScrollStateChangeListener.updateDotShow(remoteRecyclerview, 0, position);
        }, 100);
    }

    /**
     * Runs on the calling thread and returns early when there is no worker handler or no
     * registered adapter. Clearing the cache first makes every page reload instead of reusing old
     * views. A current value of -1 skips the dot refresh.
     */
    public void dispatchOnRefreshAll(String[] remotePages, int current, boolean clearCache) {
        Handler workHandler = WorkerManager.getInstance().getWorkerHandler();
        if (workHandler == null) return;
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        if (clearCache) {
            renderDisplay.clearRenderCache();
        }
        renderDisplay.updateRemoteCount(adapter, remotePages);
        if (current != -1) {
            postDotViewRefresh(current);
        }
    }

    private void clientUpdateEvent(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper wrapper = BundleWrapper.create(bundle);
        boolean withAnim = wrapper.withAnim();
        clientUpdateRemoteView(wrapper.pageName(), remoteViews, withAnim);
    }

    /**
     * After removing the page, uses the first completely visible position for the dots and the
     * page-list report. When no item is fully visible (-1, for example mid-scroll), both steps are
     * skipped.
     */
    private void clientRemoveEvent(String pageName, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "clientRemoveEvent, adapter == null");
            return;
        }
        KolunRemoteLog.w(TAG, "clientRemoveEvent, pageName " + pageName);
        renderDisplay.removeRenderItem(adapter, pageName, withAnim);
        int firstCompletelyVisiblePosition = getFirstCompletelyVisiblePosition(mRemoteParent.getContentLayout());
        if (firstCompletelyVisiblePosition == -1) return;
        postDotViewRefresh(firstCompletelyVisiblePosition);
        dispatchWidgetListUpdate(firstCompletelyVisiblePosition);
    }

    /**
     * Unlike the name variant, this one does not stop on -1, and it reports the removed position
     * rather than the visible one.
     */
    private void clientRemoveEvent(int position, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "clientRemoveEvent, adapter == null");
            return;
        }
        KolunRemoteLog.w(TAG, "clientRemoveEvent, position " + position);
        renderDisplay.removeRenderItem(adapter, position, withAnim);
        int firstCompletelyVisiblePosition = getFirstCompletelyVisiblePosition(mRemoteParent.getContentLayout());
        postDotViewRefresh(firstCompletelyVisiblePosition);
        dispatchWidgetListUpdate(position);
    }

    private void notifyRemotePageListUpdate(int position) {
        KolunRemoteLog.i(TAG, "notifyRemotePageListUpdate " + position);
        dispatchWidgetListUpdate(position);
        postDotViewRefresh(position);
    }

    /**
     * A non-empty page name takes precedence; position is used only when no name is given.
     */
    private void clientRemoveEvent(Bundle bundle) {
        BundleWrapper wrapper = BundleWrapper.create(bundle);
        int position = wrapper.position();
        String pageName = wrapper.pageName();
        boolean withAnim = wrapper.withAnim();
        if (!TextUtils.isEmpty(pageName)) {
            clientRemoveEvent(pageName, withAnim);
        } else {
            clientRemoveEvent(position, withAnim);
        }
    }

    /**
     * Debounces page-list reports to the client by 30 ms. For example, an insert followed by a
     * remove within 30 ms sends one report carrying the second call's position. The page names are
     * read when the task runs, so the report holds the latest list. Nothing is sent if the widget
     * info or the parent is null at that moment.
     */
    private void dispatchWidgetListUpdate(int current) {
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        if (dispatchListUpdateRunnable != null) {
            workerHandler.removeCallbacks(dispatchListUpdateRunnable);
        }
        dispatchListUpdateRunnable = () -> {
            WidgetInfo widgetInfo = getWidgetInfo();
            if (widgetInfo != null && mRemoteParent != null) {
                ArrayList<String> pageNames = renderDisplay.getWidgetPages();
                RemoteClientConnection.onWidgetPageListUpdate(widgetInfo, pageNames, current);
                dispatchListUpdateRunnable = null;
                KolunRemoteLog.i(TAG, "dispatchWidgetListUpdate widgetId " + widgetId() + " position " + current + " pages " + pageNames);
            }
        };
        workerHandler.postDelayed(dispatchListUpdateRunnable, 30);
    }

    /**
     * Both views must carry a non-null tag_item_position value, and the two values must be equal.
     * Any null gives false.
     */
    private static boolean isValidChildView(View rootView, View itemView) {
        if (rootView == null || itemView == null) return false;
        Object rootTag = rootView.getTag(R.id.tag_item_position);
        Object itemTag = itemView.getTag(R.id.tag_item_position);
        if (rootTag == null || itemTag == null) return false;
        return Objects.equals(itemTag, rootTag);
    }

    /**
     * Reapplies the views to the root container around the pages rather than to any page item.
     */
    private void refreshContainer(RemoteViews remoteViews) {
        if (mRemoteParent == null || remoteViews == null) return;
        ViewGroup rootContainer = mRemoteParent.getRootContainer();
        if (rootContainer == null) return ;
        remoteViews.reapply(rootContainer.getContext(), rootContainer);
        KolunRemoteLog.i(TAG, "refreshContainer success " + getWidgetInfo());
    }

    /**
     * Returns 0 when no parent is set. It can return -1 when no item is fully visible.
     */
    private int getRVCurrentPosition() {
        return mRemoteParent == null ? 0 : getFirstCompletelyVisiblePosition(mRemoteParent.getContentLayout());
    }

    private String getRemoteViewTagName(int position) {
        return renderDisplay.getItemPageName(position);
    }

    /**
     * Returns 0 for a null RecyclerView or a layout manager of neither type, and -1 when the
     * manager finds no fully visible item. The two checks are independent, so the second one wins
     * if a manager matches both.
     */
    public static int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView == null) return 0;
        int firstPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        if (layoutManager instanceof RollingOverlayLayoutManager) {
            RollingOverlayLayoutManager rollingOverlayLayoutManager = (RollingOverlayLayoutManager) layoutManager;
            firstPosition = rollingOverlayLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        return firstPosition;
    }

    /**
     * Follows the same rules as getFirstCompletelyVisiblePosition but accepts partly visible
     * items.
     */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView == null) return 0;
        int firstPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof RollingOverlayLayoutManager) {
            RollingOverlayLayoutManager rollingOverlayLayoutManager = (RollingOverlayLayoutManager) layoutManager;
            firstPosition = rollingOverlayLayoutManager.findFirstVisibleItemPosition();
        }
        return firstPosition;
    }

    /**
     * Passes the page name and views to renderDisplay.applyChange. It returns early when no
     * adapter is registered.
     */
    private void applyPageChange(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper bundleWrapper = BundleWrapper.create(bundle);
        String pageName = bundleWrapper.pageName();
        RemoteHolderV2Adapter.RemoteAdapter adapter =
                RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "applyPageChange, adapter == null");
            return;
        }
        renderDisplay.applyChange(pageName, remoteViews);
        KolunRemoteLog.w(TAG, "applyPageChange, success update " + pageName);
    }

    /**
     * The item is created with its views already cached, so applyRemoteView can show it without
     * loading. insertRenderItem returns the index or -1. When moveToUpdatePos is set and the index
     * is not -1, it scrolls there, clamping other negative values to 0 (for example -3 becomes 0).
     * The client event and the list report are sent in every case, even with -1.
     */
    private void clientInsertEvent(Bundle bundle, RemoteViews remoteViews, boolean scroll) {
        BundleWrapper wrapper = BundleWrapper.create(bundle);
        String pageName = wrapper.pageName();
        boolean withAnim = wrapper.withAnim();
        Bundle extras = wrapper.extras();
        int position = wrapper.position();
        boolean show = wrapper.moveToUpdatePos();

        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "insertRenderItem, adapter == null");
            return;
        }
        RenderItem renderItem = RenderItem.createWithCache(remoteViews, pageName, extras);
        int currentPos = renderDisplay.insertRenderItem(adapter, renderItem, position, scroll, withAnim);
        KolunRemoteLog.i(TAG, "clientInsertEvent pageName " + pageName + " index " + currentPos);
        if (currentPos != -1) {
            if (show) {
                if (currentPos < 0) currentPos = 0;
                scrollToPosition(currentPos);
            }
        }
        RemoteClientConnection.dispatchEvent(packageName(), currentPos, bundle);
        dispatchWidgetListUpdate(currentPos);
    }

    /**
     * Page names take precedence over positions. The name path returns without a page-list report;
     * the position path reports toPosition.
     */
    private synchronized void moveRenderItem(Bundle bundle) {
        BundleWrapper wrapper = BundleWrapper.create(bundle);
        String fromPageName = wrapper.fromPage();
        String toPageName = wrapper.toPage();
        boolean withAnim = wrapper.withAnim();
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        if (!TextUtils.isEmpty(fromPageName) && !TextUtils.isEmpty(toPageName)) {
            renderDisplay.swipeItem(adapter, fromPageName, toPageName, withAnim);
            return;
        }
        int fromPosition = wrapper.fromPosition();
        int toPosition = wrapper.toPosition();
        renderDisplay.swipeItem(adapter, fromPosition, toPosition, withAnim);
        dispatchWidgetListUpdate(toPosition);
    }

    @NonNull
    public RemotePageLoader getPageLoader() {
        return this;
    }

    public List<String> getWidgetPages() {
        return renderDisplay.getWidgetPages();
    }

    /**
     * Ignores a null context or an empty package name.
     */
    public void connectRemote(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return;
        RemoteClientConnection remoteClientConnection = RemoteClientConnection.getInstance();
        remoteClientConnection.connectClient(context, packageName);
        KolunRemoteLog.i(TAG, "connect to packageName " + packageName);
    }

    /**
     * Gives an empty string when no info is set, which makes tryConnectRemote stop early.
     */
    public String packageName() {
        return widgetInfo != null ? widgetInfo.getPackageName() : "";
    }

    public int widgetId() {
        return widgetInfo != null ? widgetInfo.getWidgetId() : -1;
    }

    /**
     * Picks the page the list is settling on. It prefers the first fully visible item; otherwise
     * it takes the first visible one and moves on when more than half of it has scrolled out. For
     * example, with first visible 3, height 400 and top -250, 500 > 400 gives 4, kept only if 4 is
     * below the item count and otherwise 0. With top -150, 300 is not above 400, so the result is
     * 3.
     */
    public static int getRVScrollingPosition(RecyclerView recyclerView) {
        if (recyclerView == null) return 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return 0;
        int firstCompletelyVisiblePosition = getFirstCompletelyVisiblePosition(recyclerView);
        if (firstCompletelyVisiblePosition != -1) {
            return firstCompletelyVisiblePosition;
        }
        int firstVisiblePosition = getFirstVisiblePosition(recyclerView);
        if (firstVisiblePosition == -1) return 0;
        View viewByPosition = layoutManager.findViewByPosition(firstVisiblePosition);
        if (viewByPosition == null) return firstVisiblePosition;
        int height = viewByPosition.getMeasuredHeight();
        int top = viewByPosition.getTop();
        KolunRemoteLog.i(TAG, " getRVScrollingPosition height " + height + " top "+ top);
        if (top == 0 || height <= 0) return firstVisiblePosition;
        // Move on to the next item when more than half of the first one is scrolled out
        if (Math.abs(top) * 2 > height) {
            firstVisiblePosition++;
        }
        return firstVisiblePosition < layoutManager.getItemCount() ? firstVisiblePosition : 0;
    }

    /**
     * currentPosition starts at -2, a value getRVScrollingPosition never returns, so the first
     * idle settle always counts as a change and is reported.
     */
    public class RvScrollListener extends RecyclerView.OnScrollListener {
        public int lastScrollState = -2;
        public int currentPosition = -2;

        /**
         * Stores the position at once, so refreshAll sees it, and sends it to the client later on
         * the worker handler.
         */
        @WorkerThread
        public void notifyPositionChanged(int newState, int newPosition) {
            currentPosition = newPosition;
            WorkerManager.getInstance().getWorkerHandler().post(() -> dispatchScrollPosition(newPosition, newState));
        }

        /**
         * Sends the scroll state, the position and the page name at that position. Exceptions from
         * the client call are caught, so the task never throws on the worker thread.
         */
        private void dispatchScrollPosition(int position, int newState) {
            String remoteViewTag = getRemoteViewTagName(position);
            try {
                RemoteClientConnection.dispatchRvScrollPosition(widgetInfo, newState, position, remoteViewTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only a change of settled position on idle triggers a reload check and a client report.
         * The dots are redrawn on every state change. The cast expects the listener to be attached
         * only to a RemoteRecyclerview.
         */
        @Override
        public synchronized void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int position = getRVScrollingPosition(recyclerView);
                if (currentPosition != position) {
                    KolunRemoteLog.i(TAG, "onScrollStateChanged eventCurrentPositionChange position = " + position);
                    shouldReloadErrorPage(recyclerView.getAdapter(), position);
                    notifyPositionChanged(newState, position);
                }
            }
            KolunRemoteLog.i(TAG, "onScrollStateChanged currentState " + lastScrollState + " newState " + newState + " currentPosition " + currentPosition);
            lastScrollState = newState;
            int rvScrollingPosition = getRVScrollingPosition(recyclerView);
            updateDotShow((RemoteRecyclerview) recyclerView, lastScrollState, rvScrollingPosition);
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Hides the dots when there are zero or one pages. Otherwise it draws them with the
         * current page, the count, the scroll state and the pressed state.
         */
        public final void updateDotShow(RemoteRecyclerview remoteRecyclerview, int newState, int current) {
            RecyclerView.Adapter adapter = remoteRecyclerview.getAdapter();
            if (!(adapter instanceof RemoteHolderV2Adapter.RemoteAdapter)) return;
            int count = adapter.getItemCount();
            DotView dotView = mRemoteParent.getDotView();
            if (dotView == null) return;
            if (count <= 1) {
                dotView.setVisibility(View.INVISIBLE);
            } else {
                boolean isPressed = remoteRecyclerview.isPressed();
                dotView.onRecyclerViewDrawOver(current, count, newState, isPressed);
                KolunRemoteLog.i(TAG, "updateDotShow current " + current + " count " + count + " isPressed " + isPressed + " newState " + newState);
            }
        }
    }

    /**
     * Detaches the listener from the previous RecyclerView and removes it before adding it to the
     * new one, so it is attached once even when the same RecyclerView is passed again.
     * remoteContainerParent must not be null.
     */
    public void setRemoteContainerParent(RemoteContainerParent remoteContainerParent) {
        RecyclerView oldRecyclerView = mRemoteParent != null ? mRemoteParent.getContentLayout() : null;
        if (oldRecyclerView != null) {
            oldRecyclerView.removeOnScrollListener(rvScrollStateChangeListener);
        }
        mRemoteParent = remoteContainerParent;
        RecyclerView recyclerView = remoteContainerParent.getContentLayout();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(rvScrollStateChangeListener);
            recyclerView.addOnScrollListener(rvScrollStateChangeListener);
        }
    }

    /**
     * A page with no current view at the settled position failed to render. Invalidating it and
     * posting notifyItemChanged makes the adapter bind that position again.
     */
    private void shouldReloadErrorPage(RecyclerView.Adapter adapter, int position) {
        if (adapter == null || position == -1) return;
        RenderItem item = renderDisplay.getItem(position);
        if (item == null) return;
        if (item.currentView() == null) {
            item.invalidate();
            WorkerManager.getInstance().getMainHandler().post(() -> adapter.notifyItemChanged(position));
        }
    }

    /**
     * Created once in the constructor for this widget's package and reused for the instance's
     * lifetime.
     */
    public @NonNull RemoteAdapterItemAnimator getRemoteItemAnimator() {
        return remoteItemAnimator;
    }
}
