/*
 * Parses a JSON payload from getData() into a trigger type, a limit value and a list of
 * per-shortcut rank entries, and supplies the Parcelable creator that rebuilds instances from a
 * Parcel. onDataUpdate reads the two scalar keys first, then walks the "rankResult" array, turning
 * each element into a RankItem through RankItem.fromJson.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: Contains rank information for all shortcut data
 */
public class ShortcutRankInfoData extends CommonData {
    public int triggerType;
    public double regLimit;
    /**
     * Created only in the no-argument constructor; the Parcel constructor leaves it null until
     * onDataUpdate creates it.
     */
    public List<RankItem> rankResult;

    public ShortcutRankInfoData(Parcel in) {
        super(in);
    }

    public ShortcutRankInfoData() {
        rankResult = new ArrayList<>();
    }

    @Override
    public void onDataUpdate() {
        // Covers the Parcel-built case, where the list was never created, so the add below cannot
        // hit a null list. Parsed items are appended to whatever the list already holds.
        if (rankResult == null) rankResult = new ArrayList<>();
        try {
            JSONObject content = new JSONObject(getData());
            triggerType = content.optInt("triggerType");
            regLimit = content.optDouble("regLimit");
            // "rankResult" is read as a string and parsed on its own. If the key is missing,
            // optString gives "" and this throws, so triggerType and regLimit are already set
            // while the list stays as it was.
            JSONArray rankResultArray = new JSONArray(content.optString("rankResult"));
            int length = rankResultArray.length();
            for (int i = 0; i < length; i++) {
                // An element that is not an object yields null here. fromJson then throws, and the
                // catch ends the loop with the earlier items kept.
                JSONObject rankItemJsonObject = rankResultArray.optJSONObject(i);
                rankResult.add(RankItem.fromJson(rankItemJsonObject));
            }
        } catch (Throwable e) {
            Log.e("ShortcutInfoData", "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<ShortcutRankInfoData> CREATOR = new Parcelable.Creator<ShortcutRankInfoData>() {
        public ShortcutRankInfoData createFromParcel(Parcel in) {
            return new ShortcutRankInfoData(in);
        }

        @Override
        public ShortcutRankInfoData[] newArray(int size) {
            return new ShortcutRankInfoData[size];
        }
    };

    /**
     * Contains rank information for a single shortcut
     */
    public static class RankItem {
        public String pkg;
        public String shortcutId;
        public double regression;

        /**
         * Missing keys give "" for both strings and NaN for regression.
         */
        public static RankItem fromJson(JSONObject json) {
            RankItem item = new RankItem();
            item.pkg = json.optString("pkg");
            item.shortcutId = json.optString("shortcut_id");
            item.regression = json.optDouble("regression");
            return item;
        }
    }
}
