package com.transsion.kolun.assistant.card.latenight;

import unnamed.PoiAlgorithm;
import unnamed.PoiHelper;

/**
 * Test double of the device's place algorithm: answers "at home" when the test says so.
 */
public class CardsTestPlaceAlgorithm implements PoiAlgorithm {
    public static volatile boolean sAtHome;

    public String serviceRequestType(String type) {
        return "kolun";
    }

    @Override
    public PoiHelper.Result getPoiInfo(PoiHelper.Query query) {
        return "poi_home".equals(query.getPoiType()) ? new PoiHelper.Result(sAtHome, System.currentTimeMillis()) : null;
    }
}
