/*
 * Base class that a widget provider extends to serve pages and RemoteViews to a remote widget
 * container and to push changes back to it. The container binder arrives through onConnected and
 * is kept in mRemoteWidgetContainer. Every push method builds a BundleWrapper holding an integer
 * event code, widget id, cell size, page name and extras, then sends it through postRemoteEvent.
 * When the link is down, postRemoteEvent reports a fault and counts it in refreshFaultCount, so
 * the next onConnected with a container clears the count and sends one adapter refresh. Subclasses
 * must supply getPages and loadRemoteView; the other callbacks only log by default.
 */
package com.transsion.remote.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.RemoteAnimator;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.ArrayList;

import unnamed.IWidgetContainer;

public abstract class KolunWidgetClient {
    /**
     * Code passed to onPostEventFault when postRemoteEvent finds no live container.
     */
    public static final int CONNECT_REMOTE_FAULT = -1;
    private static final String TAG = "KolunWidgetClient";
    /**
     * Number of posts rejected while disconnected; only whether it is above zero matters, and that
     * triggers one refresh in onConnected.
     */
    private int refreshFaultCount = 0;
    /**
     * Container binder from the last onConnected call; it is null until then, or when null was
     * passed, and isRemoteConnected then reports false.
     */
    private IWidgetContainer mRemoteWidgetContainer;

    public abstract String[] getPages(WidgetInfo widgetInfo);

    /**
     * The default returns an empty Bundle, never null; override it to supply data for a page.
     */
    public Bundle loadRemoteViewData(WidgetInfo widgetInfo, String pageName) {
        return new Bundle();
    }

    public abstract RemoteViews loadRemoteView(WidgetInfo widgetInfo, String pageName, int position);

    /**
     * The container is stored even when null, so passing null leaves the client disconnected. The
     * pending refresh is sent only after the field is assigned, so its isRemoteConnected check
     * sees the new container.
     */
    public void onConnected(IWidgetContainer mRemoteWidgetContainer) {
        this.mRemoteWidgetContainer = mRemoteWidgetContainer;
        if (mRemoteWidgetContainer != null) {
            // The count is cleared before refreshing, so if the refresh itself fails it sets the
            // count back to 1 rather than adding to the old failures.
            if (refreshFaultCount > 0) {
                refreshFaultCount = 0;
                refreshRemoteAdapter();
            }
            try {
                final IBinder linkedBinder = this.mRemoteWidgetContainer.asBinder();
                // Each call registers its own recipient on this container's binder; a recipient
                // from an earlier call stays linked to its own binder.
                linkedBinder.linkToDeath(
                        new IBinder.DeathRecipient() {
                            @Override
                            public void binderDied() {
                                // The field is read at death time, so it may already hold a newer
                                // container set by a later onConnected.
                                IWidgetContainer current = KolunWidgetClient.this.mRemoteWidgetContainer;
                                if (current != null) {
                                    // Unlinks this recipient from the binder it was registered on,
                                    // not from whatever container is current.
                                    linkedBinder.unlinkToDeath(this, 0);
                                }
                                // Runs on a binder thread. The default only logs. A container
                                // replaced by a later onConnected is not reported.
                                if (current == null || current.asBinder() == linkedBinder) {
                                    onRemoteDisconnected();
                                }
                            }
                        }, 0);
            } catch (RemoteException e) {
                // A failed link, for example on a binder that is already dead, surfaces as an
                // unchecked exception. KolunRemoteClient.onConnected catches and prints it, so the
                // field stays set but the log line below is skipped.
                throw new RuntimeException(e);
            }
        }
        KolunRemoteLog.i(TAG, "onConnected ");
    }

    /**
     * Override to react when the linked container dies; the default only logs.
     */
    public void onRemoteDisconnected() {
        KolunRemoteLog.i(TAG, "onRemoteDisconnected ");
    }

    /**
     * Receives CONNECT_REMOTE_FAULT and a message naming the event, widget id and page when a post
     * is dropped because there is no connection.
     */
    public void onPostEventFault(int code, String err) {
        KolunRemoteLog.i(TAG, "onEventPostFault " + code + " " + err);
    }

    /**
     * Handles events the container sends back through KolunRemoteClient; the default only wraps
     * the bundle and logs its widget id and event.
     */
    public void onBundleEvent(Bundle bundle){
        BundleWrapper wrapper = BundleWrapper.create(bundle);
        KolunRemoteLog.i(TAG, "onBundleEvent " + wrapper.getWidgetId() + " " + wrapper.getEvent());
    }


    /**
     * Returns an empty array when disconnected or when the remote call throws; otherwise it
     * returns whatever the container gives.
     */
    public WidgetInfo[] getAllWidgetInfo() {
        if (!isRemoteConnected()) {
            return new WidgetInfo[0];
        }
        WidgetInfo[] infos;
        try {
            infos = mRemoteWidgetContainer.getWidgetInfos();
        } catch (RemoteException e) {
            infos = new WidgetInfo[0];
        }
        return infos;
    }

    /**
     * Unlike getAllWidgetInfo, this returns null both when disconnected and when the remote call
     * fails.
     */
    public WidgetInfo getRemoteWidgetInfo(int widgetId) {
        if (isRemoteConnected()) {
            try {
                return mRemoteWidgetContainer.getWidgetInfo(widgetId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;

    }

    /**
     * Needs both a stored container and a binder that is still alive.
     */
    public boolean isRemoteConnected() {
        return mRemoteWidgetContainer != null && mRemoteWidgetContainer.asBinder().isBinderAlive();
    }

    /**
     * Sends for every push method. A null views uses postEvent; otherwise postRemoteEvent sends
     * the RemoteViews along with the bundle. Returns false when there is no connection, which also
     * counts a fault, or on a RemoteException, which is not counted and so triggers no refresh on
     * reconnect.
     */
    public boolean postRemoteEvent(BundleWrapper bundle, RemoteViews views) {
        if (!isRemoteConnected()) {
            KolunRemoteLog.i(TAG, "postRemoteEvent not connected");
            onPostEventFault(CONNECT_REMOTE_FAULT, "postRemoteEvent fault event : " + bundle.getEvent() + " widgetId " + bundle.getWidgetId() + " pageName" + bundle.pageName());
            refreshFaultCount++;
            return false;
        }
        try {
            KolunRemoteLog.i(TAG, "postRemoteEvent " + bundle.getEvent() + " " + bundle.getWidgetId() + " " + bundle.getEvent() + " " + bundle.pageName());
            if(views == null){
                mRemoteWidgetContainer.postEvent(bundle.toBundle());
            }else{
                mRemoteWidgetContainer.postRemoteEvent(bundle.toBundle(), views);
            }
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 刷新适配器，比如重新取一次page数组
     */
    public boolean refreshRemoteAdapter() {
        return refreshRemoteAdapter(false);
    }

    /**
     * Event 0 at position 0; updatePos is passed through as the clear-cache flag.
     */
    public boolean refreshRemoteAdapter(boolean updatePos) {
        return postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(0).setPosition(0).setClearCache(updatePos), null);
    }

    /**
     * Same event as refreshRemoteAdapter(boolean); a non-null list is attached as the page array,
     * and null leaves it out.
     */
    public boolean refreshRemoteAdapter(ArrayList<String> mRemoteWidgetId, boolean updatePos) {
        BundleWrapper wrapper = BundleWrapper.create(new Bundle()).setBundleEvent(0).setPosition(0).setClearCache(updatePos);
        if (mRemoteWidgetId != null) {
            wrapper.setPageArrays(mRemoteWidgetId);
        }
        return postRemoteEvent(wrapper, null);
    }

    /**
     * Sends event 1 with position stored as the widget id. targetCellWidth is sent as the current
     * position only when it is zero or more, so a negative value leaves it out.
     */
    public boolean refreshRemoteAdapter(int position, int targetCellWidth) {
        BundleWrapper wrapper = BundleWrapper.create(new Bundle()).setBundleEvent(1).putWidgetId(position);
        if (targetCellWidth >= 0) {
            wrapper.setCurrentPos(targetCellWidth);
        }
        return postRemoteEvent(wrapper, null);

    }

    /**
     * Uses -100 as the widget id, the same value every overload below passes when no id is given.
     */
    public void refreshRemoteContainer(int targetCellWidth, int targetCellHeight, RemoteViews remoteViews) {
        refreshRemoteContainer(-100, targetCellWidth, targetCellHeight, remoteViews);
    }

    /**
     * 刷新远程container的大小
     */
    public void refreshRemoteContainer(int remoteWidgetId, RemoteViews remoteViews) {
        // Passes -1 for both cell dimensions, the value the shorter overloads use when no size is
        // given.
        refreshRemoteContainer(remoteWidgetId, -1, -1, remoteViews);
    }


    /**
     * Checks the connection itself and returns quietly. Unlike a post rejected inside
     * postRemoteEvent, a disconnected call here reports no fault and does not raise
     * refreshFaultCount. The post's result is discarded.
     */
    public void refreshRemoteContainer(int extraWidgetId, int targetCellWidth, int targetCellHeight, RemoteViews remoteViews) {
        if (!isRemoteConnected()) {
            KolunRemoteLog.i(TAG, "refreshRemoteContainer not connected");
            return;
        }
        postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(14).putWidgetId(extraWidgetId).setTargetCellWith(targetCellWidth).setTargetCellHeight(targetCellHeight), remoteViews);
    }

    /**
     * 删除某个widget
     */
    public boolean removeRemoteItem(String pageName, boolean willAdd) {
        // willAdd is sent as the with-anim flag of event 3.
        return removeRemoteItem(-100, -1, -1, pageName, willAdd);
    }

    public boolean removeRemoteItem(int targetCellWidth, int targetCellHeight, String pageName, boolean willAdd) {
        return removeRemoteItem(-100, targetCellWidth, targetCellHeight, pageName, willAdd);
    }

    public boolean removeRemoteItem(int remoteWidgetId, int targetCellWidth, int targetCellHeight, String pageName, boolean willAdd) {
        return postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(3).putWidgetId(remoteWidgetId).setTargetCellWith(targetCellWidth).setTargetCellHeight(targetCellHeight).setWithAnim(willAdd).setPageName(pageName), null);
    }

    /**
     * 更新某个widget
     */
    public boolean updateRemoteItem(String pageName,
                                    RemoteViews newPage, boolean willAnim) {
        return updateRemoteItem(-100, -1, -1, pageName, newPage, willAnim);
    }

    public boolean updateRemoteItem(int targetCellWidth, int targetCellHeight, String pageName, RemoteViews newPage, boolean willAnim) {
        return updateRemoteItem(-100, targetCellWidth, targetCellHeight, pageName, newPage, willAnim);
    }


    /**
     * Event 2 with newPage as the views; a null newPage sends the event through postEvent without
     * views.
     */
    public boolean updateRemoteItem(int remoteWidgetId, int targetCellWidth, int
            targetCellHeight, String pageName, RemoteViews newPage, boolean willAnim) {

        BundleWrapper wrapper = BundleWrapper.create(new Bundle()).setBundleEvent(2).setTargetCellWith(targetCellWidth).setTargetCellHeight(targetCellHeight).putWidgetId(remoteWidgetId);
        wrapper.setWithAnim(willAnim);
        wrapper.setPageName(pageName);
        return postRemoteEvent(wrapper, newPage);
    }

    /**
     * Sets moveToUpdatePos to false, whereas the short insertRemoteItem overloads set it to true.
     */
    public boolean displayOrUpdateRemote(String pageName, int position, RemoteViews newPage, Bundle bundle, boolean displayUpdateTitle) {
        return displayOrUpdateRemote(-100, -1, -1, pageName, position, newPage, bundle, displayUpdateTitle, false);
    }

    public boolean displayOrUpdateRemote(String pageName, int position, RemoteViews newPage, Bundle bundle, boolean displayUpdateTitle, boolean moveToUpdatePos) {
        return displayOrUpdateRemote(-100, -1, -1, pageName, position, newPage, bundle, displayUpdateTitle, moveToUpdatePos);
    }

    public boolean displayOrUpdateRemote(int targetCellWidth, int targetCellHeight, String pageName, int position, RemoteViews newPage, Bundle bundle, boolean displayUpdateTitle, boolean moveToUpdatePos) {
        return displayOrUpdateRemote(-100, targetCellWidth, targetCellHeight, pageName, position, newPage, bundle, displayUpdateTitle, moveToUpdatePos);
    }

    /**
     * Event 12; displayUpdateTitle is sent as the with-anim flag, and bundle is added as extras.
     */
    public boolean displayOrUpdateRemote(int remoteWidgetId, int targetCellWidth, int targetCellHeight, String pageName, int position, RemoteViews newPage, Bundle bundle, boolean displayUpdateTitle, boolean moveToUpdatePos) {
        return postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(12).putWidgetId(remoteWidgetId).setPosition(position).setWithAnim(displayUpdateTitle).
                setTargetCellWith(targetCellWidth).setTargetCellHeight(targetCellHeight).addExtras(bundle).moveToUpdatePos(moveToUpdatePos).setPageName(pageName), newPage);
    }


    /**
     * 插入某个widget
     */
    public boolean insertRemoteItem(String pageName, int position, RemoteViews remoteViews, Bundle bundle, boolean willAdd) {
        // Sets moveToUpdatePos to true.
        return insertRemoteItem(-100, -1, -1, pageName, position, remoteViews, bundle, willAdd, true);
    }

    public boolean insertRemoteItem(String pageName, int position, RemoteViews remoteViews, Bundle bundle, boolean willAdd, boolean moveToUpdatePos) {
        return insertRemoteItem(-100, -1, -1, pageName, position, remoteViews, bundle, willAdd, moveToUpdatePos);
    }


    public boolean insertRemoteItem(int targetCellWidth, int targetCellHeight, String pageName, int position, RemoteViews remoteViews, Bundle bundle, boolean willAdd, boolean moveToUpdatePos) {
        return insertRemoteItem(-100, targetCellWidth, targetCellHeight, pageName, position, remoteViews, bundle, willAdd, moveToUpdatePos);
    }

    public boolean insertRemoteItem(int targetCellWidth, int targetCellHeight, String pageName, int position, RemoteViews remoteViews, Bundle bundle, boolean willAdd) {
        return insertRemoteItem(-100, targetCellWidth, targetCellHeight, pageName, position, remoteViews, bundle, willAdd, true);
    }


    /**
     * Event 6 with position, size, extras and page name; willAdd is sent as the with-anim flag.
     */
    public boolean insertRemoteItem(int remoteWidgetId, int targetCellWidth, int targetCellHeight, String pageName, int position, RemoteViews remoteViews, Bundle bundle, boolean willAdd, boolean moveToUpdatePos) {
        return postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(6).putWidgetId(remoteWidgetId).setPosition(position).setWithAnim(willAdd).
                setTargetCellWith(targetCellWidth).setTargetCellHeight(targetCellHeight).addExtras(bundle).setPageName(pageName).moveToUpdatePos(moveToUpdatePos), remoteViews);
    }

    public void applyRemoteAnimator(RemoteAnimator animator) {
        applyRemoteAnimator(animator, null);
    }

    /**
     * Event 8 with the animator attached and no widget id or page name of its own; the boolean
     * result of the post is dropped.
     */
    public void applyRemoteAnimator(RemoteAnimator animator, RemoteViews remoteViews) {
        BundleWrapper wrapper = BundleWrapper.create(new Bundle());
        wrapper.putWidgetAnimator(animator);
        wrapper.setBundleEvent(8);
        postRemoteEvent(wrapper, remoteViews);
    }

    /**
     * Event 9 with the from and to positions; remoteChangeContainer is sent as the with-anim flag.
     */
    public boolean moveRemoteItem(int remoteWidgetId, int fromPos, int toPos, Bundle bundle, boolean remoteChangeContainer) {
        return postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(9).putWidgetId(remoteWidgetId).setFromPosition(fromPos).setToPosition(toPos).setWithAnim(remoteChangeContainer).addExtras(bundle), null);
    }

    /**
     * Event 10 with the page name, target size and new views.
     */
    public boolean applyPageChange(int remoteWidgetId, String pageName, RemoteViews remoteViews, int targetCellWidth, int targetCellHeight) {
        return postRemoteEvent(BundleWrapper.create(new Bundle()).setBundleEvent(10).putWidgetId(remoteWidgetId).setPageName(pageName).setTargetCellWith(targetCellWidth).setTargetCellHeight(targetCellHeight), remoteViews);
    }

    /**
     * Builds a together-played animator with one anim of cellWidth at position, named
     * remoteAnimatorName and carrying the disappear-after and refresh-after flags, then sends it
     * without views.
     */
    public void applyRemoteAnimator(String remoteAnimatorName, int cellWidth, int position, boolean disappearAfterAnim, boolean refreshAllData) {
        RemoteAnimator animator = new RemoteAnimator(RemoteAnimator.PLAY_TYPE_TOGETHER);
        animator.addAnim(cellWidth, position);
        animator.setPageName(remoteAnimatorName);
        animator.setDisappearAfter(disappearAfterAnim);
        animator.setRefreshAfter(refreshAllData);
        applyRemoteAnimator(animator);
    }

}
