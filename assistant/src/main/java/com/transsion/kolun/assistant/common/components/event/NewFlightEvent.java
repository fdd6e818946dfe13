/*
 * Flight event that keeps the flight id and the date separately and passes their concatenation to
 * the base class.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 新航班事件，携带航班标识和日期
 */
public class NewFlightEvent extends BaseFlightEvent {
    final public String flightId;
    final public String date;

    public NewFlightEvent(String flightId, String date) {
        // The base value is the plain concatenation: id "F1" with date "D2" gives "F1D2".
        super(flightId + date);
        this.flightId = flightId;
        this.date = date;
    }

}
