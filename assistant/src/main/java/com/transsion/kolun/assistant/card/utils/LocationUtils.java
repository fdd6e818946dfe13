/*
 * Resolves a free-text place name to an ISO country code with the platform Geocoder, asking for at
 * most one match and returning null when nothing can be resolved.
 */
package com.transsion.kolun.assistant.card.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

import unnamed.Logger;

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    public static String getCountryCodeFromLocationName(String location, Context context) {
        String countryCode = null;
        // A null location returns null without building a Geocoder.
        if (location != null) {
            Geocoder geocoder = new Geocoder(context);
            try {
                List<Address> addresseList = geocoder.getFromLocationName(location, 1);
                // An empty or null result list leaves the code null.
                if (addresseList != null && addresseList.size() > 0) {
                    countryCode = addresseList.get(0).getCountryCode();
                    Logger.d(TAG, "--countryCode --" + countryCode);
                }
            } catch (IOException e) {
                // An IOException from the geocoding backend is logged and turned into a null
                // result rather than thrown.
                Logger.d(TAG, "--geocoder--exception--" + e.getMessage());
                e.printStackTrace();
            }
        }
        return countryCode;
    }
}
