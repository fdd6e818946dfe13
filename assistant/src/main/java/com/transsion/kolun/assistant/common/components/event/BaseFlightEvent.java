/*
 * Describes a flight by its number plus optional attributes held behind the IMeta interface.
 * Senders either supply their own IMeta or get an empty one, so meta is never null when the
 * one-argument constructor is used.
 */
package com.transsion.kolun.assistant.common.components.event;

import java.util.Date;

/**
 * 用于描述航班事件
 */

public class BaseFlightEvent extends EventBus.Event {

    /**
     * 航班号, 为空表示无效事件.
     */
    public final String flight;

    /**
     * 除航班号外的其他航班属性
     */
    public final IMeta meta;

    /**
     * Every getter has a default, so an implementation overrides only what it knows. Missing
     * values come back as null, as Double.MIN_VALUE (the smallest positive double, not a negative
     * number) or as -1.
     */
    public interface IMeta {
        default String getStartCity() {
            return null;
        }

        default String getEndCity() {
            return null;
        }

        default Date getStartDateTime() {
            return null;
        }

        default Date getEndDateTime() {
            return null;
        }

        default double getDestLatitude() {
            return Double.MIN_VALUE;
        }

        default double getDestLongitude() {
            return Double.MIN_VALUE;
        }

        default int getCardStatus() {
            return -1;
        }
    }

    public BaseFlightEvent(String flight, IMeta meta) {
        this.flight = flight;
        this.meta = meta;
    }

    public BaseFlightEvent(String flight) {
        this.flight = flight;
        // The anonymous IMeta overrides nothing, so every getter returns its default.
        meta = new IMeta() {
        };
    }

    /**
     * Only a null flight counts as invalid; an empty string passes.
     */
    public boolean isValid() {
        return flight != null;
    }
}
