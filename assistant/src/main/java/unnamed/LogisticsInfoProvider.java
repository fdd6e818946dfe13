/*
 * Builds JSON request bodies for bill-code, track and link lookups, passes them to requestData,
 * and parses the JSON replies into mail numbers, a map from mail number to TrackRecord, or a URL.
 * A single shared instance comes from the nested holder class, and getBillCodes, getBillTracks and
 * requestExpressLink bind fixed endpoint names. List replies are read from a top-level data array
 * whose objects carry a mail object with mailNo and a tracks array of timed entries. A null or
 * empty reply gives an empty list, map or string, and the parse helpers skip entries that are
 * missing or malformed.
 */
package unnamed;

import android.text.TextUtils;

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

public class LogisticsInfoProvider {
    private static final String TAG = "LogisticsInfoProvider";
    private static final String HOST = "https://express.example";

    /**
     * Class initialization runs once, when getInstance first touches this holder, so every caller
     * receives the same instance.
     */
    public static final class InstanceHolder {
        public static final LogisticsInfoProvider instance = new LogisticsInfoProvider();
    }

    public static final LogisticsInfoProvider getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The country is upper-cased with Locale.ROOT so locale-specific casing rules cannot alter the
     * code, and a null country throws. The mail numbers come from getMailNoList applied to the
     * reply.
     */
    public final List<String> requestBillCode(String link, String country, String phone) {
        List<String> mailNoList = new ArrayList<>();
        ((LogHub.Logger) null).info(TAG, "requestBillCode country: " + country);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consigneePhone", phone);
            jsonObject.put("consigneeCountryCode", country.toUpperCase(Locale.ROOT));
        } catch (JSONException e) {
            ((LogHub.Logger) null).error(TAG, "requestBillCode data json e: " + e);
        }
        String data = requestData(link, jsonObject);
        if (data == null || TextUtils.isEmpty(data)) {
            return mailNoList;
        }
        mailNoList = getMailNoList(data);
        return mailNoList;
    }

    /**
     * Sends the mail numbers, in list order and with any duplicates, as a JSON array under data.
     * The country is also passed to getTrackRecordMap, where it selects which message field each
     * record reads.
     */
    public final Map<String, TrackRecord> requestTrackList(String link, String country, List<String> mailNumList) {
        Map<String, TrackRecord> trackRecordMap = new HashMap<>();
        ((LogHub.Logger) null).info(TAG, "requestBillTrack country: " + country);
        JSONArray data = new JSONArray();
        for (String mailNum : mailNumList) {
            data.put(mailNum);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            ((LogHub.Logger) null).info(TAG, "requestBillTrack country : " + country);
            // The country is compared without regard to case: cn sends lggType 1, us sends 2, and
            // any other value sends 3.
            if (country.equalsIgnoreCase("cn")) {
                jsonObject.put("lggType", 1);
            } else if (country.equalsIgnoreCase("us")) {
                jsonObject.put("lggType", 2);
            } else {
                jsonObject.put("lggType", 3);
            }
            jsonObject.put("mailType", 1);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            ((LogHub.Logger) null).error(TAG, "requestBillTrack jsonObject put e: " + e);
            // Unlike an empty reply, which yields an empty map, a failure to build the body
            // returns null, so callers have to handle both results.
            return null;
        }
        String response = requestData(link, jsonObject);
        if (response == null || TextUtils.isEmpty(response)) {
            return trackRecordMap;
        }
        trackRecordMap = getTrackRecordMap(country, response);
        return trackRecordMap;
    }

    /**
     * A language of zh is sent as cn, and both fields are lower-cased with the default locale. The
     * URL is read from data.url: a reply that is not JSON or lacks a data object gives "", and
     * optString also gives "" when url is absent.
     */
    public final String requestLink(String link, String country, String language) {
        String realLang = (language.equalsIgnoreCase("zh") ? "cn" : language);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", country.toLowerCase());
            jsonObject.put("language", realLang.toLowerCase());
        } catch (JSONException e) {
            ((LogHub.Logger) null).info(TAG, "requestLink json exception " + e);
        }
        ((LogHub.Logger) null).info(TAG, "requestLink body: " + jsonObject.toString());
        String data = requestData(link, jsonObject);
        if (data == null || TextUtils.isEmpty(data)) {
            return "";
        }
        String url = "";
        try {
            JSONObject jsonData = new JSONObject(data).getJSONObject("data");
            url = jsonData.optString("url");
        } catch (JSONException e) {
            ((LogHub.Logger) null).info(TAG, "requestLink e: " + e);
        }
        return url;
    }

    public final String requestData(String link, JSONObject body) {
        // The endpoint path is the host, then /expressProvider/, then link, so link orderInfo ends
        // in /expressProvider/orderInfo.
        String cmsLink = HOST + "/expressProvider" + "/" + link;
        ((LogHub.Logger) null).info(TAG, "requestData cmsLink: " + cmsLink);
        LogHub.getCommonParam();
        // no request is sent; the result is always empty
        ((LogHub.Logger) null).info(TAG, "requestData commonParam is null");
        return null;
    }

    /**
     * Keeps the order of the data array and drops objects whose mail.mailNo is missing or empty,
     * since parseMailObject reports both as "".
     */
    public final List<String> getMailNoList(String json) {
        List<String> list = new ArrayList<>();
        List<JSONObject> trackObjectList = getTrackObjectList(json);
        if (trackObjectList.size() == 0) {
            return list;
        }
        for (int i = 0; i < trackObjectList.size(); ++i) {
            JSONObject object = trackObjectList.get(i);
            if (object == null) {
                continue;
            }
            String mailNo = parseMailObject(object);
            if (!"".equals(mailNo)) {
                list.add(mailNo);
            }
        }
        return list;
    }

    /**
     * Keys are each object's mail.mailNo, and values are the latest entry from its tracks array.
     * Objects without usable tracks are left out. An object without a mail object is stored under
     * "", and a later object with the same mail number replaces an earlier one in the HashMap.
     */
    public final Map<String, TrackRecord> getTrackRecordMap(String country, String json) {
        Map<String, TrackRecord> map = new HashMap<>();
        List<JSONObject> trackObjectList = getTrackObjectList(json);
        if (trackObjectList.size() == 0) {
            return map;
        }
        for (int i = 0; i < trackObjectList.size(); ++i) {
            JSONObject object = trackObjectList.get(i);
            if (object == null) {
                continue;
            }
            String mailNo = parseMailObject(object);
            TrackRecord track = parseCMSTrackObject(country, object);
            if (track == null) continue;
            map.put(mailNo, track);
        }
        return map;
    }

    /**
     * For cn the message comes from message, falling back to messageEng; for us it comes from
     * messageEng. Any message still empty falls back to msgLoc, which is the only source for other
     * countries. Returns null when tracks is missing or holds no objects.
     */
    public final TrackRecord parseCMSTrackObject(String country, JSONObject jsonObject) {
        TrackRecord record = null;
        JSONArray array;
        try {
            array = new JSONArray(jsonObject.getJSONArray("tracks").toString());
        } catch (JSONException e) {
            ((LogHub.Logger) null).error(TAG, "parseCMSTrackObject e: " + e);
            array = null;
        }
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); ++i) {
            JSONObject track = array.optJSONObject(i);
            if (track == null) {
                continue;
            }
            String mailNo = track.optString("mailNo");
            String action = track.optString("action");
            String time = track.optString("time");
            String msg = "";
            if (country.equalsIgnoreCase("cn")) {
                msg = track.optString("message");
                if (TextUtils.isEmpty(msg)) {
                    msg = track.optString("messageEng");
                }
            } else if (country.equalsIgnoreCase("us")) {
                msg = track.optString("messageEng");
            }
            if (TextUtils.isEmpty(msg)) {
                msg = track.optString("msgLoc");
            }
            // The mailNo of the first entry is kept even when later entries replace the time,
            // message and action. A time that cannot be parsed scores -1, so such an entry never
            // replaces a record, while a record holding such a time is replaced by any later entry
            // with a parseable time.
            if (record == null) {
                record = new TrackRecord(mailNo, action, msg, time);
            } else if (getTrackTime(record.getTime()) < getTrackTime(time)) {
                // keep the latest track entry
                record.setTime(time);
                record.setMessage(msg);
                record.setAction(action);
            }
        }

        return record;
    }

    /**
     * Returns "" when mail is absent or not an object, and also when mailNo is missing, because
     * optString gives "" in that case.
     */
    public final String parseMailObject(JSONObject jsonObject) {
        String mailNo = "";
        try {
            JSONObject mail = new JSONObject(jsonObject.getJSONObject("mail").toString());
            mailNo = mail.optString("mailNo");
        } catch (JSONException e) {
            ((LogHub.Logger) null).error(TAG, "parseMailObject e: " + e);
            return "";
        }

        return mailNo;
    }

    /**
     * Returns the objects of the top-level data array in order. Unparseable json, or a data key
     * that is missing or not an array, gives an empty list; entries that are not objects are
     * skipped, and an entry already present by equals is not added again.
     */
    public final List<JSONObject> getTrackObjectList(String json) {
        List<JSONObject> objectList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.optJSONArray("data");
        } catch (JSONException e) {
            ((LogHub.Logger) null).error(TAG, "getTrackObjectList jsonArray e: " + e);
            return objectList;
        }
        if (jsonArray == null) {
            return objectList;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject object = null;
            try {
                object = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                ((LogHub.Logger) null).error(TAG, "getTrackObjectList object e: " + e);
            }
            ((LogHub.Logger) null).info(TAG, "getTrackObjectList i: " + i + " object: " + object);
            if (object == null || objectList.contains(object)) continue;
            objectList.add(object);
        }
        return objectList;
    }

    /**
     * Asks the expressLink endpoint and returns "" when no URL comes back.
     */
    public String requestExpressLink(String country, String language) {
        String url = requestLink("expressLink", country, language);
        ((LogHub.Logger) null).info(TAG, "requestCheckExpressLink url: " + url);
        return url;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default zone into epoch milliseconds, or returns -1 for
     * null, empty or unparseable text. Because -1 is below every time after the epoch,
     * parseCMSTrackObject's comparison ranks such entries first.
     */
    public final long getTrackTime(String time) {
        if (time == null || time.equals("")) {
            return -1;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date timeDate = null;
        try {
            timeDate = formatter.parse(time);
        } catch (ParseException e) {
            ((LogHub.Logger) null).error(TAG, "getTrackTime e: " + e);
            return -1;
        }
        if (timeDate == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeDate);
        return calendar.getTimeInMillis();
    }

    /**
     * Looks up bill codes through the fixed orderInfo endpoint.
     */
    public List<String> getBillCodes(String country, String phone) {
        return requestBillCode("orderInfo", country, phone);
    }

    /**
     * Looks up tracks through the fixed trackInfo endpoint.
     */
    public Map<String, TrackRecord> getBillTracks(String country, List<String> mailNum) {
        return requestTrackList("trackInfo", country, mailNum);
    }

}
