/*
 * Stand-in for the card-template download server (an outside HTTP server) that the app's downloaders
 * (unnamed.DownloadManager: PlatformConfigDownloader, SubscriptionDownloader, CardContentDownloader,
 * CardSubscribeUploader) post to. It listens on 127.0.0.1; the app reaches it when the setting (Android
 * system property) debug.kolun.assistant.download_url holds its base URL. A downloader posts
 * {"type","delay","data":[card ids] or null,"language"} to <base>/<downloader name>; the answer is
 * {"code":0,"data":"<JSON text>"}: the platform config it was given, the subscription infos it was given
 * (those of the asked card ids, or all), the records it was given of the asked cards. Subscription reports
 * are only taken in. Run alone:
 *   java -cp <classes and org.json> com.transsion.kolun.stub.cardtemplate.TemplateDownloadServer PORT CONFIG SUBSCRIPTIONS CARDS
 * where CONFIG is a JSON object file and SUBSCRIPTIONS, CARDS are JSON array files (each item with "cardId").
 */
package com.transsion.kolun.stub.cardtemplate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateDownloadServer {
    public static final String URL_SETTING = "debug.kolun.assistant.download_url";

    private String mPlatformConfig = "{}";
    private JSONArray mSubscriptions = new JSONArray();
    private JSONArray mCards = new JSONArray();
    private final List<String> mRequests = new ArrayList<>();
    private HttpServer mServer;

    /** Starts on the port (0: a free one) of 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:40123". */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** The platform config (packageWhiteList, signatureWhiteList, …) as a JSON object. */
    public synchronized void setPlatformConfig(String json) throws JSONException {
        mPlatformConfig = new JSONObject(json).toString();
    }

    /** The subscription infos offered, a JSON array of objects with "cardId". */
    public synchronized void setSubscriptions(String json) throws JSONException {
        mSubscriptions = new JSONArray(json);
    }

    /** The card records (template, data, layout), a JSON array of objects with "cardId". */
    public synchronized void setCards(String json) throws JSONException {
        mCards = new JSONArray(json);
    }

    /** The requests received so far, in order, as "<downloader name> <body>". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JSONObject reply = new JSONObject();
        try {
            JSONArray ids = new JSONObject(body).optJSONArray("data");
            synchronized (this) {
                mRequests.add(name + " " + body);
                if ("PlatformConfigDownloader".equals(name)) {
                    reply.put("data", mPlatformConfig);
                } else if ("SubscriptionDownloader".equals(name)) {
                    reply.put("data", select(mSubscriptions, ids == null || ids.length() == 0 ? null : ids).toString());
                } else if ("CardContentDownloader".equals(name)) {
                    reply.put("data", select(mCards, ids == null ? new JSONArray() : ids).toString());
                } else if (!"CardSubscribeUploader".equals(name)) {
                    throw new IllegalArgumentException("unknown downloader " + name);
                }
            }
            reply.put("code", 0);
        } catch (Exception e) {
            code = 400;
            reply = new JSONObject(Map.of("code", 1, "message", String.valueOf(e.getMessage())));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The items whose cardId is among ids, or all of them when ids is null. */
    private static JSONArray select(JSONArray items, JSONArray ids) throws JSONException {
        Set<Long> wanted = new HashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            wanted.add(ids.getLong(i));
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (ids == null || wanted.contains(item.optLong("cardId"))) {
                result.put(item);
            }
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
        TemplateDownloadServer server = new TemplateDownloadServer();
        server.setPlatformConfig(read(args, 1, "{}"));
        server.setSubscriptions(read(args, 2, "[]"));
        server.setCards(read(args, 3, "[]"));
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("card-template download server at " + url + " (-Dprop." + URL_SETTING + "=" + url + ")");
    }

    private static String read(String[] args, int index, String empty) throws IOException {
        return args.length > index ? new String(Files.readAllBytes(Paths.get(args[index])), StandardCharsets.UTF_8) : empty;
    }
}
