/*
 * Turns bill status codes into localized labels and builds web links for the express pages from a
 * country and language. Links join a base URL, a lowercased "country-language" segment and a path,
 * while getSendExpressUrl picks a messaging link by country alone.
 */
package com.transsion.kolun.assistant.card.logistics;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.R;

import java.util.Locale;

import unnamed.Logger;

public class LogisticsHelper {

    private static final String TAG = "LogisticsHelper";

    private static final String HTTP = "https://logistics.example/";
    private static final String WA_PATH = "https://wa.me/message/";
    private static final String LANGUAGE_EN = "en";
    private static final String LANGUAGE_ZH = "zh";
    private static final String COUNTRY_KE = "KE";
    private static final String COUNTRY_UG = "UG";
    private static final String COUNTRY_NG = "NG";
    private static final String COUNTRY_CN = "CN";

    private static final String PARCEL = "/send-parcel";

    /**
     * Ends with the tradeNo query parameter so a bill code can be appended directly.
     */
    private static final String ITEM_PARCEL = "/send-parcel?tradeNo=";

    private static final String WHO_KE = "PLACEHOLDER_KE";
    private static final String WHO_UG = "PLACEHOLDER_UG";
    private static final String WHO_NG = "PLACEHOLDER_NG";

    /**
     * An unknown code gives an empty string; a null status throws NullPointerException, as switch
     * on a String does.
     */
    public static String getBillStatus(Context context, String status) {
        String temp;
        switch (status) {
            case LogisticsData.BILL_STATUS_RECEIVE:
                temp = context.getString(R.string.logistics_status_pick_up);
                break;
            case LogisticsData.BILL_STATUS_SEND:
                temp = context.getString(R.string.logistics_status_send);
                break;
            case LogisticsData.BILL_STATUS_ARRIVAL:
                temp = context.getString(R.string.logistics_status_arrival);
                break;
            case LogisticsData.BILL_STATUS_DISPATCH:
                temp = context.getString(R.string.logistics_status_dispatch);
                break;
            case LogisticsData.BILL_STATUS_SIGNED:
                temp = context.getString(R.string.logistics_status_signed);
                break;
            case LogisticsData.BILL_STATUS_PROBLEM:
                temp = context.getString(R.string.logistics_status_problem);
                break;
            case LogisticsData.BILL_STATUS_INTERCEPTOR:
                temp = context.getString(R.string.logistics_status_intercept);
                break;
            case LogisticsData.BILL_STATUS_REDISPATCH:
                temp = context.getString(R.string.logistics_status_redispatch);
                break;
            case LogisticsData.BILL_STATUS_RETURN_RECEIPT:
                temp = context.getString(R.string.logistics_status_return_receipt);
                break;
            case LogisticsData.BILL_STATUS_THIRD_DISPATCH:
                temp = context.getString(R.string.logistics_status_third_dispatch);
                break;
            default:
                temp = "";
        }

        return temp;
    }

    /**
     * An empty country falls back to the locale country, and Chinese is written as "CN" in place
     * of the language. Example: ("KE", "en") gives "ke-en"; ("", "zh") on a CN locale gives
     * "cn-cn".
     */
    public static final String getHttpCountryWitchLanguage(String country, String language) {
        String countryTemp = TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
        String languageTemp = language;
        if (language.equalsIgnoreCase(LANGUAGE_ZH)) {
            languageTemp = COUNTRY_CN;
        }
        String countryLanguage = new StringBuilder()
                .append(countryTemp.toLowerCase())
                .append("-")
                .append(languageTemp.toLowerCase())
                .toString();

        Logger.debug(TAG, "countryLanguage: " + countryLanguage);
        return countryLanguage;
    }

    /**
     * Example: ("KE", "en") gives the base URL followed by "ke-en/send-parcel?tradeNo=".
     */
    public static final String getItemExpressLink(String country, String language) {
        String countryLanguage = getHttpCountryWitchLanguage(country, language);
        String uri = HTTP + countryLanguage + ITEM_PARCEL;
        Logger.debug(TAG, "getItemIntent uri: " + uri);
        return uri;
    }

    /**
     * Same segment as the item link but with the bare parcel path and no query parameter.
     */
    public static final String getQueryExpressLink(String country, String language) {
        String countryLanguage = getHttpCountryWitchLanguage(country, language);
        String uri = HTTP + countryLanguage + PARCEL;

        Logger.debug(TAG, "uriStr: " + uri);
        return uri;
    }

    /**
     * Matches upper-case codes exactly; CN shares NG's identifier, any other country returns null,
     * and the language argument is not used.
     */
    public static final String getSendExpressUrl(String country, String language) {
        String who;
        switch (country) {
            case COUNTRY_UG:
                who = WHO_UG;
                break;
            case COUNTRY_KE:
                who = WHO_KE;
                break;
            case COUNTRY_CN:
            case COUNTRY_NG:
                who = WHO_NG;
                break;
            default:
                return null;
        }
        String whoUri = WA_PATH + who;
        Logger.debug(TAG, "whoUri: " + whoUri);
        return whoUri;
    }
}
