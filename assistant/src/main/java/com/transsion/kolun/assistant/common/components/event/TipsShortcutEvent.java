/*
 * Wraps ranked shortcut data into an event. The nested ShortcutRankInfoData, a parcelable
 * CommonData, parses its JSON payload in onDataUpdate into a trigger type, a regression limit and
 * a list of ShortcutRankInfo entries, each with a package, a shortcut id and a regression score.
 * The event then takes the time and that list from it. Parsing has to run before the event is
 * built, or the list the event receives may be empty or null.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.transsion.kolun.aidatacenter.exported.data.CommonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipsShortcutEvent extends EventBus.Event {

    public long time;
    public String packageName;
    public String shortcutId;
    public List<ShortcutRankInfoData.ShortcutRankInfo> shortcutInfoList;

    /**
     * Copies only the time and the list reference, so the event shares the list with the data
     * object; packageName and shortcutId stay null unless assigned later.
     */
    public TipsShortcutEvent(ShortcutRankInfoData shortcutInfoData) {
        time = shortcutInfoData.getTime();
        shortcutInfoList = shortcutInfoData.getShortcutRankList();
    }

    @Override
    public String toString() {
        return "TipsShortcutEvent{" +
                "time=" + time +
                ", packageName='" + packageName + '\'' +
                ", shortcutId='" + shortcutId + '\'' +
                ", shortcutInfoList=" + shortcutInfoList +
                '}';
    }

    /**
     * The data string from getData is expected to be a JSON object with trigger_type, reg_limit
     * and rank_result keys.
     */
    public static class ShortcutRankInfoData extends CommonData {
        private static final String KEY_REGRESSION = "regression";
        private static final String KEY_RANK_RESULT = "rank_result";
        private static final String KEY_REG_LIMIT = "reg_limit";
        private static final String KEY_PACKAGE_NAME = "pkg";
        private static final String KEY_SHORTCUT_ID = "shortcut_id";
        private static final String KEY_TRIGGER_TYPE = "trigger_type";
        /**
         * Rebuilds instances through the Parcel constructor, which leaves parsing to onDataUpdate.
         */
        public static final Parcelable.Creator<ShortcutRankInfoData> CREATOR = new Parcelable.Creator<ShortcutRankInfoData>() {
            @Override
            public ShortcutRankInfoData createFromParcel(Parcel source) {
                return new ShortcutRankInfoData(source);
            }

            @Override
            public ShortcutRankInfoData[] newArray(int size) {
                return new ShortcutRankInfoData[size];
            }
        };

        public double regLimit;
        public int triggerType;
        public List<ShortcutRankInfo> rankResult;

        /**
         * Leaves rankResult null, which is why onDataUpdate creates the list when needed.
         */
        public ShortcutRankInfoData(Parcel source) {
            super(source);
        }

        @Override
        public void onDataUpdate() {
            // Creates the list lazily so that Parcel-built instances can accept entries.
            if (rankResult == null) rankResult = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(getData());
                // A missing trigger_type gives 0, and a missing reg_limit gives NaN through
                // optDouble.
                triggerType = json.optInt(KEY_TRIGGER_TYPE);
                regLimit = json.optDouble(KEY_REG_LIMIT);
                // The rank value is read as a string and reparsed, so this works whether it is an
                // embedded array or a string holding a JSON array; a missing key gives "" and the
                // parse throws.
                JSONArray rank = new JSONArray(json.optString(KEY_RANK_RESULT));
                int len = rank.length();
                for (int i = 0; i < len; i++) {
                    // An entry that is not an object makes fromJson throw, which ends the loop;
                    // entries added before that point are kept.
                    ShortcutRankInfo rankInfo = ShortcutRankInfo.fromJson(rank.optJSONObject(i));
                    // The list is never cleared here, so each call adds to the entries from
                    // earlier calls.
                    rankResult.add(rankInfo);
                }

            } catch (Throwable throwable) {
                // Any failure is logged and swallowed, and fields assigned before the failure keep
                // their values.
                Log.e("ShortcutInfoData", "convert failed " + throwable.getMessage(), throwable);
            }
        }

        /**
         * The no-argument constructor starts with an empty list, unlike the Parcel constructor.
         */
        public ShortcutRankInfoData() {
            rankResult = new ArrayList<>();
        }

        public double getRegLimit() {
            return regLimit;
        }

        public List<ShortcutRankInfo> getShortcutRankList() {
            return rankResult;
        }

        public int getTriggerType() {
            return triggerType;
        }

        public static class ShortcutRankInfo {
            public String packageName;
            public String shortcutId;
            public double regression;

            /**
             * Missing keys give "" for package and shortcut id and NaN for regression; a null json
             * makes this throw.
             */
            public static ShortcutRankInfo fromJson(JSONObject json) {
                ShortcutRankInfo rankInfo = new ShortcutRankInfo();
                rankInfo.packageName = json.optString(KEY_PACKAGE_NAME);
                rankInfo.shortcutId = json.optString(KEY_SHORTCUT_ID);
                rankInfo.regression = json.optDouble(KEY_REGRESSION);
                return rankInfo;
            }

            public String getPkgName() {
                return packageName;
            }

            public double getRegression() {
                return regression;
            }

            public String getShortcutId() {
                return shortcutId;
            }
        }
    }
}
