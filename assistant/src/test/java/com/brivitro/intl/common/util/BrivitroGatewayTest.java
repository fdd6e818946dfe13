package com.brivitro.intl.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitro.intl.common.util.http.execute.HttpExecutors;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The gateway envelope and the two HTTP clients, against a gateway on 127.0.0.1 that checks the
 * signature with the shared secret and answers DES-encrypted JSON.
 */
public class BrivitroGatewayTest {
    /**
     * Key for both the DES layer and the MD5 sign; a client given any other value is refused.
     */
    private static final String SECRET = "s3cr3tK3y";

    private HttpServer server;
    private String baseUrl;

    @Before
    public void startGateway() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into baseUrl once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oms/api", this::gateway);
        server.createContext("/echo", this::echo);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopGateway() {
        // A delay of 0 stops at once, so the next test's server can start without waiting.
        server.stop(0);
    }

    /**
     * Decryption, JSON parsing and sign checking all sit in one try, so any failure becomes a 403
     * with "refused" instead of an exception in the handler.
     */
    private void gateway(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        int status = 200;
        try {
            JSONObject envelope = JSON.parseObject(DesUtil.setDesKey(SECRET).decode(body));
            String data = envelope.getString("data");
            // The sign is the hex MD5 of timestamp, secret and data concatenated in that order.
            // The timestamp comes from the URL query, not the envelope.
            String expectedSign = md5Hex(query.get("timestamp") + SECRET + data);
            if (!expectedSign.equals(envelope.getString("sign"))) {
                throw new IllegalStateException("bad sign");
            }
            JSONObject request = JSON.parseObject(data);
            JSONObject reply = new JSONObject();
            reply.put("method", query.get("method"));
            reply.put("appCode", query.get("appCode"));
            // orderNo is derived from the decrypted data, so a matching reply proves the data
            // survived encryption and signing.
            reply.put("orderNo", "ZT-" + request.getString("tradeOrderId"));
            answer = DesUtil.setDesKey(SECRET).encode(reply.toJSONString());
        } catch (Exception e) {
            status = 403;
            answer = "refused";
        }
        send(exchange, status, answer);
    }

    private void echo(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Fields are joined by single spaces, and a missing query or header prints as "null"; the
        // POST assertions rely on that.
        send(exchange, 200, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
    }

    private static void send(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // The exact byte length is announced before writing, and closing the body stream completes
        // the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Expects a non-null query whose pairs all contain '='. A later pair with the same key
     * overwrites an earlier one.
     */
    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; a digest
        // starting with 0x0a would otherwise print 31.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void envelopeRoundTripDecodesTheGatewayAnswer() throws Exception {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("tradeOrderId", "LZB0000001");
        order.put("buyerName", "Test Receiver");

        // method and appCode come back from the query, so matching them shows the client put them
        // in the URL and signed with the timestamp it sent.
        JSONObject reply = HttpInvoke.invokeReq(baseUrl + "/oms/api?", "APP1", "createExportOrder", SECRET, order, JSONObject.class);

        assertEquals("createExportOrder", reply.getString("method"));
        assertEquals("APP1", reply.getString("appCode"));
        assertEquals("ZT-LZB0000001", reply.getString("orderNo"));
    }

    @Test(expected = IOException.class)
    public void gatewayRefusalSurfacesAsIOException() throws Exception {
        // With "otherKey" the gateway can neither decrypt nor verify and answers 403, which the
        // client is expected to raise as IOException.
        HttpInvoke.create(baseUrl + "/oms/api?").setAppKey("APP1").setMethod("createExportOrder")
                .setSecretKey("otherKey").setData("{}").build().invoke(null);
    }

    @Test
    public void httpClientsSendQueryFormAndJson() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        String get = HttpExecutors.create(baseUrl + "/echo?z=0").setParams(params).build().httpGet();
        // The existing z=0 is kept, and the params follow in insertion order with the space
        // form-encoded as '+'.
        assertTrue(get, get.startsWith("GET z=0&a=1&b=x+y "));

        String form = HttpExecutors.create(baseUrl + "/echo").setParams(params).build().httpPost();
        // A form POST carries no query, hence "null" right after the method.
        assertTrue(form, form.startsWith("POST null application/x-www-form-urlencoded"));
        assertTrue(form, form.endsWith(" a=1&b=x+y"));

        String json = HttpUtil.sendPostJson(baseUrl + "/echo", "{\"k\":1}");
        assertTrue(json, json.startsWith("POST null application/json"));
        assertTrue(json, json.endsWith(" {\"k\":1}"));
    }

    @Test
    public void gzipPostBodyArrivesComplete() throws Exception {
        server.createContext("/gunzip", exchange -> send(exchange, 200,
                new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8)));

        // The handler decompresses the whole body, so an exact match shows the client finished the
        // gzip stream before sending.
        String answer = HttpExecutors.create(baseUrl + "/gunzip").setGzipCompress(true).setTextBody("{\"k\":1}").build().httpPost();

        assertEquals("{\"k\":1}", answer);
    }
}
