/*
 * Holds one data record's envelope (type, time, index, provider, versions, user id) plus its raw
 * JSON payload, and serves as the base for typed records. A record is filled either by format,
 * from a JSON string or object, or by the Parcel constructor. Both paths store the payload, call
 * the onDataUpdate hook so a subclass can parse getData into its own fields, and then clear data.
 * writeToParcel sends the kept payload copy, so the receiving side re-parses it instead of
 * receiving subclass fields.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonData implements Parcelable {
    private String type;
    private long time;
    private String index;
    private String data;
    private String payload;
    private String provider;
    private int version;
    private int dcVersion = -1;//数据采集中心版本号
    private int dataVersion = -1;//数据版本号
    private int userId;

    public static final Creator<CommonData> CREATOR = new Creator<CommonData>() {
        @Override
        public CommonData createFromParcel(Parcel in) {
            return new CommonData(in);
        }

        @Override
        public CommonData[] newArray(int size) {
            return new CommonData[size];
        }
    };

    public CommonData() {}

    /**
     * Malformed JSON is logged and leaves every field untouched.
     */
    public void format(String json) {
        try {
            format(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("CommonData", "format failed " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeLong(time);
        dest.writeString(index);
        dest.writeString(payload);
        dest.writeString(provider);
        dest.writeInt(version);
        dest.writeInt(dcVersion);
        dest.writeInt(dataVersion);
        dest.writeInt(userId);
    }

    public CommonData(Parcel in) {
        type = in.readString();
        time = in.readLong();
        index = in.readString();
        data = in.readString();
        payload = data;
        provider = in.readString();
        version = in.readInt();
        dcVersion = in.readInt();
        dataVersion = in.readInt();
        userId = in.readInt();
        // Runs a subclass override before that subclass's own field initializers and constructor
        // body, so those can replace values the override sets.
        onDataUpdate();
        // the raw payload is dropped once subclasses have parsed it
        data = "";
    }

    public void onDataUpdate() {

    }

    public void format(JSONObject json) {
        try {
            type = json.optString("type");
            time = json.optLong("time");
            index = json.optString("data_index");
            data = json.optString("data");
            payload = data;
            provider = json.optString("provider");
            version = json.optInt("version");
            // optInt gives 0 for an absent key, replacing the -1 defaults of dcVersion and
            // dataVersion.
            dcVersion = json.optInt("dc_version");
            dataVersion = json.optInt("data_version");
            userId = json.optInt("user_id");
            // If the override throws, the catch below skips clearing data, so getData still
            // returns the payload.
            onDataUpdate();
            data = "";
        } catch (Throwable e) {
            Log.e("CommonData", "error " + e.getMessage());
        }
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getIndex() {
        return index;
    }

    public String getProvider() {
        return provider;
    }

    public int getVersion() {
        return version;
    }

    public int getDcVersion() {
        return dcVersion;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
