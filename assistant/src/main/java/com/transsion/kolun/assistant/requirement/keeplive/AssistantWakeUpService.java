/*
 * Service endpoint for the AssistantWakeUp router channel. Each asynchronous invoke is filtered in
 * handleInvoke; a wakeUp call with exactly two parameters is forwarded to the DC manager as two
 * strings. Each call also restarts a timer on the main looper, and when it runs out the service
 * stops itself, so the service stays up only while calls keep arriving within the delay.
 */
package com.transsion.kolun.assistant.requirement.keeplive;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.apiinvoke.common.annotation.RouterChannel;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.ipc.connect.CommonRouterApiService;
import com.transsion.kolun.assistant.requirement.RequirementManager;

import unnamed.Logger;

/**
 * The channel and service names declared here are the same literals handleInvoke compares against,
 * so renaming one requires renaming the other.
 */
@RouterChannel(channelName = "AssistantWakeUp", service = "AssistantWakeUpApi")
public class AssistantWakeUpService extends CommonRouterApiService {
    private static final String TAG = "AssistantWakeUpService";
    /**
     * 20 000 ms. For example, calls at 0 s and 15 s move the stop to 35 s.
     */
    private static final long STOP_DELAY = 20 * 1000L;
    private static final String CHANNEL_AI_ENGINE = "AiEngine";
    private Handler mHandle;
    /**
     * A single instance is kept in a field so that postDelayed and removeCallbacks refer to the
     * same object; a new lambda on each call could not be cancelled.
     */
    private final Runnable mStopRunnable = () -> {
        stopSelf();
    };

    /**
     * 处理invoke请求
     */
    private void handleInvoke(ApiRequest router, ApiCallback callback) {
        if (null == router) {
            Logger.d(TAG, "handleInvoke error null router");
            return;
        }
        // Requests for any other channel, API or method are dropped without logging.
        if (!TextUtils.equals(router.getChannelName(), "AssistantWakeUp") ||
                !TextUtils.equals(router.getApiName(), "AssistantWakeUpApi") ||
                !TextUtils.equals(router.getApiMethod(), "wakeUp")) {
            // ignore the other
            return;
        }

        TypeValuePair[] params = router.getRequestParameter();
        // Only a two-parameter request is handled; String.valueOf turns a null value into the text
        // "null" instead of failing.
        if (null != params && params.length == 2) {
            String json = String.valueOf(params[0].getValue());
            String extra = String.valueOf(params[1].getValue());
            Logger.i(TAG, "receive : " + json + ", " + extra);
            // handle business logic
            RequirementManager.getInstance().getDCManager().notifyDataForWakeUp(json, extra);
        }
    }

    @Override
    public void onInvokeApiASync(ApiRequest router, InvokeChain chain, ApiCallback callback) {
        Logger.v(TAG + " ", " onInvokeApiASync " + router.getRouterUri());
        handleInvoke(router, callback);
        // Created lazily on the first call and bound to the main looper, so the stop runs on the
        // main thread.
        if (mHandle == null) {
            mHandle = new Handler(Looper.getMainLooper());
        }
        // Cancelling the pending stop before posting a new one makes each call restart the full
        // delay instead of queueing several stops.
        if (mHandle.hasCallbacks(mStopRunnable)) {
            mHandle.removeCallbacks(mStopRunnable);
        }
        mHandle.postDelayed(mStopRunnable, STOP_DELAY);
    }
}
