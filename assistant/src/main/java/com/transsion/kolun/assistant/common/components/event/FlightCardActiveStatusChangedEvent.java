/*
 * Flight event reporting whether a flight card became active, together with the card's meta.
 */
package com.transsion.kolun.assistant.common.components.event;

public class FlightCardActiveStatusChangedEvent extends BaseFlightEvent  {
    private final boolean mIsActive;
    public FlightCardActiveStatusChangedEvent(String flight, boolean active, BaseFlightEvent.IMeta meta) {
        super(flight, meta);
        mIsActive = active;
    }
    @Override
    public boolean isValid() {
        // Valid only when the base checks pass, neither coordinate equals Double.MIN_VALUE (the
        // smallest positive double), and the four city and date fields of meta are all non-null.
        return super.isValid() &&
                meta.getDestLatitude() != Double.MIN_VALUE &&
                meta.getDestLongitude() != Double.MIN_VALUE &&
                meta.getEndCity() != null &&
                meta.getStartCity() != null &&
                meta.getStartDateTime() != null &&
                meta.getEndDateTime() != null;
    }


    @Override
    public String toString() {
        // Reads the card status from meta, so meta must be non-null whenever this is logged.
        return "FlightCardActiveStatusChangedEvent{" +
                "com.transsion.kolun.assistant.card.flight=" + flight +
                ", flightCardStatus=" + meta.getCardStatus() +
                ", isActive=" + mIsActive +
                '}';
    }

    public boolean isActive() {
        return mIsActive;
    }

}
