/*
 * Fetches parcel data from a remote logistics gateway and exposes it through the KeyValueStore
 * methods. Phone lookups and track lookups both build a JSON payload, encode it with a secret and
 * a timestamp via HttpInvoke, append a query string to a base URL that a system property can
 * override, POST it, then decode the reply's data field and parse it. Track queries are split into
 * batches of ten and reduced to the newest entry per bill code, while the link methods only
 * delegate to LogisticsHelper and log the URL. Network, encoding and parse failures are logged and
 * end in an empty map or list rather than an exception.
 */
package com.transsion.kolun.assistant.card.logistics;

import android.text.TextUtils;

import com.brivitro.intl.common.util.HttpInvoke;
import com.brivitro.intl.common.util.HttpUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyValueStore;
import unnamed.TrackRecord;
import unnamed.Logger;

public class LogisticsInfoProviderZTO implements KeyValueStore {
    private static final String TAG = "LogisticsInfoProviderZTO";

    private static final String COUNTRY_CN = "cn";
    private static final String COUNTRY_US = "us";

    /**
     * Selects which HttpUtil post method getHttpData uses; any other value leaves the result as an
     * empty string.
     */
    public static class HttpStyle {
        public static final int TEXT = 0;
        public static final int JSON = 1;

        private HttpStyle() {}
    }
// TEST key
    private static final String VALUE_SECRET_TEST = "YOUR_SECRET_TEST";
    private static final String VALUE_APP_CODE_TEST = "YOUR_APP_CODE_TEST";

    private static final String VALUE_TRACK_CLIENT_SECRET_TEST = "YOUR_TRACK_CLIENT_SECRET_TEST";
    private static final String VALUE_TRACK_CLIENT_SOURCE_TEST = "YOUR_TRACK_CLIENT_SOURCE_TEST";

    private static final String HTTP_BILL_CODE_ENVIRONMENT_TEST = "https://azop-test.zt-express.com/oms/api?";
    private static final String HTTP_TRACK_ENVIRONMENT_TEST = "https://izop-test.zt-express.com/atrack/track/api?";

// RELEASE key
    private static final String VALUE_TRACK_CLIENT_SECRET = "YOUR_TRACK_CLIENT_SECRET";
    private static final String VALUE_TRACK_CLIENT_SOURCE = "YOUR_TRACK_CLIENT_SOURCE";

    private static final String VALUE_APP_CODE = "YOUR_APP_CODE";

// RELEASE key
    private static final String VALUE_SECRET = "YOUR_SECRET";


    private static final String HTTP_BILL_CODE_ENVIRONMENT = "https://ioms-africa.ztoglobal.com/oms/api?";
    private static final String HTTP_TRACK_ENVIRONMENT = "https://aftrack-api.ztoglobal.com/track/api?";

    // Settings (system properties) that point the gateway at another base URL, ending in "?".
    public static final String SETTING_TRACK_URL = "kolun.logistics.track.url";
    public static final String SETTING_BILL_CODE_URL = "kolun.logistics.billcode.url";

    private static final String KEY_APP_CODE = "appCode";
    private static final String KEY_CLIENT_SOURCE = "clientSource";
    private static final String KEY_METHOD = "method";
    private static final String KEY_TIME_STAMP = "timestamp";
    private static final String KEY_QUERY_PHONE = "consigneePhone";
    private static final String KEY_QUERY_COUNTRY = "consigneeCountryCode";
    private static final String KEY_LGG_TYPE = "lggType";
    private static final String KEY_MAIL_TYPE = "mailType";
    private static final String KEY_JSON_DATA = "data";

// METHOD
    private static final String METHOD_QUERY_ORDER = "queryOrder";
    private static final String METHOD_QUERY_TRACK = "queryOuterTrackInfo";
    /**
     * Batch size for track queries; requestBillTrack sends at most this many bill codes per
     * request.
     */
    private static final int QUERY_TRACK_BILL_CODE_MAX_COUNT = 10;

    /**
     * Reads the JVM system property named by setting, falling back to the built-in address when it
     * is unset.
     */
    private static String getBaseUrl(String setting, String defaultUrl) {
        return System.getProperty(setting, defaultUrl);
    }

    @Override
    public String getString(String country, String language) {
        // The second argument is handed through as the number parameter of
        // requestCheckExpressLink.
        return requestCheckExpressLink(country, language);
    }

    @Override
    public Map<String, TrackRecord> getMap(String country, List<String> billCodes) {
        return requestBillTrack(country, billCodes);
    }

    @Override
    public List<String> getList(String country, String phoneNumber) {
        return requestBillCodeByPhoneNumber(country, phoneNumber);
    }

    public String requestSendExpressLink(String country, String number) {
        String url = LogisticsHelper.getSendExpressUrl(country, number);
        Logger.info(TAG, "requestSendExpressLink url: " + url);
        return url;
    }

    public String requestCheckExpressLink(String country, String number) {
        String url = LogisticsHelper.getQueryExpressLink(country, number);
        Logger.info(TAG, "requestCheckExpressLink url: " + url);
        return url;
    }

    public String requestCheckExpressDetailLink(String consigneeCountryCode, String billCode) {
        String url = LogisticsHelper.getItemExpressLink(consigneeCountryCode, billCode);
        Logger.info(TAG, "requestCheckExpressDetailLink url: " + url);
        return url;
    }

    /**
     * Returns a fresh map, which is empty when billCodes is null or empty. Results from the
     * batches are merged with putAll, so a key returned by two batches keeps the later batch's
     * record.
     */
    public Map<String, TrackRecord> requestBillTrack(final String country, final List<String> billCodes) {
        final Map<String, TrackRecord> map = new HashMap<>();
        if (null != billCodes && billCodes.size() != 0) {
            // large lists are queried in batches
            if (billCodes.size() < QUERY_TRACK_BILL_CODE_MAX_COUNT) {
                // Fewer than ten codes go out in a single request; exactly ten take the batching
                // path below and still form one batch.
                final Map<String, TrackRecord> result = getTrackInfoWithZTO(country, billCodes);
                if (null != result && result.size() > 0) {
                    map.putAll(result);
                }
                return map;
            }
            List<List<String>> subLists = new ArrayList<>();
            // Worked example: 25 codes give the batches [0,10), [10,20) and [20,25). subList
            // returns views, so billCodes must not be structurally modified while the batches are
            // sent.
            for (int i = 0; i < billCodes.size(); i += QUERY_TRACK_BILL_CODE_MAX_COUNT) {
                subLists.add(
                        billCodes.subList(i, Math.min(i + QUERY_TRACK_BILL_CODE_MAX_COUNT, billCodes.size()))
                );
            }
            // Batches run one after another on the calling thread, with one blocking request each.
            subLists.forEach(batch -> {
                final Map<String, TrackRecord> result = getTrackInfoWithZTO(country, batch);
                if (null != result && result.size() > 0) {
                    map.putAll(result);
                }
            });
        }
        return map;
    }

    /**
     * lggType is 1 for cn, 2 for us and 3 otherwise, the same three-way split parseZTOTrackObject
     * uses to pick message, messageEng or msgLoc. country must not be null, because
     * equalsIgnoreCase is called on it.
     */
    private Map<String, TrackRecord> getTrackInfoWithZTO(String country, List<String> billCodes) {
        JSONObject jsonObject = new JSONObject();
        JSONArray data = new JSONArray();
        for (String code : billCodes) {
            data.put(code);
        }
        try {
            Logger.error(TAG, "getTrackInfoWithZTO country : " + country);
            if(country.equalsIgnoreCase(COUNTRY_CN)) {
                jsonObject.put(KEY_LGG_TYPE, 1);
            } else if (country.equalsIgnoreCase(COUNTRY_US)) {
                jsonObject.put(KEY_LGG_TYPE, 2);
            } else {
                jsonObject.put(KEY_LGG_TYPE, 3);
            }
            jsonObject.put(KEY_MAIL_TYPE, 1);
            jsonObject.put(KEY_JSON_DATA, data);
        } catch (JSONException e) {
            Logger.error(TAG, "getTrackInfoWithZTO jsonObject put e: " + e);
            return null;
        }
        // One reading of the clock is used both for the query parameter and for encoding the
        // payload in getHttpData.
        long timeStamp = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_METHOD, METHOD_QUERY_TRACK);
        params.put(KEY_TIME_STAMP, timeStamp);
        params.put(KEY_CLIENT_SOURCE, VALUE_TRACK_CLIENT_SOURCE);
        final String encrData = getHttpData(HttpStyle.TEXT, params, getBaseUrl(SETTING_TRACK_URL, HTTP_TRACK_ENVIRONMENT), VALUE_TRACK_CLIENT_SECRET, jsonObject, timeStamp);
        // A failed request yields null here, which decodeZTOJson passes on as null and
        // parseZTOTrackPath turns into an empty map.
        final String decodeData = decodeZTOJson(VALUE_TRACK_CLIENT_SECRET, encrData);
        return parseZTOTrackPath(country, decodeData);
    }

    /**
     * Expects a JSON array of objects, each carrying a mail object and a tracks array. An
     * unparseable reply gives an empty map, and an unparseable element is logged and skipped
     * rather than failing the whole result.
     */
    private Map<String, TrackRecord> parseZTOTrackPath(String country, String decodeData) {
        Map<String, TrackRecord> results = new HashMap<>();
        if (null == decodeData || "".equals(decodeData)) {
            return results;
        }
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(decodeData);
        } catch (JSONException e) {
            Logger.error(TAG, "parseZTOTrackPath jsonArray e: " + e);
            return results;
        }
        JSONObject mailTrack;

        for (int i = 0; i < jsonArray.length(); i++) {
            mailTrack = null;
            try {
                mailTrack = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Logger.error(TAG, "parseZTOTrackPath object e: " + e);
            }
            Logger.info(TAG, "parseZTOTrackPath i: " + i + " object: " + mailTrack);
            if (null != mailTrack) {
                // If mail or mailNo is absent, the key is the empty string, so several such
                // entries overwrite one another in the map.
                String mailNo = parseMailObject(mailTrack);
                TrackRecord record = parseZTOTrackObject(country, mailTrack);
                if (null != record) {
                    results.put(mailNo, record);
                }
            }
        }

        return results;
    }

    /**
     * Returns the empty string when mail is missing or is not an object; optString also yields an
     * empty string when mailNo is absent.
     */
    private String parseMailObject(JSONObject mailTrack) {
        String mailNo = "";
        JSONObject mailObject;
        try {
            mailObject = mailTrack.getJSONObject("mail");
            mailObject = new JSONObject(mailObject.toString());
            mailNo = mailObject.optString("mailNo");
        } catch (JSONException e) {
            Logger.error(TAG, "parseMailObject e: " + e);
            return mailNo;
        }
        return mailNo;
    }

    /**
     * Returns null when tracks is missing or holds no object entries. mailNo comes from the first
     * valid entry, and later entries replace only the time, message and action.
     */
    private TrackRecord parseZTOTrackObject(String country, JSONObject mailTrack) {
        TrackRecord totalRecord = null;
        JSONArray traceArrays = null;
        try {
            traceArrays = mailTrack.getJSONArray("tracks");
            traceArrays = new JSONArray(traceArrays.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "parseZTOTrackObject e: " + e);
            traceArrays = null;
        }

        if (null == traceArrays) {
            return totalRecord;
        }
        JSONObject traceObj;
        String action;
        String message;
        String mailNo;
        String time;

        for (int i = 0; i < traceArrays.length(); i++) {
            traceObj = traceArrays.optJSONObject(i);
            if (null != traceObj) {
                mailNo = traceObj.optString("mailNo");
                action = traceObj.optString("action");
                time = traceObj.optString("time");
                if(country.equalsIgnoreCase("cn")) {
                    message = traceObj.optString("message");
                } else if(country.equalsIgnoreCase("us")) {
                    message = traceObj.optString("messageEng");
                } else {
                    message = traceObj.optString("msgLoc");
                }
                // keep only the latest track entry
                if (null != totalRecord) {
                    // Entries whose time cannot be parsed score -1, so they never replace a
                    // record, while any parseable time beats a stored unparseable one; equal times
                    // keep the earlier entry.
                    if (getTrackTime(totalRecord.getTime()) < getTrackTime(time)) {
                        totalRecord.setTime(time);
                        totalRecord.setMessage(message);
                        totalRecord.setAction(action);
                    }
                } else {
                    totalRecord = new TrackRecord(mailNo, action, message, time);
                }
            }
        }
        return totalRecord;
    }


    /**
     * Returns a new mutable list in every case, empty when the lookup returned null.
     */
    public List<String> requestBillCodeByPhoneNumber(String country, String phone) {
        final List<String> result = getBillCodeByPhoneNumberWithZTO(country, phone);
        if (null == result) {
            return new ArrayList<>();
        }
        return new ArrayList<>(result);
    }


    /**
     * Phone and country form the payload, with the country upper-cased under Locale.ROOT so locale
     * rules cannot alter the code. A JSONException here is only logged, and the request is still
     * sent with whatever fields were set.
     */
    private List<String> getBillCodeByPhoneNumberWithZTO(String country, String phone) {
        Logger.info(TAG, "getBillCodeByPhoneNumberWithZTO country: " + country);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_QUERY_PHONE, phone);
            jsonObject.put(KEY_QUERY_COUNTRY, country.toUpperCase(Locale.ROOT));
        } catch (JSONException e) {
            Logger.info(TAG, "getBillCodeByPhoneNumberWithZTO data json e: " + e);
        }
        long timeStamp = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_METHOD, METHOD_QUERY_ORDER);
        params.put(KEY_TIME_STAMP, timeStamp);
        params.put(KEY_APP_CODE, VALUE_APP_CODE);
        // This lookup posts as JSON and encodes with the app code's secret, whereas the track
        // query posts text and uses the client source and track secret.
        final String encrData = getHttpData(HttpStyle.JSON, params, getBaseUrl(SETTING_BILL_CODE_URL, HTTP_BILL_CODE_ENVIRONMENT), VALUE_SECRET, jsonObject, timeStamp);
        final String decodeData = decodeZTOJson(VALUE_SECRET, encrData);

        return parseZTOBillJSONCode(decodeData);


    }

    /**
     * decode json data
     */
    private String decodeZTOJson(String encodeKey, String jsonString) {
        // A null input returns null; any other failure, such as a missing data field or a decode
        // error, is logged and returns the empty string.
        if (null == jsonString) {
            Logger.error(TAG, "decodeZTOJson json is null");
            return null;
        }
        JSONObject jsonObject;
        String data = "";
        try {
            jsonObject = new JSONObject(jsonString);
            data = HttpInvoke.getDecodeData(encodeKey, jsonObject.getString(KEY_JSON_DATA));

        } catch (Exception e) {
            Logger.error(TAG, "decodeZTOJson e: " + e);
        }
        return data;
    }

    /**
     * request http data by post
     */
    private String getHttpData(int httpStyle, Map<String, Object> params, String url, String key, JSONObject dataJson, long timestamp) {
        // Returns null if building the query, encoding or posting fails, an empty string for an
        // unknown httpStyle, and otherwise the raw response body.
        String result = "";

        String buildQuery = null;
        try {
            buildQuery = HttpUtil.buildQuery(params, "UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "getHttpData buildQuery ioe: " + e);
            return null;
        }

        // The query string is appended directly, so url must already end with the separator.
        url = url + buildQuery;

        String encrData = null;
        Logger.info(TAG, "getHttpData url: " + url
                + " data: " + dataJson.toString() + " timestamp: " + timestamp);



        try {
            // The payload is encoded from the key, the JSON text and timestamp, which is the same
            // value the caller placed in params.
            encrData = HttpInvoke.getEncodeData(key, dataJson.toString(), timestamp);
        } catch (Exception e) {
            Logger.error(TAG, "getHttpData getEncodeData e: " + e);
            return null;
        }

        try {
            switch (httpStyle) {
                case HttpStyle.TEXT:
                    result = HttpUtil.sendPostText(
                            url,
                            encrData
                    );
                    break;
                case HttpStyle.JSON:
                    result = HttpUtil.sendPostJson(
                            url,
                            encrData
                    );
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "getHttpData sendPost httpStyle: " + httpStyle + " e: " + e);
            return null;
        }
        return result;
    }


    /**
     * parse zto json by json object format
     */
    private List<String> parseZTOBillJSONObjectCode(final String decodeData) {
        // Fallback for replies shaped as an object whose data array holds objects with billCode;
        // entries with an empty or absent billCode are dropped. Returns null for null or
        // unparseable input, and when an element is not an object it returns the codes gathered
        // before that element.
        if(null == decodeData) {
            return null;
        }
        JSONObject reply;
        String billCode = null;
        List<String> billCodeList = new ArrayList<>();
        try {
            reply = new JSONObject(decodeData);
        } catch (JSONException e) {
            Logger.error(TAG, "parseZTOBillJSONObjectCode parseBillCode e: " + e);
            return null;
        }

        try {
            JSONArray jsonArray;
            JSONObject jsonObject;
            jsonArray = reply.getJSONArray(KEY_JSON_DATA);
            jsonArray = new JSONArray(jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (null != jsonObject) {
                    billCode = jsonObject.optString("billCode");
                    if(!billCode.isEmpty()) {
                        billCodeList.add(billCode);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "parseZTOBillJSONObjectCode data e: " + e);
        }
        Logger.info(TAG, "parseZTOBillJSONObjectCode billCodeList: " + billCodeList.toString());
        return billCodeList;
    }

    /**
     * parse zto json by json array format
     */
    private List<String> parseZTOBillJSONCode(final String decodeData) {
        // Tries the reply first as an array of strings. If it is not an array, it is parsed as an
        // object via parseZTOBillJSONObjectCode, which may return null. Empty or null input gives
        // an empty list.
        String billCode = null;
        JSONArray jsonArray;
        List<String> billCodeList = new ArrayList<>();
        if (TextUtils.isEmpty(decodeData)) {
            return billCodeList;
        }

        try {
            jsonArray = new JSONArray(decodeData);
        } catch (JSONException e) {
            Logger.error(TAG, "parseZTOBillJSONCode parseBillCode e: " + e);
            return parseZTOBillJSONObjectCode(decodeData);
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A JSONException here stops the loop but keeps the codes already collected; empty
                // strings are skipped.
                billCode = jsonArray.getString(i);
                if(!TextUtils.isEmpty(billCode)) {
                    billCodeList.add(billCode);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "parseZTOBillJSONCode data e: " + e);
        }
        Logger.info(TAG, "parseZTOBillJSONCode billCodeList: " + billCodeList.toString());
        return billCodeList;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone and returns epoch milliseconds,
     * or -1 for null, empty or unparseable text. For example, two entries ten seconds apart differ
     * by 10000. Creating the formatter per call avoids sharing a SimpleDateFormat, which is not
     * thread-safe.
     */
    private long getTrackTime(String time) {
        if (null == time || "".equals(time)) {
            return -1;
        }
        long timeStamp = -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            Logger.error(TAG, "getTrackTime e: " + e);
            return timeStamp;
        }
        if (null == date) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        timeStamp = calendar.getTimeInMillis();
        return timeStamp;
    }
}
