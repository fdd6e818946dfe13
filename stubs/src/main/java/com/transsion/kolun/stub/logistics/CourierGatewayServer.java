/*
 * Stand-in for the courier's tracking gateway (an outside HTTP server) that the logistics card
 * queries through LogisticsInfoProviderZTO. It answers on 127.0.0.1 with the same envelope the
 * client sends: the POST body is Base64 of DES/CBC over {"sign","data"}, where sign is the MD5 hex
 * of timestamp + secret + data; the reply is {"status":true,"data":<Base64 DES of the result>}.
 * Shipments and their track events are held in memory and filled by the caller.
 */
package com.transsion.kolun.stub.logistics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CourierGatewayServer {
    public static final String TRACK_PATH = "/track/api";
    public static final String ORDER_PATH = "/oms/api";
    private static final byte[] DES_IV = {(byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78,
            (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    /** One scan of a parcel: action code, time "yyyy-MM-dd HH:mm:ss" and its text per language. */
    public static class TrackEvent {
        final String action;
        final String time;
        final String message;
        final String messageEng;
        final String msgLoc;

        public TrackEvent(String action, String time, String message, String messageEng, String msgLoc) {
            this.action = action;
            this.time = time;
            this.message = message;
            this.messageEng = messageEng;
            this.msgLoc = msgLoc;
        }
    }

    private final String mTrackSecret;
    private final String mOrderSecret;
    private final Map<String, List<TrackEvent>> mTracks = new LinkedHashMap<>();
    private final Map<String, List<String>> mOrdersByConsignee = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private HttpServer mServer;

    public CourierGatewayServer(String trackSecret, String orderSecret) {
        mTrackSecret = trackSecret;
        mOrderSecret = orderSecret;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:40123". */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(TRACK_PATH, exchange -> handle(exchange, mTrackSecret, true));
        mServer.createContext(ORDER_PATH, exchange -> handle(exchange, mOrderSecret, false));
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    public synchronized void addTrack(String billCode, TrackEvent event) {
        mTracks.computeIfAbsent(billCode, k -> new ArrayList<>()).add(event);
    }

    public synchronized void addOrder(String consigneePhone, String countryCode, String billCode) {
        mOrdersByConsignee.computeIfAbsent(consigneeKey(consigneePhone, countryCode), k -> new ArrayList<>())
                .add(billCode);
    }

    /** The methods of the requests received so far, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    private static String consigneeKey(String phone, String countryCode) {
        return countryCode.toUpperCase() + ":" + phone;
    }

    private void handle(HttpExchange exchange, String secret, boolean track) throws IOException {
        int code = 200;
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject envelope = new JSONObject(des(secret, Cipher.DECRYPT_MODE, body));
            String data = envelope.getString("data");
            String sign = md5Hex(query.get("timestamp") + secret + data);
            synchronized (this) {
                mRequests.add(query.get("method"));
            }
            if (!sign.equals(envelope.optString("sign"))) {
                reply.put("status", false).put("message", "sign error");
            } else {
                JSONObject request = new JSONObject(data);
                String result;
                if (track && "queryOuterTrackInfo".equals(query.get("method"))) {
                    result = queryTracks(request).toString();
                } else if (!track && "queryOrder".equals(query.get("method"))) {
                    result = queryOrders(request).toString();
                } else {
                    throw new IllegalArgumentException("unknown method " + query.get("method"));
                }
                reply.put("status", true).put("data", des(secret, Cipher.ENCRYPT_MODE, result));
            }
        } catch (Exception e) {
            code = 400;
            try {
                reply.put("status", false).put("message", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                // the message is best effort
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** lggType 1 answers in "message", 2 in "messageEng", anything else in "msgLoc". */
    private synchronized JSONArray queryTracks(JSONObject request) throws Exception {
        int lggType = request.optInt("lggType", 3);
        JSONArray codes = request.getJSONArray("data");
        JSONArray result = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            String billCode = codes.getString(i);
            List<TrackEvent> events = mTracks.get(billCode);
            if (events == null) {
                continue;
            }
            JSONArray tracks = new JSONArray();
            for (TrackEvent event : events) {
                JSONObject item = new JSONObject().put("mailNo", billCode).put("action", event.action)
                        .put("time", event.time);
                if (lggType == 1) {
                    item.put("message", event.message);
                } else if (lggType == 2) {
                    item.put("messageEng", event.messageEng);
                } else {
                    item.put("msgLoc", event.msgLoc);
                }
                tracks.put(item);
            }
            result.put(new JSONObject().put("mail", new JSONObject().put("mailNo", billCode)).put("tracks", tracks));
        }
        return result;
    }

    private synchronized JSONArray queryOrders(JSONObject request) throws Exception {
        List<String> codes = mOrdersByConsignee.get(consigneeKey(request.getString("consigneePhone"),
                request.getString("consigneeCountryCode")));
        return new JSONArray(codes == null ? new ArrayList<String>() : codes);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String des(String secret, int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(secret.getBytes(StandardCharsets.UTF_8))), new IvParameterSpec(DES_IV));
        if (mode == Cipher.DECRYPT_MODE) {
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
