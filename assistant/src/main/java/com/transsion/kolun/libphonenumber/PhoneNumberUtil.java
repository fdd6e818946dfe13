/*
 * Wraps the phone number library's shared parser so callers get this package's checked
 * NumberParseException and format enum instead of the library's own types.
 */
package com.transsion.kolun.libphonenumber;

import android.content.Context;

import java.util.Locale;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Phone number parsing and formatting for the app, over the phone number library.
 */
public class PhoneNumberUtil {
    /**
     * Names must match the library's PhoneNumberFormat constants exactly, because format maps them
     * by name.
     */
    public enum PhoneNumberFormat {
        E164, INTERNATIONAL, NATIONAL, RFC3966
    }

    private final com.google.i18n.phonenumbers.PhoneNumberUtil mUtil;

    private PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil util) {
        mUtil = util;
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
    }

    /**
     * defaultRegion is the ISO country (any case) used for numbers written without "+".
     */
    public Phonenumber.PhoneNumber parse(String numberToParse, String defaultRegion) throws NumberParseException {
        try {
            return mUtil.parse(numberToParse, defaultRegion == null ? null : defaultRegion.toUpperCase(Locale.ROOT));
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            throw new NumberParseException(e);
        }
    }

    public String format(Phonenumber.PhoneNumber number, PhoneNumberFormat format) {
        // valueOf on the name turns NATIONAL into the library's NATIONAL, so a constant added here
        // with no library counterpart would throw IllegalArgumentException.
        return mUtil.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.valueOf(format.name()));
    }
}
