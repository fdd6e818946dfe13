/*
 * Reads a Bluetooth device's name, address, class values and connection flag from the JSON
 * payload, using empty strings, 0 or false for absent keys.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONObject;

public class BluetoothData extends CommonData {
    public String name;
    public String address;
    public int deviceClass;
    public boolean connected;
    public int majorDeviceClass;

    public static final Creator<BluetoothData> CREATOR = new Creator<BluetoothData>() {
        @Override
        public BluetoothData createFromParcel(Parcel in) {
            return new BluetoothData(in);
        }

        @Override
        public BluetoothData[] newArray(int size) {
            return new BluetoothData[size];
        }
    };

    public BluetoothData() {
    }

    public BluetoothData(Parcel in) {
        super(in);
    }

    /**
     * Skips super.onDataUpdate, which has an empty body in CommonData.
     */
    @Override
    public void onDataUpdate() {
        try {
            JSONObject json = new JSONObject(getData());
            name = json.optString("name");
            connected = json.optBoolean("connected");
            deviceClass = json.optInt("deviceClass");
            majorDeviceClass = json.optInt("majorDeviceClass");
            address = json.optString("address");
        } catch (Throwable e) {
            // Any Throwable, including one from a malformed payload, is logged with its stack
            // trace, and the fields keep their earlier values.
            Log.e("BluetoothData", "convert failed " + e.getMessage(), e);
        }
    }
}
