package com.transsion.kolun.assistant.smartrecognize.out;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.apiinvoke.IApiService;
import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.kolun.assistant.smartrecognize.ocr.NormalInnerOCRActivity;
import com.transsion.kolun.assistant.smartrecognize.ocr.SplitInnerOCRActivity;

import java.util.ArrayList;

import unnamed.ContextHolder;
import unnamed.IBitmapProvider;
import unnamed.Logger;
import unnamed.OCRManager;
import unnamed.ScreenshotCache;
import unnamed.SettingsStore;

/**
 * Router-exposed service that runs OCR requests one at a time on a background thread and keeps at
 * most one request waiting.
 */
@RouterApi(apiName = "OCRSuggestionService")
public class OCRSuggestionService implements IApiService {
    private static final String TAG = "OCRSuggestionService";
    /**
     * Set when a task thread starts and cleared only in startNextRequest when nothing is pending.
     */
    public boolean isRunning = false;
    public final ArrayList<OCRSuggestionService.OcrRequestTask> pendingRequests = new ArrayList<>();
    /**
     * Every task calls this after recognize returns, so the next pending request is started from
     * the finishing worker thread.
     */
    public final OCRSuggestionService.FinishCallback finishCallback = () -> {
        startNextRequest();
    };

    public static OCRSuggestionService getInstance() {
        return OCRSuggestionService.InstanceHolder.get();
    }

    /**
     * 判断OCR建议功能是否开启
     * @return ocr建议功能是否开启的状态
     */
    @RouterMethod(methodName = "isOCRSuggestionOpen")
    public boolean isOCRSuggestionOpen() {
        // Defaults to true when the setting has never been written.
        boolean isOpen = SettingsStore.readBoolean("ocr_suggestion_status", true);
        Logger.d(TAG, "isOCRSuggestionOpen: is open =" + isOpen);
        return isOpen;
    }

    /**
     * 请求MLKit OCR
     * 此API支持队列请求，新请求实时刷新队列元素
     * @param data 内含binder和请求id
     * @param apiCallback 回调，支持队列，每次完成会回调给客户端
     */
    @RouterMethod(methodName = "requestMLKitOCR")
    public void requestMLKitOCR(Bundle data, ApiCallback apiCallback) {
        if (data == null) {
            Logger.w(TAG, "requestMLKitOCR:bundle is null!!!");
            return;
        }
        // A missing id becomes the empty string, which is then echoed in the reply messages.
        String id = data.getString("key_id", "");
        Logger.d(TAG, "requestMLKitOCR:id =" + id);
        Bitmap bitmap = getBitmap(id, data, apiCallback);
        if (bitmap == null) {
            return;
        }
        OCRSuggestionService.OcrRequestTask task = new OCRSuggestionService.OcrRequestTask(id, bitmap, apiCallback, finishCallback);
        // The flag is read and set under the queue's lock, the same lock startNextRequest holds
        // while it takes the waiting task or clears the flag.
        synchronized (pendingRequests) {
            if (isRunning) {
                // The queue holds one task at most. A newer request replaces the waiting one, and
                // the replaced id is reported as canceled through the new request's callback.
                if (pendingRequests.size() > 0) {
                    OCRSuggestionService.OcrRequestTask cachedTask = pendingRequests.get(0);
                    if (apiCallback != null) {
                        String cacheId = OCRSuggestionService.OcrRequestTask.getRequestId(cachedTask);
                        String cancelMsg = "{id:" + cacheId + "canceled!!!}";
                        Logger.i(TAG, "requestMLKitOCR:notify cancel cacheId= " + cacheId);
                        apiCallback.response(ApiResponse.success(cancelMsg));
                    }
                    pendingRequests.clear();
                }
                Logger.i(TAG, "requestMLKitOCR:add cache id= " + id);
                pendingRequests.add(task);
            } else {
                Logger.i(TAG, "requestMLKitOCR:requestInnerOCR start!!!");
                // Set before the thread starts so that requests arriving meanwhile are queued
                // instead of starting a second thread.
                isRunning = true;
                Thread thread = new Thread(task);
                thread.setName("AIEngine-OCR");
                // 10 is Thread.MAX_PRIORITY.
                thread.setPriority(10);
                thread.start();
            }
        }
    }

    /**
     * 请求内部OCR界面
     * The caller's screenshot is handed to the inner OCR screen, which is started as a new task:
     * the split screen when the bundle asks for a split start, else the normal one.
     * @param data 内含binder、调用方包名(key_pn)和是否分屏启动(split_start)
     * @param apiCallback 回调，失败时回调给客户端
     */
    @RouterMethod(methodName = "requestInnerOCR")
    public void requestInnerOCR(Bundle data, ApiCallback apiCallback) {
        if (data == null) {
            Logger.w(TAG, "requestInnerOCR:bundle is null!!!");
            return;
        }
        String id = data.getString("key_id", "");
        Logger.d(TAG, "requestInnerOCR:id =" + id);
        Bitmap bitmap = getBitmap(id, data, apiCallback);
        if (bitmap == null) {
            return;
        }
        // The screen takes it from the cache on its fresh start.
        ScreenshotCache.getInstance().setBitmap(bitmap);
        boolean splitStart = data.getBoolean("split_start", false);
        Context context = ContextHolder.getContext();
        Intent intent = new Intent(context, splitStart ? SplitInnerOCRActivity.class : NormalInnerOCRActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", data.getString("key_pn", ""));
        intent.putExtra("split_start", splitStart);
        context.startActivity(intent);
    }

    /**
     * The caller's bitmap, read through the IBitmapProvider binder under key_binder. A missing
     * binder, a failed read or no bitmap is answered through apiCallback and gives null.
     */
    private Bitmap getBitmap(String id, Bundle data, ApiCallback apiCallback) {
        IBinder iBinder = data.getBinder("key_binder");
        if (iBinder == null) {
            Logger.d(TAG, "requestMLKitOCR:iBinder is null !!!");
            if (apiCallback != null) {
                // Failures are answered with ApiResponse.success and a message string, so clients
                // can only tell them apart by the text.
                apiCallback.response(ApiResponse.success("{id:" + id + ",fail msg:iBinder is null !!!}"));
            }
            return null;
        }
        IBitmapProvider bitmapProvider = IBitmapProvider.Stub.asInterface(iBinder);
        Bitmap bitmap = null;
        try {
            bitmap = bitmapProvider.getBitmap();
        } catch (RemoteException e) {
            Logger.e(TAG, "requestInnerOCR failed ", e);
            if (apiCallback != null) {
                apiCallback.response(ApiResponse.success("{id:" + id + ",fail msg:getBitmap RemoteException!!!}"));
            }
            return null;
        }
        if (bitmap == null && apiCallback != null) {
            apiCallback.response(ApiResponse.success("{id:" + id + ",fail msg:bitmap is null!!!}"));
        }
        return bitmap;
    }

    private void startNextRequest() {
        // Takes the single waiting task, starts it and then empties the list. isRunning stays true
        // across this handoff. All of it runs under the queue's lock, so no request is added
        // between the read and the clear, nor queued just as the flag is cleared.
        synchronized (pendingRequests) {
            if (pendingRequests.size() > 0) {
                Logger.i(TAG, "OCRCallback onFinish:requestMLKitOCR start!!!");
                OCRSuggestionService.OcrRequestTask nextTask = pendingRequests.get(0);
                Thread t = new Thread(nextTask);
                t.setName("AIEngine-OCR");
                t.setPriority(10);
                t.start();
                pendingRequests.clear();
            } else {
                isRunning = false;
                Logger.i(TAG, "OCRCallback: all requestMLKitOCR end!!!");
            }
        }
    }

    public OCRSuggestionService() {
    }

    public static class InstanceHolder {

        /**
         * Eagerly created singleton. The public constructor still allows separate instances, each
         * with its own queue and flag.
         */
        public static final OCRSuggestionService instance = new OCRSuggestionService();

        public static OCRSuggestionService get() {
            return instance;
        }
    }

    public interface FinishCallback {
        void onFinish();
    }

    public static class OcrRequestTask implements Runnable {
        public final String requestId;
        public final ApiCallback callback;
        public final Bitmap bitmap;
        public final OCRSuggestionService.FinishCallback finishCallback;

        public OcrRequestTask(String requestId, Bitmap bitmap, ApiCallback callback, OCRSuggestionService.FinishCallback finishCallback) {
            this.requestId = requestId;
            this.bitmap = bitmap;
            this.callback = callback;
            this.finishCallback = finishCallback;
        }

        public static String getRequestId(OCRSuggestionService.OcrRequestTask task) {
            return task.requestId;
        }

        @Override
        public void run() {
            OCRManager.getInstance().recognize(requestId, bitmap, callback);
            // Runs on this worker thread once recognize has returned.
            finishCallback.onFinish();
        }
    }
}
