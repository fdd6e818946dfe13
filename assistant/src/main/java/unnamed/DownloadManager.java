/*
 * Keeps a queue of at most two download requests, saved as a JSON array in preferences under a key
 * built from the tag and restored when the object is built. addRequest queues, saves and
 * dispatches a new request. onNetworkAvailable sends the whole queue again. A request is posted to
 * the handler only while networkStatus is 1. A result that carries a server response takes the
 * request out of the queue and saves it. Every result, success or failure, goes to a snapshot of
 * the registered callbacks. A debug shell handler prints state and sets a brand or debug flag.
 */
package unnamed;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a small persisted queue of download requests and dispatches them while the network is available.
 *
 * @param <E> request payload type
 */
public abstract class DownloadManager<E> extends BaseDownloader<E, DownloadResponse, String> {

    public static final boolean debug = DebugConfig.DEBUG;

    public final Context context;
    public final String baseUrl;
    public final String tag;
    /**
     * The key is built from the tag, so managers with different tags keep separate saved queues.
     * For example, tag "news" gives "news_key_downloader_request_list".
     */
    public final String requestListKey;
    /**
     * Set to 1 when the network is available, 2 when it is lost and 3 when it is unavailable. It
     * starts at 0, so nothing is posted until onNetworkAvailable runs.
     */
    public int networkStatus;

    public final Object lock = new Object();
    /**
     * Guarded by synchronizing on the list itself. addRequest keeps it at two entries or fewer.
     */
    public final LinkedList<Request<E>> requestQueue = new LinkedList<>();
    /**
     * Guarded by its own monitor. Delivery works on a copy, so callbacks may add or remove
     * themselves while being called.
     */
    public final List<DownloaderCallback> callbacks = new ArrayList<>();
    public final DebugShellCommand shellCommandHandler;

    /**
     * Handles the debug shell arguments "dump", "brand" and "debug".
     */
    public class DebugShellCommand implements TemplateController.Debugger {
        public boolean debugEnabled;
        public String brand;

        @Override
        public void handleCommand(ShellCommand shellCommand) {
        }

        /**
         * Reads one sub-command. "dump" prints the tag and base URL. "brand" accepts only three
         * values and reports anything else. "debug" is true only for "1" and false for any other
         * argument. Any exception is printed to the shell output instead of propagating.
         */
        @Override
        public void processCommand(ShellCommand shellCommand) {
            try {
                PrintWriter out = shellCommand.getOutPrintWriter();
                String arg = shellCommand.getNextArg();
                if ("dump".equals(arg)) {
                    out.println("tag : " + getTag(DownloadManager.this));
                    out.println("BaseUrl : " + getBaseUrl(DownloadManager.this));
                    out.println("data : ");
                } else if ("brand".equals(arg)) {
                    arg = shellCommand.getNextArg();
                    if ("itel".equals(arg) || "tecno".equals(arg) || "infinix".equals(arg)) {
                        brand = arg;
                        out.println("set brand : " + arg);
                    } else {
                        out.println(" brand is error, must be itel | tecno | infinix !! not exist : " + arg);
                    }
                } else if ("debug".equals(arg)) {
                    String value = shellCommand.getNextArg();
                    debugEnabled = "1".equals(value);
                    out.println(getTag(DownloadManager.this) + " set debug : " + debugEnabled);
                }
            } catch (Exception e) {
                shellCommand.getOutPrintWriter().println(e);
            }
        }

        @Override
        public void dump(PrintWriter pw) {
        }
    }

    public interface DownloaderCallback {
        /**
         * The answer to one request: data is the server's payload when errorCode is 0.
         */
        void onDownloadResult(Request<?> request, String data, int errorCode, String errorMessage);
    }

    /**
     * Read once when the class loads; a later change to the property does not switch servers.
     */
    public static final boolean isTestServer = "1".equals(SystemPropUtils.get("debug.kolun.assistant.KolunRequest", "0"));

    public DownloadManager(Context context, String tag, String baseUrl) {
        super(context, baseUrl, DownloadResponse.class);
        this.context = context;
        this.tag = tag;
        this.requestListKey = tag + "_key_downloader_request_list";
        this.baseUrl = baseUrl;

        // The saved queue is restored before dispatching. networkStatus is still 0 here, so
        // postRequest logs and skips each request. The requests stay queued until
        // onNetworkAvailable dispatches them again.
        restoreRequestList();
        dispatchRequests();
        shellCommandHandler = new DebugShellCommand();
    }

    public TaskScheduler getTaskExecutor() {
        return HandlerProvider.getInstance();
    }

    public TemplateController.Debugger getShellHandler() {
        return shellCommandHandler;
    }

    @Override
    public void onNetworkAvailable(Network network) {
        networkStatus = 1;
        dispatchRequests();
    }

    @Override
    public void onNetworkLost(Network network) {
        networkStatus = 2;
    }

    @Override
    public void onNetworkUnavailable() {
        networkStatus = 3;
    }

    public void dispatchRequests() {
        // With no scheduler, the queue walk runs on the calling thread.
        TaskScheduler executor = getTaskExecutor();
        if (executor != null) {
            executor.execute(() -> doAllRequests());
        } else {
            doAllRequests();
        }
    }

    public final void doAllRequests() {
        // The queue is null only if this runs during the superclass constructor, before this
        // class's field initializers have run.
        if (requestQueue != null) {
            synchronized (requestQueue) {
                // Each request is only posted here, so the queue lock is held just for scheduling
                // and not for the network call.
                requestQueue.forEach(request -> {
                    dispatchRequest(request);
                });
            }
        } else {
            Logger.warn(tag, "doAllRequest skip for class not init");
        }
    }

    public final void dispatchRequest(Request<E> request) {
        // The request runs after its own delay in milliseconds, and only if the network is up at
        // the time of posting.
        postRequest(() -> {
            executeRequest(request);
        }, request.getDelay());
    }

    public void postRequest(Runnable run, int delayMillis) {
        // 1: network available
        if (networkStatus == 1) {
            // A request that is not posted stays in the queue if it was queued, and is retried on
            // the next onNetworkAvailable.
            HandlerProvider.getInstance().postDelayed(run, delayMillis);
        } else {
            Logger.warn(tag, "Request Fail: NetworkStatus = " + networkStatus);
        }
    }

    public void addDownloaderCallback(DownloaderCallback callback) {
        synchronized (callbacks) {
            // Null is ignored, and a callback already present (by equals) is not added twice.
            if (callback == null) {
                return;
            }

            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeDownloaderCallback(DownloaderCallback callback) {
        synchronized (callbacks) {
            // Removing a callback that was never added just logs false.
            boolean isRemove = callbacks.remove(callback);
            Logger.debug(tag, "removeDownloaderCallback : " + isRemove);
        }
    }

    /**
     * The download server. The setting debug.kolun.assistant.download_url points it elsewhere
     * (such as a server on 127.0.0.1); every request reads it when it is sent.
     */
    public static String getServerUrl() {
        return SystemPropUtils.get("debug.kolun.assistant.download_url",
                isTestServer ? "https://test.api.example" : "https://api.example");
    }

    @Override
    public String getRequestUrl() {
        // Built on every call, so a changed download_url setting applies to the next request. For
        // example, tag "news" gives the server URL followed by "/news".
        return getServerUrl() + "/" + tag;
    }

    private void executeRequest(Request<E> request) {
        performRequest(request);
    }

    /**
     * A request the server answered leaves the queue; a failed one stays for the next dispatch.
     */
    @Override
    public void deliverResult(Request<E> request, DownloadResponse response, int errorCode, String errorMessage) {
        // With a response, its own code and message are reported. Without one, the caller's error
        // code and message are used.
        int code = response != null ? response.getCode() : errorCode;
        String message = response != null ? response.getMessage() : errorMessage;
        if (response != null) {
            // The request is removed and the queue saved only when a response exists. Otherwise it
            // stays queued for the next dispatch.
            synchronized (requestQueue) {
                requestQueue.remove(request);
                saveRequestList();
            }
        }
        List<DownloaderCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<>(callbacks);
        }
        // Callbacks get null data whenever there is no response.
        String data = response != null ? response.getData() : null;
        for (DownloaderCallback callback : targets) {
            callback.onDownloadResult(request, data, code, message);
        }
    }

    public final void saveRequestList() {
        synchronized (requestQueue) {
            JSONArray array = new JSONArray();
            for (Request<E> request : requestQueue) {
                try {
                    // A request whose JSON fails to parse is logged and left out of the saved
                    // array, so it will not come back on the next restore.
                    array.put(new JSONObject(request.toJson()));
                } catch (JSONException e) {
                    Logger.error(tag, "save error : " + request, e);
                }
            }
            PreferenceStore.writeString(requestListKey, array.toString());
        }
    }

    public final void restoreRequestList() {
        synchronized (requestQueue) {
            String requestStr = PreferenceStore.readString(requestListKey);
            // A missing or empty stored string leaves the current queue untouched.
            if (!TextUtils.isEmpty(requestStr)) {
                try {
                    JSONArray array = new JSONArray(requestStr);
                    // The queue is cleared only after the whole string parses as an array. Entries
                    // that are not JSON objects are skipped.
                    requestQueue.clear();
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject json = array.optJSONObject(index);
                        if (json != null) {
                            Request<E> request = new Request<>();
                            request.fromJson(json.toString());
                            requestQueue.add(request);
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(tag, "parse error : " + requestStr, e);
                }
            }
        }
    }

    public static boolean isSameRequest(Request<?> first, Request<?> second) {
        // The check relies on Request.equals, called on the queued request.
        return second.equals(first);
    }

    public void addRequest(Request<E> request) {
        synchronized (requestQueue) {
            // A request equal to one already queued is dropped entirely: it is not queued again,
            // saved or dispatched.
            boolean isRequestRepeat = requestQueue.stream().anyMatch(queued -> isSameRequest(request, queued));
            Logger.debug(tag, "isRequestListRepeat : " + isRequestRepeat);
            if (!isRequestRepeat) {
                // keep at most two queued requests
                if (requestQueue.size() >= 2) {
                    // The oldest request at the head is dropped. For example, queue [A, B] plus C
                    // becomes [B, C].
                    requestQueue.pop();
                }
                // The new request is saved before dispatch, so a request that fails or is not yet
                // sent still survives a restart.
                requestQueue.offer(request);
                saveRequestList();
                dispatchRequest(request);
            }
            Logger.debug(tag, "mRequestQueue size : " + requestQueue.size());
        }
    }

    /**
     * Static accessors that let the inner shell handler read the outer manager's tag and base URL.
     */
    public static String getTag(DownloadManager manager) {
        return manager.tag;
    }

    public static String getBaseUrl(DownloadManager manager) {
        return manager.baseUrl;
    }
}
