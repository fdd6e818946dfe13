// Stand-in for the outside translation server that the translation SDK (com.fenrivio.translate)
// calls. It listens on 127.0.0.1; the app reaches it when the "fenrivio.base.url" setting (a system
// property) holds its base URL. It answers the SDK's two requests: POST /v2/translate, checked
// against the request signature and translated word by word with a small bilingual word list, and
// GET /v1/language_list.
package com.transsion.kolun.stub.translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationServer {
    public static final String BASE_URL_SETTING = "fenrivio.base.url";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_BAD_SIGN = 1001;
    private static final int CODE_BAD_REQUEST = 1002;
    private static final int CODE_UNSUPPORTED = 1003;
    private static final Pattern WORD = Pattern.compile("\\p{L}+");
    /** English word -> translation, per target language. */
    private static final Map<String, Map<String, String>> WORDS = new LinkedHashMap<>();
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("en", "English");
        NAMES.put("de", "German");
        NAMES.put("fr", "French");
        NAMES.put("es", "Spanish");
        String[][] table = {
                // en, de, fr, es
                {"hello", "hallo", "bonjour", "hola"},
                {"world", "welt", "monde", "mundo"},
                {"good", "gut", "bon", "bueno"},
                {"morning", "morgen", "matin", "mañana"},
                {"day", "tag", "jour", "día"},
                {"night", "nacht", "nuit", "noche"},
                {"call", "anrufen", "appeler", "llamar"},
                {"me", "mich", "moi", "me"},
                {"the", "die", "le", "el"},
                {"and", "und", "et", "y"},
                {"text", "text", "texte", "texto"},
                {"screen", "bildschirm", "écran", "pantalla"},
                {"meeting", "treffen", "réunion", "reunión"},
                {"today", "heute", "aujourd'hui", "hoy"},
                {"tomorrow", "morgen", "demain", "mañana"},
                {"thank", "danke", "merci", "gracias"},
                {"you", "du", "vous", "tú"},
                {"friend", "freund", "ami", "amigo"},
                {"house", "haus", "maison", "casa"},
                {"water", "wasser", "eau", "agua"},
                {"open", "offen", "ouvert", "abierto"},
                {"price", "preis", "prix", "precio"},
        };
        String[] languages = {"de", "fr", "es"};
        for (int column = 0; column < languages.length; column++) {
            Map<String, String> words = new HashMap<>();
            for (String[] row : table) {
                words.put(row[0], row[column + 1]);
            }
            WORDS.put(languages[column], words);
        }
    }

    private final Map<String, String> secrets;
    private HttpServer server;

    /**
     * @param secrets the secret of each app key the server accepts
     */
    public TranslationServer(Map<String, String> secrets) {
        this.secrets = new HashMap<>(secrets);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to put in the setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/translate", this::handleTranslate);
        server.createContext("/v1/language_list", this::handleLanguageList);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handleLanguageList(HttpExchange exchange) throws IOException {
        try {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> entry : NAMES.entrySet()) {
                data.put(new JSONObject().put("code", entry.getKey()).put("name", entry.getValue()));
            }
            reply(exchange, new JSONObject().put("code", CODE_SUCCESS).put("message", "success").put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void handleTranslate(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, error(CODE_BAD_REQUEST, "POST only"));
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appKey = request.optString("app_key");
            String to = request.optString("to");
            String secret = secrets.get(appKey);
            String expected = secret == null ? null : md5(appKey + "&" + to + "&" + request.optLong("timestamp") + "&"
                    + secret + "&" + request.optString("nonce"));
            if (expected == null || !expected.equals(request.optString("sig"))) {
                reply(exchange, error(CODE_BAD_SIGN, "invalid sign"));
                return;
            }
            String from = request.optString("from", "en");
            if (!NAMES.containsKey(to) || !"en".equals(from) && !from.equals(to)) {
                reply(exchange, error(CODE_UNSUPPORTED, "unsupported language " + from + "->" + to));
                return;
            }
            JSONObject result = new JSONObject().put("source", from);
            if (request.has("texts")) {
                JSONArray texts = request.getJSONArray("texts");
                JSONArray translated = new JSONArray();
                for (int i = 0; i < texts.length(); i++) {
                    translated.put(translate(texts.getString(i), to));
                }
                result.put("texts", translated);
            } else if (request.has("text")) {
                result.put("text", translate(request.getString("text"), to));
            } else {
                reply(exchange, error(CODE_BAD_REQUEST, "no text"));
                return;
            }
            reply(exchange, new JSONObject().put("code", CODE_SUCCESS).put("message", "success").put("result", result));
        } catch (JSONException e) {
            reply(exchange, error(CODE_BAD_REQUEST, e.getMessage()));
        }
    }

    /** Replaces every known word, keeping its capital; other words and the rest stay as they are. */
    static String translate(String text, String to) {
        Map<String, String> words = WORDS.get(to);
        if (words == null) {
            return text;
        }
        Matcher matcher = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            String translated = words.get(word.toLowerCase(Locale.ROOT));
            if (translated == null) {
                translated = word;
            } else if (Character.isUpperCase(word.charAt(0))) {
                translated = Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("content-type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    private static String md5(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
