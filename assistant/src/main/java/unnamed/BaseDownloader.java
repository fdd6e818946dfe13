package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Sends queued requests to the download server (POST of the request as JSON to getRequestUrl(),
 * by default {@code baseUrl/<downloader class name>}), parses the answer into the response class and hands it
 * to deliverResult. It follows the default network so subclasses know when sending can work.
 *
 * @param <E> request payload type
 * @param <R> response type
 * @param <S> payload type of a successful response
 */
public abstract class BaseDownloader<E, R, S> {
    private static final String TAG = "BaseDownloader";
    private static final int TIMEOUT_MILLIS = 10000;

    private final Context baseContext;
    private final String serverBaseUrl;
    private final Class<R> responseClass;

    public BaseDownloader(Context context, String baseUrl, Class<R> responseClass) {
        this.baseContext = context;
        this.serverBaseUrl = baseUrl;
        this.responseClass = responseClass;
        registerNetworkCallback(context);
    }

    private void registerNetworkCallback(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return;
        }
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onNetworkAvailable(network);
            }

            @Override
            public void onLost(Network network) {
                onNetworkLost(network);
            }

            @Override
            public void onUnavailable() {
                onNetworkUnavailable();
            }
        });
        Network active = manager.getActiveNetwork();
        if (active != null) {
            onNetworkAvailable(active);
        }
    }

    public void onNetworkAvailable(Network network) {
    }

    public void onNetworkLost(Network network) {
    }

    public void onNetworkUnavailable() {
    }

    /**
     * Runs the request on the calling thread and delivers its result, or error code 1 with the
     * failure when the server cannot be reached or answers with an HTTP error.
     */
    public void performRequest(Request<E> request) {
        String url = getRequestUrl();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = request.toBody().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                deliverResult(request, null, 1, "http " + status);
                return;
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = readAll(in);
            }
            R response = JSON.parseObject(text, responseClass);
            deliverResult(request, response, 0, "");
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "request " + url + " failed : " + e);
            deliverResult(request, null, 1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getRequestUrl() {
        return serverBaseUrl + "/" + getClass().getSimpleName();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * The answer to request: response is null when errorCode is not 0.
     */
    public abstract void deliverResult(Request<E> request, R response, int errorCode, String errorMessage);

    public Context getBaseContext() {
        return baseContext;
    }

    /**
     * One queued request: its payload (card ids), its type and the delay before it is sent.
     */
    public static class Request<E> {
        private E data;
        private int type;
        private int delay;

        public Request() {
        }

        public Request(E data, int type) {
            this.data = data;
            this.type = type;
        }

        public E getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        /** The card ids of the payload, empty when it holds none. */
        public long[] getIds() {
            return data instanceof long[] ? (long[]) data : new long[0];
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("delay", delay);
            json.put("data", data);
            return json.toJSONString();
        }

        /** The body sent to the server: the request plus the language the cards are wanted in. */
        public String toBody() {
            JSONObject json = JSON.parseObject(toJson());
            json.put("language", Locale.getDefault().getLanguage());
            return json.toJSONString();
        }

        @SuppressWarnings("unchecked")
        public void fromJson(String text) {
            JSONObject json = JSON.parseObject(text);
            type = json.getIntValue("type");
            delay = json.getIntValue("delay");
            Object value = json.get("data");
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                long[] ids = new long[array.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = array.getLongValue(i);
                }
                data = (E) ids;
            } else {
                data = (E) value;
            }
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Request)) {
                return false;
            }
            Request<?> request = (Request<?>) other;
            return type == request.type && Objects.deepEquals(data, request.data);
        }

        @Override
        public int hashCode() {
            return 31 * type + Arrays.deepHashCode(new Object[]{data});
        }
    }

    /** The error payload naming the card ids a failed request asked for. */
    public static class CardIdListPayload {
        private List<Long> requestInfo;

        public CardIdListPayload() {
        }

        public CardIdListPayload(List<Long> requestInfo) {
            this.requestInfo = requestInfo;
        }

        public List<Long> getRequestInfo() {
            return requestInfo;
        }

        public void setRequestInfo(List<Long> requestInfo) {
            this.requestInfo = requestInfo;
        }
    }
}
