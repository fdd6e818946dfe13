package com.transsion.kolun.libphonenumber;

/**
 * A phone number that could not be parsed; carries the reason from the phone number library.
 */
public class NumberParseException extends Exception {
    public NumberParseException(com.google.i18n.phonenumbers.NumberParseException cause) {
        super(cause.getMessage(), cause);
    }
}
