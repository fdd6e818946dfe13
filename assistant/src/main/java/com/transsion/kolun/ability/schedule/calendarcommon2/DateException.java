/*
 * Checked exception that carries a caller-supplied message and no cause.
 */
package com.transsion.kolun.ability.schedule.calendarcommon2;

public class DateException extends Exception {
    public DateException(String msg) {
        super(msg);
    }
}
