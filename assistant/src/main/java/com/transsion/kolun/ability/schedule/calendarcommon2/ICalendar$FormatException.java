/*
 * Checked exception that may carry a message and, optionally, the underlying cause, so a
 * lower-level failure can be wrapped as a format error.
 */
package com.transsion.kolun.ability.schedule.calendarcommon2;

public class ICalendar$FormatException extends Exception {
    public ICalendar$FormatException() {
    }

    public ICalendar$FormatException(String message) {
        super(message);
    }

    public ICalendar$FormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
