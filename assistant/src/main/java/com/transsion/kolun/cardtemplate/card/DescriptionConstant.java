/*
 * String key names for card description fields, grouped under the nested Key interface so they are
 * referenced as DescriptionConstant.Key constants.
 */
package com.transsion.kolun.cardtemplate.card;

public interface DescriptionConstant {

    interface Key {
        String ID = "id";
        String HOST = "host";
        String TIMESTAMP = "timestamp";
        String RESOURCE_PACKAGE = "rpkg";
        String CANDIDATE_ENGINE = "engine";
        String VIEW_DESCRIPTION = "cvd";
    }
}
