package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weather service's answer, a JSON array with one object a day:
 * {"address": …, "highTemperature": …, "lowTemperature": …, "weatherType": …}.
 */
public class WeatherInfoParser {
    private static final String TAG = "WeatherInfoParser";

    /** Gives null for empty or unreadable text. */
    public static List<WeatherInfo> parse(String weatherJsonArray) {
        if (TextUtils.isEmpty(weatherJsonArray)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(weatherJsonArray);
            List<WeatherInfo> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject day = array.getJSONObject(i);
                result.add(new WeatherInfo(day.optString("address"), day.optInt("highTemperature"),
                        day.optInt("lowTemperature"), day.optInt("weatherType", -1)));
            }
            return result;
        } catch (JSONException e) {
            Logger.w(TAG, "parse error " + e);
            return null;
        }
    }
}
