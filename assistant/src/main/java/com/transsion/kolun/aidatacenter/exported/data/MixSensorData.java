/*
 * Parses a batch of mixed sensor readings whose sensor_types and sensor_data values are themselves
 * bracketed text. onDataUpdate splits the type list into sensorTypes and turns each sensor_data
 * item into a SensorEntry. It keeps the last entry per type in entriesByKey and in the static
 * sensorEntries map, and it tracks the lowest and highest timestamps. sensorTypeCodes gives the
 * value count per type, for callers that pad sensors with no reading.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合传感器事件批量数据
 * JSON格式：{"sensor_types":"[<int>, <int>, ...]","sensor_data":"[{\"type\": <int>, \"accuracy\": <int>, \"values\": \"[<float>, ...]\", \"timestamp\": <long>}, ...]"}
 */
public class MixSensorData extends CommonData {
    public static class SensorEntry {
        /** 传感器类型码。 */
        public int getType() {
            return type;
        }

        public int setType(int type) {
            this.type = type;
            return type;
        }

        public int type;
        /** 传感器精度。 */
        public int getAccuracy() {
            return accuracy;
        }

        public int setAccuracy(int accuracy) {
            this.accuracy = accuracy;
            return accuracy;
        }

        public int accuracy;
        /** 传感器数值。 */
        public float[] getValues() {
            return values;
        }

        public float[] setValues(float[] values) {
            this.values = values;
            return values;
        }

        public float[] values;
        /** 数据时间戳。 */
        public long getTimestamp() {
            return timestamp;
        }

        public long setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return timestamp;
        }

        public long timestamp;

        /**
         * Built from values on the first call and cached. A later setValues does not rebuild it,
         * so set values before the first call.
         */
        public List<Float> getValueList() {
            if (valueList == null) {
                valueList = new ArrayList<>();
                for (float v : values) {
                    valueList.add(v);
                }
            }
            return valueList;
        }

        public List<Float> valueList;
    }

    private static final String TAG = "MixSensorData";

    /** 传感器类型 -> 数值个数 */
    public static final Map<String, Integer> sensorTypeCodes = new HashMap<>();
    /**
     * Static and shared by every instance. Each onDataUpdate writes its entries here, so it holds
     * the latest entry per type across all batches of all instances.
     */
    public static final Map<String, SensorEntry> sensorEntries = new HashMap<>();

    static {
        // Keys are type numbers as strings, matching the split sensor_types tokens. Values are the
        // count of values per reading.
        sensorTypeCodes.put(String.valueOf(1), 3);  // x,y,z
        sensorTypeCodes.put(String.valueOf(2), 3);  // x,y,z
        sensorTypeCodes.put(String.valueOf(4), 3);  // x,y,z
        sensorTypeCodes.put(String.valueOf(5), 1);  // 单值
        sensorTypeCodes.put(String.valueOf(8), 1);  // 单值
        sensorTypeCodes.put(String.valueOf(9), 3);  // x,y,z
        sensorTypeCodes.put(String.valueOf(10), 3); // x,y,z
        sensorTypeCodes.put(String.valueOf(3), 3);  // x,y,z
        sensorTypeCodes.put(String.valueOf(18), 1); // 单值
    }

    public List<String> sensorTypes = new ArrayList<>();

    /**
     * A later item of the same type overwrites the earlier one. Entries from earlier updates of
     * this instance stay until they are overwritten.
     */
    public final Map<String, SensorEntry> entriesByKey = new HashMap<>();
    /**
     * Both accumulate across updates of one instance. minTimestamp treats 0 as not yet set.
     */
    public long maxTimestamp = 0;
    public long minTimestamp = 0;
    /** Offset from elapsedRealtime to wall clock time, in milliseconds. */
    public long clockOffset = 0;

    public MixSensorData() {
        super();
    }

    /**
     * Strips brackets, splits on commas and rounds each value to six decimals through a
     * Locale.ROOT DecimalFormat. Example: "[1.23456789, -0.5]" gives 1.234568f and -0.5f. An empty
     * or non-numeric part throws NumberFormatException, which onDataUpdate catches.
     */
    public static float[] parseValues(String rawValues) {
        String normalized = rawValues.replace("[", "").replace("]", "");
        String[] parts = normalized.split(",");
        float[] parsed = new float[parts.length];

        // 固定使用 '.' 作为小数点，保证格式化结果可被 Float.parseFloat 解析
        DecimalFormat formatter = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        for (int i = 0; i < parts.length; i++) {
            String text = formatter.format(Float.parseFloat(parts[i]));
            parsed[i] = Float.parseFloat(text);
        }
        return parsed;
    }

    /**
     * Returns 3 when the type is not in sensorTypeCodes. For example, "18" gives 1 and "7" gives
     * 3.
     */
    public int getSensorTypeCode(String type) {
        final Integer count = sensorTypeCodes.get(type);
        if (count == null) {
            return 3;
        }
        return count;
    }

    @Override
    public void onDataUpdate() {
        // Does not call super.onDataUpdate() before parsing.
        try {
            JSONObject json = new JSONObject(getData());
            String typesRaw = json.optString("sensor_types");
            if (!TextUtils.isEmpty(typesRaw)) {
                // "[1, 4, 18]" becomes "1,4,18" and then ["1","4","18"]. An empty value skips this
                // step and splits into a one-element list holding an empty string.
                typesRaw = typesRaw.trim().replace("[", "").replace("]", "").replace(" ", "");
            }
            sensorTypes = Arrays.asList(typesRaw.split(","));

            JSONArray dataArray = new JSONArray(json.optString("sensor_data"));
            for (int i = 0; i < dataArray.length(); i++) {
                // optString turns each item into text, whether it is a JSON object or a quoted
                // object string, and the text is then parsed as an object.
                JSONObject item = new JSONObject(dataArray.optString(i));
                SensorEntry entry = new SensorEntry();
                entry.setType(item.optInt("type"));
                entry.setAccuracy(item.optInt("accuracy"));
                entry.setValues(parseValues(item.optString("values")));
                entry.setTimestamp(item.optLong("timestamp"));
                // Example: timestamps 500, 300 and 900 in a fresh instance leave minTimestamp at
                // 300 and maxTimestamp at 900.
                if (minTimestamp == 0 || entry.getTimestamp() < minTimestamp) {
                    minTimestamp = entry.getTimestamp();
                }

                if (entry.getTimestamp() > maxTimestamp) {
                    maxTimestamp = entry.getTimestamp();
                }

                entriesByKey.put(String.valueOf(entry.getType()), entry);
                sensorEntries.put(String.valueOf(entry.getType()), entry);
            }
            // Set once per fully parsed batch. If an item fails, the entries stored before it
            // remain, but clockOffset is not updated.
            clockOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "convert failed " + e.getMessage());
        }
    }


}
