/*
 * Resolves an id to a date string: encode passes the id to fetchInitDate, which feeds the response
 * from requestInitDate into parseInitDate. Parsing expects a JSON object whose "list" array holds
 * rows, and takes the "f1:init_dt" value of the first row whose "rowkey" equals the id.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActiveDateQuery implements ObjectEncoder {

  public final int MAX_RETRY;

  public PhoneActiveDateQuery() {
    MAX_RETRY = 3;
  }

  public final String requestInitDate(String gaid) {
    Logger.error("PhoneActiveDate", "query, common param is null");
    return null;
  }

  public final String parseInitDate(String gaid, String result) {
    Logger.debug("PhoneActiveDate", "parseResult gaid-> " + gaid
        + " result-> " + result);
    String initDate = null;
    // A null response, a missing "list", no matching row or malformed JSON all give null; a
    // matching row without "f1:init_dt" gives an empty string.
    if (result == null) {
      return initDate;
    }
    try {
      JSONObject resultObject = new JSONObject(result);
      JSONArray list = resultObject.optJSONArray("list");
      if (list == null) {
        return initDate;
      }
      for (int i = 0; i < list.length(); i++) {
        JSONObject date = list.getJSONObject(i);
        // optString returns an empty string for a missing rowkey, so a null gaid matches no row.
        if (date.optString("rowkey").equals(gaid)) {
          initDate = date.optString("f1:init_dt");
          Logger.debug("PhoneActiveDate", "parseResult sss date " + initDate);
          return initDate;
        }

      }
    } catch (JSONException e) {
      Logger.error("PhoneActiveDate", "json exception: " + e);
    }
    return initDate;
  }

  public static PhoneActiveDateQuery newInstance() {
    return new PhoneActiveDateQuery();
  }

  public String fetchInitDate(String gaid) {
    return parseInitDate(gaid, requestInitDate(gaid));
  }

  /**
   * The phone's first-use date (yyyyMMdd) of a device id, as the time-reminder card asks for it.
   */
  @Override
  public String encode(String value) {
    return fetchInitDate(value);
  }
}
