/*
 * Process-wide singleton that owns one DataCenterManager and one background HandlerThread. Its
 * handler runs posted tasks one at a time in posting order, so init's call to
 * initAllDataCenterEvent finishes before any event posted after init reaches the listener.
 * sendEvent delivers each event twice: asynchronously to whichever EventListener the
 * ServiceLocator holds when the task runs, and through the default EventBus, whose send call is
 * made on the caller's thread.
 */
package com.transsion.kolun.assistant.requirement;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.requirement.oxygenbus.DataCenterManager;

import unnamed.Logger;
import unnamed.ServiceLocator;
import unnamed.EventListener;

public class RequirementManager {

    private final static String TAG = "RequirementManager";

    private Handler mWorkHandler;

    private final DataCenterManager mDCManager;

    private volatile static RequirementManager sInstance;

    /**
     * Only getInstance calls this, so it runs once. The worker thread started here is never quit
     * in this class and lives with the process.
     */
    private RequirementManager() {
        mDCManager = new DataCenterManager();

        // DataCenter 管理器的消费线程
        HandlerThread workThread = new HandlerThread("dc_requirement_work", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        // The Handler is bound to the worker's looper, so every runnable posted to it runs on that
        // single thread.
        mWorkHandler = new Handler(workThread.getLooper());
    }

    public static RequirementManager getInstance() {
        if (sInstance == null) {
            synchronized (RequirementManager.class) {
                if (sInstance == null) {
                    sInstance = new RequirementManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 接收外部发送的一些事件，管理分发
     */
    public void sendEvent(EventBus.Event event) {
        // The listener is looked up when the task runs, not when it is posted. A listener
        // registered in between therefore still gets the event, and if none is registered this
        // path drops the event.
        mWorkHandler.post(() -> {
            Logger.debug(TAG, "sendEvent() called with: event = [" + event + "]");
            EventListener listener = ServiceLocator.getInstance().get(EventListener.class);
            if (listener != null) {
                Logger.debug(TAG, "sendEvent");
                listener.onEvent(event);
            }
        });

        // 保留一份事件通过EventBus发送
        EventBus.getDefault().send(event);
    }

    /**
     * 返回数据中心管理器
     * @return DataCenterManager
     */
    public DataCenterManager getDCManager() {
        return mDCManager;
    }

    /**
     * 在工作线程中初始化数据中心事件
     */
    public void init() {
        // The initialization runs on the worker thread, so this returns before
        // initAllDataCenterEvent has finished.
        mWorkHandler.post(mDCManager::initAllDataCenterEvent);
    }
}
