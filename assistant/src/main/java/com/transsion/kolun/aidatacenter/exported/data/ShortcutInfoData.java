package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: Contains all the shortcut information on the device
 */
public class ShortcutInfoData extends CommonData {
    /**
     * 收集的所有应用快捷方式数据
     */
    public final HashMap<String, List<ShortcutItem>> shortcutInfoMap = new HashMap<>();

    /**
     * Holds the single item parsed from "shortcutInfo". It is parsed before the map, so if this
     * key is malformed, the map is not updated. If it is missing, this keeps its earlier value.
     */
    public ShortcutItem shortcutInfo;

    public ShortcutInfoData(Parcel in) {
        super(in);
    }

    public ShortcutInfoData() {
    }

    @Override
    public void onDataUpdate() {
        try {
            // Any failure below is caught and logged. Fields already assigned keep their new
            // values, and the rest keep their earlier ones.
            JSONObject content = new JSONObject(getData());
            JSONObject jsonObject = new JSONObject(content.optString("shortcutInfoMap"));
            // A missing "shortcutInfo" is skipped, so the loop below still runs.
            if (content.has("shortcutInfo")) {
                shortcutInfo = ShortcutItem.fromJson(new JSONObject(content.optString("shortcutInfo")));
            }
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                List<ShortcutItem> value = new ArrayList<>(0);
                String key = keys.next();
                // Each value is expected to be a JSON array of shortcut objects. It may be nested
                // or stored as a string.
                JSONArray objects = new JSONArray(jsonObject.optString(key));
                for (int i = 0; i < objects.length(); i++) {
                    value.add(ShortcutItem.fromJson(new JSONObject(objects.optString(i))));
                }
                // Entries go into the existing map. A key seen before has its list replaced, and
                // keys absent from this update are left in place.
                shortcutInfoMap.put(key, value);
            }
        } catch (Throwable e) {
            Log.e("ShortcutInfoData", "convert failed " + e.getMessage(), e);
        }
    }

    public static final Parcelable.Creator<ShortcutInfoData> CREATOR = new Parcelable.Creator<ShortcutInfoData>() {
        public ShortcutInfoData createFromParcel(Parcel in) {
            return new ShortcutInfoData(in);
        }

        @Override
        public ShortcutInfoData[] newArray(int size) {
            return new ShortcutInfoData[size];
        }
    };

    public static class ShortcutItem {
        public String id = "";//Short cut id
        public String pkgName = "";//App PKG name
        public String targetClazz = "";//Shortcut jump target class name
        public String targetPkg = "";//Target PKG name
        public String appLabel = "";//App Name
        public String activityLabel = "";//Activity tag
        public String shortLabel = "";//Short cut short label name
        public String longLabel = "";//Short cut long label
        public String action = "";
        public String intentData = "";
        public int iconRes = -1;

        public static ShortcutItem fromJson(JSONObject jsonObject) {
            ShortcutItem instance = new ShortcutItem();
            instance.id = jsonObject.optString("id");
            instance.pkgName = jsonObject.optString("pkgName");
            instance.targetClazz = jsonObject.optString("targetClazz");
            instance.appLabel = jsonObject.optString("appLabel");
            instance.activityLabel = jsonObject.optString("activityLabel");
            instance.shortLabel = jsonObject.optString("shortLabel");
            instance.targetPkg = jsonObject.optString("targetPkg");
            instance.longLabel = jsonObject.optString("longLabel");
            instance.action = jsonObject.optString("action");
            instance.intentData = jsonObject.optString("intentData");
            // A missing "iconRes" gives 0 from optInt, not the -1 field default. Missing string
            // keys give "", which matches the string defaults.
            instance.iconRes = jsonObject.optInt("iconRes");
            return instance;
        }
    }
}
