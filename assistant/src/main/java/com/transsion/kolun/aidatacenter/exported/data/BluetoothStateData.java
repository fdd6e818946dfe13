/*
 * Reads one Bluetooth state integer from the bluetoothState key of the JSON payload.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import android.os.Parcel;
import android.util.Log;

import org.json.JSONObject;

public class BluetoothStateData extends CommonData {
    public int state;

    public static final Creator<BluetoothStateData> CREATOR = new Creator<BluetoothStateData>() {
        @Override
        public BluetoothStateData createFromParcel(Parcel in) {
            return new BluetoothStateData(in);
        }

        @Override
        public BluetoothStateData[] newArray(int size) {
            return new BluetoothStateData[size];
        }
    };

    public BluetoothStateData() {
    }

    public BluetoothStateData(Parcel in) {
        super(in);
    }

    @Override
    public void onDataUpdate() {
        try {
            JSONObject json = new JSONObject(getData());
            // An absent key gives 0. Malformed JSON is caught and logged, leaving state at its
            // earlier value, which is 0 for a new object.
            state = json.optInt("bluetoothState");
        } catch (Throwable e) {
            Log.e("bluetoothState", "convert failed " + e.getMessage(), e);
        }
    }
}
