/*
 * Flight event that carries only the flight string, which it hands to the base class.
 */
package com.transsion.kolun.assistant.common.components.event;

public class FlightCancelEvent extends BaseFlightEvent {
    public FlightCancelEvent(String flight) {
        super(flight);
    }
}
