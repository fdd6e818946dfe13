/*
 * Flight event that exposes the end city and start time from its meta. It is valid only when the
 * base checks pass and an end city is present.
 */
package com.transsion.kolun.assistant.common.components.event;

import java.util.Date;

public class FirstMorningFlightEvent extends BaseFlightEvent {
    public FirstMorningFlightEvent(String flight, BaseFlightEvent.IMeta meta) {
        super(flight, meta);
    }

    public String getEndCity() {
        return meta.getEndCity();
    }

    public Date getStartDateTime() {
        return meta.getStartDateTime();
    }
    @Override
    public boolean isValid() {
        return super.isValid() &&
                getEndCity() != null;
    }
}
