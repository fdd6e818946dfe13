/*
 * Smart-widget card that shows Boomplay's current album art and play state while a headset is
 * connected. It owns a presenter for events, a render for RemoteViews, and a PlayerStatus that
 * caches what was last shown. A single static BoomplayHelper, created lazily in
 * preparBoomPlayWidget, feeds album data back through BoomplayListener. Glide loads the art; once
 * the bitmap or a failure arrives, the status is updated and the card is shown or refreshed. User
 * actions are routed through onOperationHandle to helper commands, and disappear clears the status
 * and cancels the pending query.
 */
package com.transsion.kolun.assistant.smartwidget.widget.headset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.Operator;

import java.lang.ref.SoftReference;
import java.util.Objects;

import unnamed.AppSettingsTrackEvent;
import unnamed.TrackerManager;
import unnamed.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class HeadSetWidget extends BaseWidget {
    private static final String TAG = "HeadSetWidget";
    /**
     * Ten minutes in milliseconds (10 * 60 * 1000 = 600000), passed to setAutoDisappear; the four
     * user actions reset this timer.
     */
    private static final Long DISAPPEAR_INTERVAL_TIME = 10 * 60 * 1000L;

    private static final String[] SUPPORT_PACKAGES = {BoomplayHelper.PACKAGE_NAME_BOOMPLAY};

    private final HeadSetWidgetRender mRender;
    private final HeadSetWidgetPresenter mPresenter;
    /**
     * Static and shared by every instance. It stays null until initBpHelper runs and is assigned
     * nowhere else, so later widgets reuse the first helper and its listener, which is bound to
     * the first widget.
     */
    public static BoomplayHelper mHelper;

    /**
     * Cache that onActionDataUpdate compares against new data to decide whether to redraw.
     */
    public PlayerStatus mPlayerStatus;

    /**
     * Handler supplied by the caller, used to post the delayed music-info query and to cancel it.
     */
    public Handler mWorkHandler;

    // Whether the headset is actually connected
    public boolean mIsHeadsetRealConnected = false;

    /**
     * The 3 and the priority go to BaseWidget; the presenter gets this widget and the work
     * handler.
     */
    public HeadSetWidget(Context context, Handler workHandler) {
        super(context, 3, WidgetPriority.PRIORITY_WIDGET_HEADSET);
        mWorkHandler = workHandler;
        mPresenter = new HeadSetWidgetPresenter(context, this, mWorkHandler);
        mRender = new HeadSetWidgetRender(context);
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
        mPlayerStatus = new PlayerStatus(this);
    }

    @Override
    public int[] supportSizeTypes() {
        return new int[]{0};
    }

    @Override
    public IWidgetRender<HeadSetWidget> widgetRender(int sizeType) {
        return mRender;
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        return null;
    }

    @Override
    public boolean shouldDisplay() {
        return mIsWidgetDisplay;
    }

    /**
     * Requires both the base enable flag and the stored setting appwidget-key-boomPlay, which
     * counts as true when it is unset.
     */
    @Override
    public boolean isEnable() {
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-boomPlay", true);
    }

    @Override
    public void notifyChange(Operator operator) {
        Objects.equals(operator, Operator.OPERATOR_WIDGET_SHOW);
        super.notifyChange(operator);
    }

    /**
     * After the base hides the card, the bind flag, play flag and album url are cleared and any
     * queued music query is cancelled.
     */
    @Override
    public void disappear() {
        super.disappear();
        mPlayerStatus.onDisconnected();
        if (null != mWorkHandler) {
            mWorkHandler.removeCallbacks(mQueryBoomPlayStateRunnable);
        }
    }

    @Override
    public String[] getDisplayPackages() {
        return SUPPORT_PACKAGES;
    }

    /**
     * TipsRecAppEvent is swallowed; package events are checked for Boomplay removal and also
     * swallowed; all other events go to the base.
     */
    @Override
    public boolean interceptorEvent(EventBus.Event message) {
        if (message instanceof TipsRecAppEvent) {
            return true;
        }
        if (message instanceof PackageChangeEvent) {
            PackageChangeEvent packageChangeEvent = (PackageChangeEvent) message;
            checkBoomPlayUninstall(packageChangeEvent);
            return true;
        }
        return super.interceptorEvent(message);
    }

    /**
     * Both a removed package and a changed package trigger the check. Only if isPkgInstalled
     * reports false is the headset marked disconnected, in the presenter and locally, which stops
     * later updates from showing the card.
     */
    private void checkBoomPlayUninstall(PackageChangeEvent packageChangeEvent) {
        String action = packageChangeEvent.actionType;
        boolean isUninstall = TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED) || TextUtils.equals(action, Intent.ACTION_PACKAGE_CHANGED);
        if (!isUninstall) return;
        boolean isPkgInstalled = isPkgInstalled();
        if (!isPkgInstalled) {
            mPresenter.setHeadSetConnected(false);
            updateHeadsetRealState(false);
        }
    }

    /**
     * Falls back to a fixed color when mDotColor is null or empty, and stores that color for later
     * calls.
     */
    @Override
    public String getDotColor() {
        if (TextUtils.isEmpty(mDotColor)) {
            mDotColor = "#312552";
        }
        return mDotColor;
    }

    /**
     * Reports the click with the widget name, the widget type, the given view id and the original
     * extras.
     */
    private void setClickTracking(Bundle args, String viewId) {
        AppSettingsTrackEvent event = TrackerManager.getInstance().get(AppSettingsTrackEvent.class);
        String widgetName = WidgetTypes.getWidgetName(mWidgetType);
        event.trackWidgetClick(widgetName, mWidgetType, viewId, args);
    }

    /**
     * The base handles the event first, then the presenter sees the same event.
     */
    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        mPresenter.handleWidgetEvent(event);
    }

    /**
     * The base handles the action first; playback actions then go to the shared helper, so mHelper
     * must already have been created by initBpHelper.
     */
    @Override
    public void onOperationHandle(String action, Bundle args) {
        super.onOperationHandle(action, args);
        // The four user actions push back the auto-disappear deadline; CONNECT_ERROR does not.
        if (action.equals("com.transsion.kolun.assistant.smartwidget.PLAY_PAUSE")
                || action.equals("com.transsion.kolun.assistant.smartwidget.PLAY_PRE")
                || action.equals("com.transsion.kolun.assistant.smartwidget.PLAY_NEXT")
                || action.equals("com.transsion.kolun.assistant.smartwidget.START_BOOMPLAY")) {
            resetDisappearTime();
        }
        switch (action) {
            case "com.transsion.kolun.assistant.smartwidget.PLAY_PAUSE":
                // Passes the helper's bind and play state as they stand before the command is
                // sent.
                onActionClickPlayPause(mHelper.getBindState(), mHelper.getPlayState());
                setClickTracking(args, "Hot-btn-play");
                break;

            case "com.transsion.kolun.assistant.smartwidget.PLAY_PRE":
                // PLAY_PRE sends 787 and PLAY_NEXT sends 786 through sendCmdToBoomplay, which
                // re-queries music info once Boomplay answers.
                onClickPreOrNext(787);
                setClickTracking(args, "Hot-btn-pre");
                break;

            case "com.transsion.kolun.assistant.smartwidget.PLAY_NEXT":
                onClickPreOrNext(786);
                setClickTracking(args, "Hot-btn-next");
                break;

            case "com.transsion.kolun.assistant.smartwidget.START_BOOMPLAY":
                // Opening the app while the card shows an error hides the card.
                if (mPlayerStatus.mStateError) {
                    disappear();
                }
                setClickTracking(args, "whole");
                break;

            case "com.transsion.kolun.assistant.smartwidget.CONNECT_ERROR":
                // Only error code 1280 is treated as a player error; other codes are ignored.
                int errorCode = args.getInt("errorCode");
                if (1280 == errorCode) {
                    mPlayerStatus.onPlayerError();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Creates the helper if needed, then restarts a 700 ms delayed music query, so repeated calls
     * leave only one query pending.
     */
    public void preparBoomPlayWidget() {
        initBpHelper();
        if (mWorkHandler.hasCallbacks(mQueryBoomPlayStateRunnable)) {
            mWorkHandler.removeCallbacks(mQueryBoomPlayStateRunnable);
        }
        mWorkHandler.postDelayed(mQueryBoomPlayStateRunnable, 700);
    }

    /**
     * Runs on the work handler and needs mHelper, which initBpHelper has set just before the query
     * is posted.
     */
    private final Runnable mQueryBoomPlayStateRunnable = new Runnable() {
        @Override
        public void run() {
            mHelper.queryCurrentMusicInfo();
        }
    };

    /**
     * Does anything only while mHelper is null: it creates the helper with a listener bound to
     * this widget, sends its start command and requests the play state.
     */
    private void initBpHelper() {
        Logger.i(TAG, "initBpHelper mHelper : " + mHelper);
        if (null == mHelper) {
            mHelper = new BoomplayHelper(mContext, new BoomplayListener());
            mHelper.bindService();
            mHelper.getBpPlayState();
        }
    }

    public class BoomplayListener implements BoomplayHelper.IDataChanged {

        @Override
        public void onDataError() {
            Logger.i(TAG, "BoomplayListener, onDataError ");
            // onPlayerError does nothing while the headset is not really connected.
            mPlayerStatus.onPlayerError();

        }

        @Override
        public void onDataUpdate(String albumName, String albumUrl) {
            Logger.i(TAG, "BoomPlayListener, onDataUpdate, albumName: " + albumName + ", albumUrl: " + albumUrl);
            // Clears the error flag and marks the status bound before the art loads; the later
            // comparison then sees bind state as unchanged when the helper also reports bound.
            mPlayerStatus.mStateError = false;
            mPlayerStatus.mBindState = true;
            onActionDataUpdate(albumName, albumUrl);
        }
    }

    public void onActionStartBoomPlay() {
        display();
        Logger.i(TAG, "onActionStartBoomplay, notify show ");
    }

    /**
     * Sends the toggle first, then records the pre-toggle states passed in; the new play state
     * arrives later through the helper's callbacks.
     */
    public void onActionClickPlayPause(boolean bindState, boolean playState) {
        Logger.i(TAG, "onActionClickPlayPause, bindState: " + bindState + ", playState: " + playState);
        mHelper.sendPlayPauseCmd();
        mPlayerStatus.updateState(bindState, playState);
    }

    public void onClickPreOrNext(int action) {
        Logger.i(TAG, "onClickPreOrNext");
        mHelper.sendCmdToBoomplay(action);
    }

    /**
     * With no helper, the data is stored and treated as an error instead of loading art. Otherwise
     * Glide loads the artwork as a 100 by 100 bitmap, center-cropped with 18 px rounded corners; a
     * null url falls back to the no-network icon.
     */
    public void onActionDataUpdate(String albumName, String albumUrl) {
        if (null == mHelper) {
            mPlayerStatus.mAlbumName = albumName;
            mPlayerStatus.mAlbumUrl = albumUrl;
            mPlayerStatus.onPlayerError();
            return;
        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                .asBitmap()
                .load(albumUrl))
                .fallback(R.mipmap.ic_headset_no_net))
                .apply(((RequestOptions) new RequestOptions().transform(new CenterCrop(), new RoundedCorners(18))).override(100, 100))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Change is judged before the status is updated; a difference in bind
                        // state, play state, name or url counts as a change.
                        boolean isStateChanged = isStateChanged(albumName, albumUrl, mHelper.getBindState(), mHelper.getPlayState());
                        Logger.i(TAG, "onActionDataUpdate shouldUpdate: " + isStateChanged +
                                " ,isShown： " + isShown() + " ,PlayerStatus: " + mPlayerStatus.toString());
                        if (isStateChanged) {
                            mPlayerStatus.mBindState = mHelper.getBindState();
                            mPlayerStatus.mPlayState = mHelper.getPlayState();
                            Logger.i(TAG, "onResourceReady,  " + mHelper.getBindState() + " , " + mHelper.getPlayState());
                            mPlayerStatus.onAlbumInfoUpdate(albumName, albumUrl, resource);
                        }
                        // The status is kept current even without a real headset connection, but
                        // nothing is shown in that case.
                        if (!mIsHeadsetRealConnected) {
                            return;
                        }
                        // A hidden card is shown on top whatever changed; a visible card is
                        // redrawn only on a change, and only if the render returns a view.
                        if (!isShown()) {
                            displayTop();
                        } else if (isStateChanged) {
                            RemoteViews view = mRender.refreshStateChange(mPlayerStatus);
                            if (view != null) {
                                refreshDisplay(view);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    // A failed load still records the state with no bitmap and shows the card on
                    // top, without checking the headset flag or whether anything changed.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mPlayerStatus.mBindState = mHelper.getBindState();
                        mPlayerStatus.mPlayState = mHelper.getPlayState();
                        mPlayerStatus.onAlbumInfoUpdate(albumName, albumUrl, null);
                        displayTop();
                        Logger.i(TAG, "onActionDataUpdate onLoadFailed name " + albumName + " url " + albumUrl);
                    }

                    // Example: status (bound, playing, "A", "u") against helper (bound, paused)
                    // with the same album gives true through the play-state test.
                    public final boolean isStateChanged(String albumName, String albumUrl, boolean connected, boolean playing) {
                        return connected != mPlayerStatus.mBindState
                                || playing != mPlayerStatus.mPlayState
                                || !TextUtils.equals(albumName, mPlayerStatus.mAlbumName)
                                || !TextUtils.equals(albumUrl, mPlayerStatus.mAlbumUrl);
                    }
                });
    }

    /**
     * Gate read by onActionDataUpdate and onPlayerError; it is set false when Boomplay is found
     * uninstalled.
     */
    public void updateHeadsetRealState(boolean connected) {
        mIsHeadsetRealConnected = connected;
    }

    /**
     * Mutable snapshot of what the card shows. The widget writes its fields directly as well as
     * through these methods.
     */
    public static class PlayerStatus {
        public boolean mStateError = false;
        public String mAlbumName;
        public String mAlbumUrl;
        public boolean mBindState;
        public boolean mPlayState;
        /**
         * The soft reference lets the bitmap be reclaimed under memory pressure, and it holds null
         * after a failed load, so readers must handle a missing bitmap.
         */
        public SoftReference<Bitmap> mAlbumRef;
        private final HeadSetWidget mWidget;

        public PlayerStatus(HeadSetWidget widget) {
            mWidget = widget;
        }

        public void updateState(boolean bindState, boolean playState) {
            mBindState = bindState;
            mPlayState = playState;
        }

        public void setAlbumBitmap(Bitmap albumBitmap) {
            mAlbumRef = new SoftReference<>(albumBitmap);
        }

        public void onAlbumInfoUpdate(String albumName, String albumUrl, Bitmap albumBitmap) {
            mAlbumName = albumName;
            mAlbumUrl = albumUrl;
            setAlbumBitmap(albumBitmap);
        }

        /**
         * Does nothing without a real headset connection. A hidden card is shown in the error
         * state; a visible card is refreshed only on the first error, so repeated errors do not
         * redraw it.
         */
        public void onPlayerError() {
            if (!mWidget.mIsHeadsetRealConnected) {
                return;
            }
            if (!mWidget.isShown()) {
                mStateError = true;
                mPlayState = false;
                mWidget.display();
            } else if (!mStateError) {
                mStateError = true;
                mPlayState = false;
                mWidget.refresh();
            }
        }

        /**
         * Takes the play state from the shared helper when one exists; otherwise the old value is
         * kept.
         */
        public void onConnected() {
            mBindState = true;
            if (HeadSetWidget.mHelper == null) {
                return;
            }
            mPlayState = HeadSetWidget.mHelper.getPlayState();
        }

        /**
         * Album name and bitmap are kept and only the url is blanked, so the next update with a
         * non-empty url counts as a change.
         */
        public void onDisconnected() {
            mBindState = false;
            mPlayState = false;
            mAlbumUrl = "";
        }

        @Override
        public String toString() {
            return "PlayerStatus{" +
                    "mStateError=" + mStateError +
                    ", mAlbumName='" + mAlbumName + '\'' +
                    ", mAlbumUrl='" + mAlbumUrl + '\'' +
                    ", mBindState=" + mBindState +
                    ", mPlayState=" + mPlayState +
                    ", mAlbumRef=" + mAlbumRef +
                    ", mWidget=" + mWidget +
                    '}';
        }
    }
}
