/*
 * Sends a signed, encoded request to an HTTP API and returns the response text. A builder collects
 * the endpoint, the method name, the app key, the secret key and a JSON data string, and build
 * rejects any blank value. Then invoke or invokeText sends a POST. The URL's query string carries
 * the method, the timestamp and the app code. The body is a JSON object holding the data and an
 * MD5 sign, which DesUtil encodes with the secret key. The URL and the sign use the same
 * timestamp, and invokeReq decodes the reply with the same secret key before parsing it.
 */
package com.brivitro.intl.common.util;

import com.google.common.collect.Maps;
import com.brivitro.intl.common.model.PostBody;

import java.io.IOException;
import java.util.Map;

import lombok.Data;
import com.google.common.base.Preconditions;
import com.alibaba.fastjson.JSON;
import org.apache.commons.lang3.StringUtils;

public class HttpInvoke {

  private String uri;
  private String method;
  private String appKey;
  private String secretKey;
  private String data;

  /**
   * Runs one sample order call through the builder and prints the reply, then decodes a fixed
   * encoded string with the sample secret key and prints that too.
   */
  public static void main(String[] args) throws Exception {

    String json = "{\"buyerCity\":\"ประเวศ/ Prawet\",\"buyerCountry\":\"Thailand\",\"buyerMobile\":\"660000000000\",\"buyerName\":\"Test Receiver\",\"buyerStreetAddress\":\"1 Example Road\",\"buyerZipCode\":\"10250\",\"incrementService\":\"0\",\"intlOrderItemList\":[{\"itemId\":\"xxxx0001\",\"itemName\":\"衣服\",\"itemQuantity\":2,\"itemUnitPrice\":26.989999999999998436805981327779591083526611328125}],\"orderSource\":2,\"orderType\":2,\"platformSource\":\"YOUR_APP_KEY\",\"senderCity\":\"ประเวศ/ Prawet\",\"senderCityCh\":\"ประเวศ/ Prawet\",\"senderCountry\":\"Thailand\",\"senderMobile\":\"660000000000\",\"senderName\":\"Test Receiver\",\"senderNameCh\":\"Test Receiver\",\"senderProvince\":\"กรุงเทพมหานคร/ Bangkok\",\"senderProvinceCh\":\"กรุงเทพมหานคร/ Bangkok\",\"senderStreetAddress\":\"1 Example Road\",\"senderStreetAddressCh\":\"1 Example Road\",\"senderZipCode\":\"10250\",\"tradeOrderId\":\"LZB0000001\"}";

    String yourAppKey = "YOUR_APP_KEY";
    String yourSecretKey = "YOUR_SECRET_KEY";

    String method = "createExportOrder";
    //请求数据,是一个json字符串
    String data = json;
    String url="https://api-test.example/oms/api?";
    // Passing null to invoke makes it use the current time for both the URL and the sign.
    String responseBody = create(url).setAppKey(yourAppKey)
                                     .setMethod(method)
                                     .setSecretKey(yourSecretKey)
                                     .setData(data)
                                     .build().invoke(null);
    System.out.println(responseBody);

    String result= getDecodeData(yourSecretKey,"e4Wk3Qc7Bv3lnTKYnFkbhpT01cNmAnSFwdEM3ivbRmpZzXPHLNbvpxn7yqPNRloTTalCa1G0s7zrRfAeSlMddZ==");
    System.out.println(result);
  }

  /**
   * The query string is appended straight to the base URL, so the base must already end with "?",
   * as the url in main does. The parameter order follows HashMap iteration, not the order of the
   * put calls.
   */
  private static String buildUrl(String baseUrlOe, String method, String appKey, Long time)
      throws IOException {
    Map<String, Object> params = Maps.newHashMap();
    params.put("method", method);
    // The Long timestamp becomes text inside buildQuery, which concatenates each value with an
    // empty string.
    params.put("timestamp", time);
    params.put("appCode", appKey);
    return baseUrlOe + HttpUtil.buildQuery(params, "UTF-8");
  }

  public static String getDecodeData(String secretKey, String data) throws Exception {
    return DesUtil.setDesKey(secretKey).decode(data);
  }

  /**
   * The caller must pass the same timestamp that went into the URL, because the server side can
   * only check the sign against that value.
   */
  public static String getEncodeData(String secretKey, String data,long timestamp)
      throws Exception {
    String charSequence = getSendData(secretKey, data, timestamp);
    return DesUtil.setDesKey(secretKey).encode(charSequence);
  }

  private static String getSendData(String secretKey, String data,long timestamp)
      throws Exception {
    PostBody postBody = new PostBody();
    postBody.setSign(getSign(secretKey, data, timestamp));
    postBody.setData(data);
    return JSON.toJSONString(postBody);
  }

  /**
   * The sign input is plain string concatenation in the order timestamp, secret, data. For
   * example, time 1000, secret "k" and data "{}" sign the string "1000k{}".
   */
  private static String getSign(String secretKey, String data,long timestamp ) throws Exception {
    return  MD5.MD5Encode(timestamp + secretKey + data);
  }

  /**
   * Serializes req to JSON and posts it. It expects the response body to be encoded with the same
   * secret key, and decodes it before parsing it into clazz.
   */
  public static <T> T invokeReq(String url, String appKey, String method, String secretKey, Object req, Class<T> clazz) throws Exception {
    String data = JSON.toJSONString(req);
    String finalData = create(url).setAppKey(appKey)
        .setMethod(method)
        .setSecretKey(secretKey)
        .setData(data)
        .build().invoke(null);

    return JSON.parseObject(getDecodeData(secretKey, finalData), clazz);
  }

  /**
   * A null time means the current epoch milliseconds. Passing a fixed time makes the URL and the
   * sign repeatable.
   */
  public String invoke(Long time) throws Exception {
    if (time == null) {
      time = System.currentTimeMillis();
    }
    return HttpUtil.sendPostJson(buildUrl(uri, method, appKey, time), getEncodeData(secretKey, data, time));
  }

  /**
   * Same flow as invoke, but it always uses the current time and posts with the text/plain content
   * type.
   */
  public String invokeText() throws Exception {
    long time = System.currentTimeMillis();
    return HttpUtil.sendPostText(buildUrl(uri, method, appKey, time), getEncodeData(secretKey, data, time));
  }

  /**
   * The fields are copied first and then checked. Any blank value throws IllegalArgumentException,
   * so build fails before any network call.
   */
  private HttpInvoke(HttpInvokeBuilder builder) {
    this.uri = builder.getUri();
    this.method = builder.getMethod();
    this.appKey = builder.getAppKey();
    this.secretKey = builder.getSecretKey();
    this.data = builder.getData();
    Preconditions.checkArgument(StringUtils.isNotBlank(uri), "url must be not null");
    Preconditions.checkArgument(StringUtils.isNotBlank(method), "method must be not null");
    Preconditions.checkArgument(StringUtils.isNotBlank(appKey), "appKey must be not null");
    Preconditions.checkArgument(StringUtils.isNotBlank(secretKey), "secretKey must be not null");
    Preconditions.checkArgument(StringUtils.isNotBlank(data), "data must be not null");
  }

  public static HttpInvokeBuilder create(String uri) {
    return new HttpInvokeBuilder().setUri(uri);
  }

  @Data
  public static class HttpInvokeBuilder {

    private String uri;
    private String method;
    private String appKey;
    private String secretKey;
    private String data;

    public HttpInvoke build() {
      return new HttpInvoke(this);
    }

    public HttpInvokeBuilder setUri(String uri) {
      this.uri = uri;
      return this;
    }

    public HttpInvokeBuilder setMethod(String method) {
      this.method = method;
      return this;
    }

    public HttpInvokeBuilder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public HttpInvokeBuilder setSecretKey(String secretKey) {
      this.secretKey = secretKey;
      return this;
    }

    public HttpInvokeBuilder setData(String data) {
      this.data = data;
      return this;
    }

  }
}
