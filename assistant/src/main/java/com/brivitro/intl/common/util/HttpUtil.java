/*
 * Builds URL-encoded query strings and posts a string body through HttpURLConnection, returning
 * the response text. The sendPostJson, sendPostText and sendPostXML overloads differ only in the
 * Content-Type they pass on. The two-argument forms add Constants.SOCKET_CONNECT_TIME as the
 * connect timeout, and the three-argument forms add a read timeout of 0. Every chain ends in
 * sendPost. main posts one sample XML document and prints the reply.
 */
package com.brivitro.intl.common.util;

import com.brivitro.intl.common.constant.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class HttpUtil {

  /**
   * A null or empty map returns null, not an empty string. Values are turned into text with + "",
   * so a null value becomes the text "null" and is kept. Entries with an empty name or an empty
   * text value are skipped. Only values are URL-encoded, for example {method=createExportOrder}
   * gives "method=createExportOrder".
   */
  public static String buildQuery(Map<String, Object> params, String charset) throws IOException {
    if (params == null || params.isEmpty()) {
      return null;
    }
    StringBuilder query = new StringBuilder();
    Set<Map.Entry<String, Object>> entries = params.entrySet();
    boolean hasParam = false;
    for (Map.Entry<String, Object> entry : entries) {
      String name = entry.getKey();
      String value = entry.getValue() + "";
      if (StringUtils.isNotEmpty(name)
          && StringUtils.isNotEmpty(value)) {
        // The "&" goes in only before the second and later kept entries, so skipped entries leave
        // no stray separator.
        if (hasParam) {
          query.append("&");
        } else {
          hasParam = true;
        }
        query.append(name).append("=")
                .append(URLEncoder.encode(value, charset));
      }
    }
    return query.toString();
  }

  public static void main(String[] args) {
        try {
            String e = HttpUtil.sendPostXML("http://partner-test.example/if/addressConvert",
                "<root>\n" +
                    "    <ReceiverIdentifier>MT01</ReceiverIdentifier>\n" +
                    "    <SenderIdentifier>SENDER01</SenderIdentifier>\n" +
                    "    <AccessKey>YOUR_ACCESS_KEY</AccessKey>\n" +
                    "    <ClntNum>YOUR_CLIENT_NUMBER</ClntNum>\n" +
                    "    <ClntMgmCustCd>YOUR_CLIENT_NUMBER</ClntMgmCustCd>\n" +
                    "    <PrngDivCd>01</PrngDivCd>\n" +
                    "    <Cgosts>91</Cgosts>\n" +
                    "    <Address>\n" +
                    "        <![CDATA[ 1 Example Road ]]>\n" +
                    "    </Address>\n" +
                    "    <Zipcode>12345</Zipcode>\n" +
                    "</root>");
            System.out.println(e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

  /**
   * Opens a fresh connection per call, sends the body once, and reads the whole response before
   * returning.
   */
  public static String sendPost(String urlPath, String json, String contentType,int SocketConnectTime,int SocketReadTime) throws IOException {
    HttpURLConnection conn = (HttpURLConnection)(new URL(urlPath)).openConnection();
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    conn.setDoInput(true);
    conn.setUseCaches(false);
    conn.setConnectTimeout(SocketConnectTime);
    // A read timeout of zero or less leaves the connection's default, which for HttpURLConnection
    // is 0, meaning no read limit.
    if (SocketReadTime>0) {
      conn.setReadTimeout(SocketReadTime);
    }

    conn.setRequestProperty("Content-Type", contentType);
    conn.setRequestProperty("Connection", "Keep-Alive");
    conn.setRequestProperty("Charset", "UTF-8");
    // The body is always encoded as UTF-8, whatever the content type says. Closing the output
    // stream finishes the request before the response is read.
    conn.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
    conn.getOutputStream().flush();
    conn.getOutputStream().close();
    StringBuffer buffer = new StringBuffer();
    // For an HTTP error status, getInputStream throws IOException, so the error body is not
    // returned to the caller.
    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
    try {
      String line;

      // readLine drops line terminators, so a multi-line response comes back joined into one line.
      while ((line = reader.readLine()) != null) {
        buffer.append(line);
      }
    } finally {
      reader.close();
    }

    String data = buffer.toString();
    return data;
  }

  public static String sendPostJson(String urlPath, String json) throws IOException {
    return sendPostJson(urlPath, json, Constants.SOCKET_CONNECT_TIME.intValue());
  }
  public static String sendPostText(String urlPath, String json) throws IOException {
    return sendPostText(urlPath, json, Constants.SOCKET_CONNECT_TIME.intValue());
  }

  public static String sendPostXML(String urlPath, String xml) throws IOException {
    return sendPostXML(urlPath, xml, Constants.SOCKET_CONNECT_TIME.intValue());
  }
  public static String sendPostJson(String urlPath, String json, int SocketConnectTime) throws IOException {
      return sendPostJson(urlPath, json, SocketConnectTime,0);
  }
  public static String sendPostText(String urlPath, String json, int SocketConnectTime) throws IOException {
      return sendPostText(urlPath, json, SocketConnectTime,0);
  }
  public static String sendPostXML(String urlPath, String xml, int SocketConnectTime) throws IOException {
      return sendPostXML(urlPath, xml, SocketConnectTime,0);
  }
  /**
   * The four-argument overloads are the only place where the content type is chosen: JSON here,
   * then text/plain and application/xml below.
   */
  public static String sendPostJson(String urlPath, String json, int SocketConnectTime, int SocketReadTime) throws IOException {
      return sendPost(urlPath, json, "application/json",SocketConnectTime,SocketReadTime);
  }
  public static String sendPostText(String urlPath, String json, int SocketConnectTime, int SocketReadTime) throws IOException {
      return sendPost(urlPath, json, "text/plain",SocketConnectTime,SocketReadTime);
  }
  public static String sendPostXML(String urlPath, String xml, int SocketConnectTime, int SocketReadTime) throws IOException {
      return sendPost(urlPath, xml, "application/xml",SocketConnectTime,SocketReadTime);
  }


}
