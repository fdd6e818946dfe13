/*
 * Turns ranked shortcut candidates from a TipsShortcutEvent into displayable shortcut info and
 * passes the result to a listener. For a TipsShortcutEvent, a runnable posted to the work handler
 * sorts the candidates by regression, stores them in the static mAlgShortcutList and resolves each
 * one through the AlgorithmInterface into mDisplayShortcutList. A LocalChangedEvent re-resolves
 * the stored mAlgShortcutList on the caller's thread, without sorting again. Both lists are
 * static, so every presenter instance shares them, and ShortcutWidget clears mAlgShortcutList
 * itself.
 */
package com.transsion.kolun.assistant.smartwidget.widget.shortcut;

import android.content.Context;
import android.os.Handler;

import com.transsion.kolun.aidatacenter.exported.data.ShortcutInfoData;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TipsShortcutEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlgorithmInterface;
import unnamed.Logger;
import unnamed.ServiceRegistry;

public class ShortcutPresenter {
    private static final String TAG = "ShortcutPresenter";
    private final Context mContext;
    private final Handler mWorkHandler;
    private final AlgorithmInterface mAlgorithmInterface;
    /**
     * Rebuilt on each resolve, and this same list object goes to the listener, so a listener that
     * keeps the contents must copy them before the next resolve clears it.
     */
    public static List<ShortcutInfoData.ShortcutInfo> mDisplayShortcutList = new ArrayList<>();
    /**
     * Holds the sorted candidates from the last non-empty event, so a locale change can resolve
     * them again without a new event.
     */
    public static List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> mAlgShortcutList = new ArrayList<>();
    private ShortcutRunnable mShortcutRunnable;
    private final OnShortcutListChangeListener mListener;

    public ShortcutPresenter(Context context, ShortcutWidget shortcutWidget, Handler handler, OnShortcutListChangeListener onShortcutListChangeListener) {
        this.mContext = context;
        this.mWorkHandler = handler;
        this.mListener = onShortcutListChangeListener;
        // The service is looked up once here, so every resolve in this presenter uses this one
        // instance.
        this.mAlgorithmInterface = ServiceRegistry.getInstance().getService(AlgorithmInterface.class);
    }

    /**
     * Skips null candidates and candidates the algorithm cannot resolve, so the output can be
     * shorter than the input while keeping rank order. For example, with three candidates where
     * the second resolves to null, the listener gets two items. The listener is notified even when
     * the result is empty, and the widget hides itself in that case.
     */
    private void getDCShortcutList(List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> list) {
        mDisplayShortcutList.clear();
        ShortcutInfoData.ShortcutInfo shortcutInfo = null;
        for (int i = 0; i < list.size(); i++) {
            TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo shortcutRankInfo = list.get(i);
            shortcutInfo = null;
            if (shortcutRankInfo != null) {
                shortcutInfo = this.mAlgorithmInterface.getShortcutInfo(shortcutRankInfo);
            }
            if (shortcutInfo != null) {
                mDisplayShortcutList.add(shortcutInfo);
            }
        }
        Logger.d(TAG, "ShortcutRunnable mDisplayShortcutList: " + mDisplayShortcutList.size());
        this.mListener.onShortcutListChange(mDisplayShortcutList);
    }

    // Sorts by regression, highest first.
    private void rearrange(List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> list) {
        // Compares in reverse so the larger regression comes first: for 0.2 against 0.8 it returns
        // 1, which puts 0.8 ahead. List.sort is stable, so equal values keep their incoming order.
        list.sort((shortcutRankInfo, shortcutRankInfo2) -> {
            double regression = shortcutRankInfo.getRegression();
            double regression2 = shortcutRankInfo2.getRegression();
            if (regression < regression2) {
                return 1;
            }
            return regression > regression2 ? -1 : 0;
        });
    }

    public void onEventHandle(EventBus.Event event) {
        Logger.d(TAG, "onEventHandle: " + event);
        if (event instanceof TipsShortcutEvent) {
            this.mShortcutRunnable = new ShortcutRunnable(((TipsShortcutEvent) event).shortcutInfoList) {
                @Override
                public void run() {
                    // The clear runs before the empty check, so an event with a null or empty list
                    // wipes the stored candidates without notifying the listener.
                    ShortcutPresenter.mAlgShortcutList.clear();
                    List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> shortcutInfoList = getShortcutInfoList();
                    if (shortcutInfoList == null || shortcutInfoList.size() == 0) {
                        Logger.i(ShortcutPresenter.TAG, "ShortcutRunnable algShortcutList null");
                        return;
                    }
                    // Reading index 1 in the log is only valid inside this branch.
                    if (shortcutInfoList.size() > 1) {
                        // Sorts the event's own list in place, before it is copied into the shared
                        // list.
                        ShortcutPresenter.this.rearrange(shortcutInfoList);
                        Logger.d(ShortcutPresenter.TAG, "ShortcutRunnable algShortcut1: " + shortcutInfoList.get(0) + " algShortcut2: " + shortcutInfoList.get(1));
                    }
                    ShortcutPresenter.mAlgShortcutList.addAll(shortcutInfoList);
                    ShortcutPresenter.this.getDCShortcutList(ShortcutPresenter.mAlgShortcutList);
                }
            };
            // The sort and resolve happen on the handler's thread, and the listener callback runs
            // on that thread too.
            this.mWorkHandler.post(this.mShortcutRunnable);
        }
        if (event instanceof LocalChangedEvent) {
            getDCShortcutList(mAlgShortcutList);
        }
    }

    /**
     * Carries the event's candidate list into the anonymous subclass built in onEventHandle.
     */
    public static abstract class ShortcutRunnable implements Runnable {
        public final List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> shortcutInfoList;

        public ShortcutRunnable(List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> list) {
            this.shortcutInfoList = list;
        }

        public List<TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo> getShortcutInfoList() {
            return this.shortcutInfoList;
        }
    }

    public interface OnShortcutListChangeListener {
        void onShortcutListChange(List<ShortcutInfoData.ShortcutInfo> list);
    }
}
