/*
 * Parses a JSON payload held by CommonData into a trigger type, a regression limit and a list of
 * ranked shortcut entries, and supports Parcel round trips through CREATOR. onDataUpdate reads
 * getData() as a JSON object, then parses the rank_result value a second time as a JSON array.
 * Each call appends parsed entries to rankResult.
 */
package com.transsion.kolun.assistant.smartwidget.widget.shortcut;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.transsion.kolun.aidatacenter.exported.data.CommonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortcutRankInfoData extends CommonData {
    private static final String KEY_PACKAGE_NAME = "pkg";
    private static final String KEY_RANK_RESULT = "rank_result";
    private static final String KEY_REGRESSION = "regression";
    private static final String KEY_REG_LIMIT = "reg_limit";
    private static final String KEY_SHORTCUT_ID = "shortcut_id";
    private static final String KEY_TRIGGER_TYPE = "trigger_type";
    public static final Parcelable.Creator<ShortcutRankInfoData> CREATOR = new Parcelable.Creator<ShortcutRankInfoData>() {
        @Override
        public ShortcutRankInfoData createFromParcel(Parcel parcel) {
            return new ShortcutRankInfoData(parcel);
        }

        @Override
        public ShortcutRankInfoData[] newArray(int i) {
            return new ShortcutRankInfoData[i];
        }
    };
    public double regLimit;
    public List<ShortcutRankInfo> rankResult;
    public int triggerType;

    public double getRegLimit() {
        return this.regLimit;
    }

    public List<ShortcutRankInfo> getShortcutRankList() {
        return this.rankResult;
    }

    public int getTriggerType() {
        return this.triggerType;
    }

    @Override
    public void onDataUpdate() {
        // Runs from the Parcel constructor too, before that constructor's body.
        if (this.rankResult == null) this.rankResult = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(getData());
            // optInt yields 0 when the key is missing, and optDouble yields NaN.
            this.triggerType = json.optInt(KEY_TRIGGER_TYPE);
            this.regLimit = json.optDouble(KEY_REG_LIMIT);
            // rank_result is read as a string that holds a JSON array. If the key is missing or
            // its text is not an array, this constructor throws and the catch logs it, leaving
            // triggerType and regLimit set and rankResult unchanged.
            JSONArray rankArray = new JSONArray(json.optString(KEY_RANK_RESULT));
            int length = rankArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for an element that is not an object, and fromJson then
                // throws. The catch stops the loop there, keeping the entries already added.
                this.rankResult.add(ShortcutRankInfo.fromJson(rankArray.optJSONObject(i)));
            }
        } catch (Throwable th) {
            Log.e("ShortcutInfoData", "convert failed " + th.getMessage(), th);
        }
    }

    public static class ShortcutRankInfo {
        public String packageName;
        public double regression;
        public String shortcutId;

        /**
         * A missing regression key gives NaN.
         */
        public static ShortcutRankInfo fromJson(JSONObject json) {
            ShortcutRankInfo shortcutRankInfo = new ShortcutRankInfo();
            shortcutRankInfo.packageName = json.optString(ShortcutRankInfoData.KEY_PACKAGE_NAME);
            shortcutRankInfo.shortcutId = json.optString(ShortcutRankInfoData.KEY_SHORTCUT_ID);
            shortcutRankInfo.regression = json.optDouble(ShortcutRankInfoData.KEY_REGRESSION);
            return shortcutRankInfo;
        }
    }

    /**
     * Only this constructor creates the list up front; the Parcel path relies on the null check in
     * onDataUpdate.
     */
    public ShortcutRankInfoData() {
        this.rankResult = new ArrayList<>();
    }

    public ShortcutRankInfoData(Parcel parcel) {
        super(parcel);
    }
}
